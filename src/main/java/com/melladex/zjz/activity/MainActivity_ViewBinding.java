/*
 * Binds MainActivity's views to its fields: five clickable controls and one frame container, all
 * looked up under a given root view. Every clickable view sends its clicks through a debounced
 * listener to target.onViewClicked, so that method has to tell the controls apart by the view it
 * receives. The clickable views are kept here so that unbind can detach their listeners and clear
 * the activity's fields, and it may run only once.
 */
package com.melladex.zjz.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as already released.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove this view's click listener. The other view fields below do the
   * same for their own views.
   */
  private View view7f090378;

  private View view7f0902d2;

  private View view7f0900c4;

  private View view7f09022e;

  private View view7f09021a;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * when this runs.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists under source. The description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.util_btn, "field 'util_btn' and method 'onViewClicked'");
    target.util_btn = Utils.castView(view, R.id.util_btn, "field 'util_btn'", TextView.class);
    view7f090378 = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread re-enables
    // it, so quick double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.size_btn, "field 'size_btn' and method 'onViewClicked'");
    target.size_btn = Utils.castView(view, R.id.size_btn, "field 'size_btn'", TextView.class);
    view7f0902d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_btn, "field 'camera_btn' and method 'onViewClicked'");
    target.camera_btn = Utils.castView(view, R.id.camera_btn, "field 'camera_btn'", ImageView.class);
    view7f0900c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_btn, "field 'order_btn' and method 'onViewClicked'");
    target.order_btn = Utils.castView(view, R.id.order_btn, "field 'order_btn'", TextView.class);
    view7f09022e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_btn, "field 'my_btn' and method 'onViewClicked'");
    target.my_btn = Utils.castView(view, R.id.my_btn, "field 'my_btn'", TextView.class);
    view7f09021a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // frame_layout gets no listener, so no extra view reference is kept for it.
    target.frame_layout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frame_layout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is nulled right after this check, so a second unbind call fails here instead of
    // touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.util_btn = null;
    target.size_btn = null;
    target.camera_btn = null;
    target.order_btn = null;
    target.my_btn = null;
    target.frame_layout = null;

    view7f090378.setOnClickListener(null);
    view7f090378 = null;
    view7f0902d2.setOnClickListener(null);
    view7f0902d2 = null;
    view7f0900c4.setOnClickListener(null);
    view7f0900c4 = null;
    view7f09022e.setOnClickListener(null);
    view7f09022e = null;
    view7f09021a.setOnClickListener(null);
    view7f09021a = null;
  }
}
