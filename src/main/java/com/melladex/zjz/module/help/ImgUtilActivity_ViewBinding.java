/*
 * Connects ImgUtilActivity's two check-box fields to their views and routes clicks from five views
 * to its methods. Each listened view is kept so that unbind can detach it. Utils.findRequiredView
 * fails when an id is missing from the layout, and castView checks the view's type. Clicks go
 * through DebouncingOnClickListener, which ignores a click that arrives before the previous one
 * has been handled.
 */
package com.melladex.zjz.module.help;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class ImgUtilActivity_ViewBinding implements Unbinder {
  private ImgUtilActivity target;

  /**
   * Each of these fields keeps one view that has a listener, so unbind can remove it.
   */
  private View view7f0901cd;

  private View view7f0900e1;

  private View view7f090097;

  private View view7f0901ce;

  private View view7f0900e2;

  public ImgUtilActivity_ViewBinding(ImgUtilActivity target) {
    // This constructor searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public ImgUtilActivity_ViewBinding(final ImgUtilActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.loacal_checkBox, "field 'loacal_checkBox' and method 'checkLocalbox'");
    // Each check box is both assigned to a field and wired to a click method.
    target.loacal_checkBox = Utils.castView(view, R.id.loacal_checkBox, "field 'loacal_checkBox'", CheckBox.class);
    view7f0901cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkLocalbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_checkBox, "field 'cloud_checkBox' and method 'checkcloudbox'");
    target.cloud_checkBox = Utils.castView(view, R.id.cloud_checkBox, "field 'cloud_checkBox'", CheckBox.class);
    view7f0900e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkcloudbox();
      }
    });
    // The back, local-row and cloud-row views only get click listeners; no field is assigned for
    // them.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    view7f090097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.loacal_lay, "method 'checkLocal'");
    view7f0901ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkLocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_lay, "method 'checkClound'");
    view7f0900e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkClound();
      }
    });
  }

  @Override
  public void unbind() {
    ImgUtilActivity target = this.target;
    // Calling unbind a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loacal_checkBox = null;
    target.cloud_checkBox = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    view7f0901cd.setOnClickListener(null);
    view7f0901cd = null;
    view7f0900e1.setOnClickListener(null);
    view7f0900e1 = null;
    view7f090097.setOnClickListener(null);
    view7f090097 = null;
    view7f0901ce.setOnClickListener(null);
    view7f0901ce = null;
    view7f0900e2.setOnClickListener(null);
    view7f0900e2 = null;
  }
}
