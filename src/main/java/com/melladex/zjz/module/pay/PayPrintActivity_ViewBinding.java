/*
 * Connects PayPrintActivity's annotated fields and click method to its layout. The constructor
 * looks up each view by id, checks its type and stores it in the matching field. Nine clickable
 * views get debouncing listeners that forward to onViewClicked, and those views are kept so unbind
 * can remove the listeners. unbind clears the fields and listeners and may run only once.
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
import com.melladex.zjz.view.ChangeBgView;

public class PayPrintActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private PayPrintActivity target;

  /**
   * References to each clickable view, kept only so unbind can detach their listeners.
   */
  private View view7f090097;

  private View view7f09006b;

  private View view7f09006c;

  private View view7f090279;

  private View view7f0902ca;

  private View view7f09016e;

  private View view7f090082;

  private View view7f09038e;

  private View view7f09024b;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set, as
   * setContentView does in onCreate.
   */
  public PayPrintActivity_ViewBinding(PayPrintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayPrintActivity_ViewBinding(final PayPrintActivity target, View source) {
    this.target = target;

    View view;
    // A missing required view fails here with a message naming the field and method, and castView
    // fails if the view is not of the stated type.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'back_img' and method 'onViewClicked'");
    target.back_img = Utils.castView(view, R.id.back_img, "field 'back_img'", ImageView.class);
    view7f090097 = view;
    // The debouncing listener ignores a rapid repeat click, so onViewClicked is not run twice from
    // one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", ChangeBgView.class);
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'address_layout' and method 'onViewClicked'");
    target.address_layout = Utils.castView(view, R.id.address_layout, "field 'address_layout'", LinearLayout.class);
    view7f09006b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_layout1, "field 'address_layout1' and method 'onViewClicked'");
    target.address_layout1 = Utils.castView(view, R.id.address_layout1, "field 'address_layout1'", LinearLayout.class);
    view7f09006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.address_name = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'address_name'", TextView.class);
    target.address_phone = Utils.findRequiredViewAsType(source, R.id.address_phone, "field 'address_phone'", TextView.class);
    // The view with id address is stored in the field named address_tx.
    target.address_tx = Utils.findRequiredViewAsType(source, R.id.address, "field 'address_tx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ptkd_lay, "field 'ptkd_lay' and method 'onViewClicked'");
    target.ptkd_lay = Utils.castView(view, R.id.ptkd_lay, "field 'ptkd_lay'", LinearLayout.class);
    view7f090279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ptkd_img = Utils.findRequiredViewAsType(source, R.id.ptkd_img, "field 'ptkd_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sfkd_lay, "field 'sfkd_lay' and method 'onViewClicked'");
    target.sfkd_lay = Utils.castView(view, R.id.sfkd_lay, "field 'sfkd_lay'", LinearLayout.class);
    view7f0902ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_layout, "field 'help_layout' and method 'onViewClicked'");
    target.help_layout = Utils.castView(view, R.id.help_layout, "field 'help_layout'", LinearLayout.class);
    view7f09016e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sfkd_img = Utils.findRequiredViewAsType(source, R.id.sfkd_img, "field 'sfkd_img'", ImageView.class);
    // alipay_layout and wechat_layout are wired like the other click views, but onViewClicked has
    // no case for their ids.
    view = Utils.findRequiredView(source, R.id.alipay_layout, "field 'alipay_layout' and method 'onViewClicked'");
    target.alipay_layout = Utils.castView(view, R.id.alipay_layout, "field 'alipay_layout'", LinearLayout.class);
    view7f090082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.alipay_img = Utils.findRequiredViewAsType(source, R.id.alipay_img, "field 'alipay_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.wechat_layout, "field 'wechat_layout' and method 'onViewClicked'");
    target.wechat_layout = Utils.castView(view, R.id.wechat_layout, "field 'wechat_layout'", LinearLayout.class);
    view7f09038e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.wechat_img = Utils.findRequiredViewAsType(source, R.id.wechat_img, "field 'wechat_img'", ImageView.class);
    target.amount_tx = Utils.findRequiredViewAsType(source, R.id.amount_tx, "field 'amount_tx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_btn, "field 'pay_btn' and method 'onViewClicked'");
    target.pay_btn = Utils.castView(view, R.id.pay_btn, "field 'pay_btn'", Button.class);
    view7f09024b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound with findRequiredViewAsType are only looked up and type-checked, with no
    // listener.
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", SpinKitView.class);
    target.kd_tx1 = Utils.findRequiredViewAsType(source, R.id.kd_tx1, "field 'kd_tx1'", TextView.class);
    target.kd_tx2 = Utils.findRequiredViewAsType(source, R.id.kd_tx2, "field 'kd_tx2'", TextView.class);
    target.ps_info = Utils.findRequiredViewAsType(source, R.id.ps_info, "field 'ps_info'", TextView.class);
  }

  @Override
  public void unbind() {
    PayPrintActivity target = this.target;
    // A second unbind call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding its old views after unbinding.
    target.back_img = null;
    target.photo_img = null;
    target.address_layout = null;
    target.address_layout1 = null;
    target.address_name = null;
    target.address_phone = null;
    target.address_tx = null;
    target.ptkd_lay = null;
    target.ptkd_img = null;
    target.sfkd_lay = null;
    target.help_layout = null;
    target.sfkd_img = null;
    target.alipay_layout = null;
    target.alipay_img = null;
    target.wechat_layout = null;
    target.wechat_img = null;
    target.amount_tx = null;
    target.pay_btn = null;
    target.progressbar = null;
    target.kd_tx1 = null;
    target.kd_tx2 = null;
    target.ps_info = null;

    // Each stored view has its listener removed so it no longer refers to the activity, and then
    // the stored reference is dropped.
    view7f090097.setOnClickListener(null);
    view7f090097 = null;
    view7f09006b.setOnClickListener(null);
    view7f09006b = null;
    view7f09006c.setOnClickListener(null);
    view7f09006c = null;
    view7f090279.setOnClickListener(null);
    view7f090279 = null;
    view7f0902ca.setOnClickListener(null);
    view7f0902ca = null;
    view7f09016e.setOnClickListener(null);
    view7f09016e = null;
    view7f090082.setOnClickListener(null);
    view7f090082 = null;
    view7f09038e.setOnClickListener(null);
    view7f09038e = null;
    view7f09024b.setOnClickListener(null);
    view7f09024b = null;
  }
}
