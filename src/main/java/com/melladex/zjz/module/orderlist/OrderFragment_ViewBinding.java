/*
 * Binds four views of an OrderFragment's inflated layout onto its fields, and later clears them.
 * The constructor looks up each id in the source view and casts it to the expected type, failing
 * if any view is missing. unbind nulls the same four fields and may run only once for each
 * binding.
 */
package com.melladex.zjz.module.orderlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.melladex.zjz.R;
import com.melladex.zjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    // Each lookup passes a field description that appears in the exception message if the id is
    // absent or the view has another type.
    target.order_detail_empty = Utils.findRequiredViewAsType(source, R.id.order_detail_empty, "field 'order_detail_empty'", TextView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.swipe_target = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipe_target'", RecyclerView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar1, "field 'progressbar'", SpinKitView.class);
  }

  @Override
  public void unbind() {
    OrderFragment target = this.target;
    // The first call nulls target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.order_detail_empty = null;
    target.swipeToLoadLayout = null;
    target.swipe_target = null;
    target.progressbar = null;
  }
}
