/*
 * Connects ZipActivity's views to its fields and sends clicks on three buttons to
 * target.onViewClicked, and unbind undoes all of it. The one-argument constructor uses the
 * window's decor view as the search root. Each lookup is required, so a missing id or a wrong view
 * type fails at bind time rather than later. Clicks go through DebouncingOnClickListener, which
 * suppresses rapid repeated taps. Each clickable view is kept in a field so unbind can later
 * remove its listener.
 */
package com.melladex.zjz.module.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class ZipActivity_ViewBinding implements Unbinder {
  private ZipActivity target;

  private View selectImgBtnView;
  private View zipBtnView;
  private View backBtnView;

  @UiThread
  public ZipActivity_ViewBinding(ZipActivity target) {
    // The decor view is the root of the whole window, so ids are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZipActivity_ViewBinding(final ZipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the description text, when the
    // id is absent or the view has another type.
    target.zip_photo = Utils.findRequiredViewAsType(source, R.id.zip_photo, "field 'zip_photo'", ImageView.class);
    // The same view backs both a field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.select_img_btn, "field 'select_img_btn' and method 'onViewClicked'");
    target.select_img_btn = Utils.castView(view, R.id.select_img_btn, "field 'select_img_btn'", TextView.class);
    selectImgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.min_num = Utils.findRequiredViewAsType(source, R.id.min_num, "field 'min_num'", EditText.class);
    target.max_num = Utils.findRequiredViewAsType(source, R.id.max_num, "field 'max_num'", EditText.class);
    view = Utils.findRequiredView(source, R.id.zip_btn, "field 'zip_btn' and method 'onViewClicked'");
    target.zip_btn = Utils.castView(view, R.id.zip_btn, "field 'zip_btn'", LinearLayout.class);
    zipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.size_tx = Utils.findRequiredViewAsType(source, R.id.size_tx, "field 'size_tx'", TextView.class);
    // back_btn gets only a click handler and no field, so only its listener has to be cleared
    // later.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZipActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zip_photo = null;
    target.select_img_btn = null;
    target.min_num = null;
    target.max_num = null;
    target.zip_btn = null;
    target.size_tx = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold on to the activity.
    selectImgBtnView.setOnClickListener(null);
    selectImgBtnView = null;
    zipBtnView.setOnClickListener(null);
    zipBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
