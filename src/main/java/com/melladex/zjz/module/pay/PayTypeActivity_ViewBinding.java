/*
 * Connects PayTypeActivity's annotated fields to the views in its layout, sends clicks on four of
 * those views to onViewClicked, and undoes all of it in unbind. The one-argument constructor binds
 * against the activity window's decor view. The two-argument constructor looks up each view by id,
 * casts it and keeps the clickable ones so unbind can remove their listeners. unbind may run only
 * once.
 */
package com.melladex.zjz.module.pay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.melladex.zjz.R;

public class PayTypeActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private PayTypeActivity target;

  /**
   * The four view fields hold back_img (view2131296407), submit_pay (view2131297021),
   * alipay_layout (view2131296386) and wechat_layout (view2131297166), so their listeners can be
   * cleared later.
   */
  private View view2131296386;

  private View view2131296407;

  private View view2131297021;

  private View view2131297166;

  public PayTypeActivity_ViewBinding(PayTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayTypeActivity_ViewBinding(final PayTypeActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the view is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'back_img' and method 'onViewClicked'");
    target.back_img = Utils.castView(view, R.id.back_img, "field 'back_img'", ImageView.class);
    view2131296407 = view;
    // The debouncing listener collapses rapid repeat clicks before they reach onViewClicked, in
    // addition to the activity's own isclick guard on submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.orderid_tx = Utils.findRequiredViewAsType(source, R.id.orderid_tx, "field 'orderid_tx'", TextView.class);
    target.orderinfo_tx = Utils.findRequiredViewAsType(source, R.id.orderinfo_tx, "field 'orderinfo_tx'", TextView.class);
    target.orderprice_tx = Utils.findRequiredViewAsType(source, R.id.orderprice_tx, "field 'orderprice_tx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_pay, "field 'submit_pay' and method 'onViewClicked'");
    target.submit_pay = Utils.castView(view, R.id.submit_pay, "field 'submit_pay'", Button.class);
    view2131297021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alipay_layout, "field 'alipay_layout' and method 'onViewClicked'");
    target.alipay_layout = Utils.castView(view, R.id.alipay_layout, "field 'alipay_layout'", LinearLayout.class);
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.alipay_img = Utils.findRequiredViewAsType(source, R.id.alipay_img, "field 'alipay_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.wechat_layout, "field 'wechat_layout' and method 'onViewClicked'");
    target.wechat_layout = Utils.castView(view, R.id.wechat_layout, "field 'wechat_layout'", LinearLayout.class);
    view2131297166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.wechat_img = Utils.findRequiredViewAsType(source, R.id.wechat_img, "field 'wechat_img'", ImageView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", SpinKitView.class);
  }

  @Override
  public void unbind() {
    PayTypeActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_img = null;
    target.orderid_tx = null;
    target.orderinfo_tx = null;
    target.orderprice_tx = null;
    target.submit_pay = null;
    target.alipay_layout = null;
    target.alipay_img = null;
    target.wechat_layout = null;
    target.wechat_img = null;
    target.progressbar = null;

    // Clearing the listeners stops the views from calling into the activity after unbind.
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131297021.setOnClickListener(null);
    view2131297021 = null;
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
    view2131297166.setOnClickListener(null);
    view2131297166 = null;
  }
}
