/*
 * Connects OrderDetailActivity's annotated fields and its onViewClicked handler to the views in
 * its layout, and undoes that in unbind. The constructors look up each required view by id and
 * cast it to the field's type. The five clickable views also get a DebouncingOnClickListener that
 * forwards to onViewClicked, and they are kept in the view7f... fields so unbind can detach the
 * listeners. unbind must run only once, because a second call throws after target is cleared.
 */
package com.melladex.zjz.module.orderlist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OrderDetailActivity target;

  /**
   * view7f09018d holds img_tx, view7f090155 holds getbigimg_btn, view7f0900a2 holds big_img_tx,
   * view7f09026c holds print_img_tx and view7f090112 holds detail_back. Each is kept only so
   * unbind can remove its click listener.
   */
  private View view7f09018d;

  private View view7f090155;

  private View view7f0900a2;

  private View view7f09026c;

  private View view7f090112;

  /**
   * Uses the activity's window decor view as the root, so ids are searched in everything
   * setContentView installed. A missing required view makes the lookup fail, so binding must come
   * after setContentView.
   */
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.detial_img = Utils.findRequiredViewAsType(source, R.id.detial_img, "field 'detial_img'", ImageView.class);
    // findRequiredView fails with the given description text if the id is missing, and castView
    // checks the view type. The same view is then stored for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.img_tx, "field 'img_tx' and method 'onViewClicked'");
    target.img_tx = Utils.castView(view, R.id.img_tx, "field 'img_tx'", TextView.class);
    view7f09018d = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so one tap does not start two
    // activities. Every listener here calls the same onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.detail_printimg = Utils.findRequiredViewAsType(source, R.id.detail_printimg, "field 'detail_printimg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.print_img_tx, "field 'print_img_tx' and method 'onViewClicked'");
    target.print_img_tx = Utils.castView(view, R.id.print_img_tx, "field 'print_img_tx'", TextView.class);
    view7f09026c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_back, "field 'detail_back' and method 'onViewClicked'");
    target.detail_back = Utils.castView(view, R.id.detail_back, "field 'detail_back'", ImageView.class);
    view7f090112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img_lay = Utils.findRequiredViewAsType(source, R.id.img_lay, "field 'img_lay'", LinearLayout.class);
    target.print_layout = Utils.findRequiredViewAsType(source, R.id.print_layout, "field 'print_layout'", LinearLayout.class);
    target.bigimg_layout = Utils.findRequiredViewAsType(source, R.id.bigimg_layout, "field 'bigimg_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.big_img_tx, "field 'big_img_tx' and method 'onViewClicked'");
    target.big_img_tx = Utils.castView(view, R.id.big_img_tx, "field 'big_img_tx'", TextView.class);
    view7f0900a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.big_img = Utils.findRequiredViewAsType(source, R.id.big_img, "field 'big_img'", ImageView.class);
    target.bigimg_lay = Utils.findRequiredViewAsType(source, R.id.bigimg_lay, "field 'bigimg_lay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.getbigimg_btn, "field 'getbigimg_btn' and method 'onViewClicked'");
    target.getbigimg_btn = Utils.castView(view, R.id.getbigimg_btn, "field 'getbigimg_btn'", Button.class);
    view7f090155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detial_img = null;
    target.img_tx = null;
    target.detail_printimg = null;
    target.print_img_tx = null;
    target.detail_back = null;
    target.img_lay = null;
    target.print_layout = null;
    target.bigimg_layout = null;
    target.big_img_tx = null;
    target.big_img = null;
    target.bigimg_lay = null;
    target.getbigimg_btn = null;

    // Removing the listeners means the views no longer reach the activity through the forwarding
    // callbacks.
    view7f09018d.setOnClickListener(null);
    view7f09018d = null;
    view7f09026c.setOnClickListener(null);
    view7f09026c = null;
    view7f090112.setOnClickListener(null);
    view7f090112 = null;
    view7f0900a2.setOnClickListener(null);
    view7f0900a2 = null;
    view7f090155.setOnClickListener(null);
    view7f090155 = null;
  }
}
