/*
 * Wires ImgInfoActivity's annotated view fields to their layout views and routes clicks on
 * info_back and save_btn to onViewClicked. The constructor looks views up under source, which is
 * the activity's decor view by default. It also keeps the two clickable views so unbind can detach
 * their listeners. unbind clears every field and both listeners, and it may run only once.
 */
package com.melladex.zjz.module.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class ImgInfoActivity_ViewBinding implements Unbinder {
  private ImgInfoActivity target;

  private View infoBackView;

  private View saveBtnView;

  public ImgInfoActivity_ViewBinding(ImgInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImgInfoActivity_ViewBinding(final ImgInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.tv_url = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tv_url'", TextView.class);
    target.photo_tx = Utils.findRequiredViewAsType(source, R.id.photo_tx, "field 'photo_tx'", TextView.class);
    // Click handling goes through a debouncing listener, which suppresses rapid repeat clicks
    // before they reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.info_back, "field 'info_back' and method 'onViewClicked'");
    target.info_back = Utils.castView(view, R.id.info_back, "field 'info_back'", ImageView.class);
    infoBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.show_img = Utils.findRequiredViewAsType(source, R.id.show_img, "field 'show_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'save_btn' and method 'onViewClicked'");
    target.save_btn = Utils.castView(view, R.id.save_btn, "field 'save_btn'", LinearLayout.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImgInfoActivity target = this.target;
    // A second unbind fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_info = null;
    target.tv_url = null;
    target.photo_tx = null;
    target.info_back = null;
    target.show_img = null;
    target.save_btn = null;

    // Listeners are detached as well, since their closures hold the activity.
    infoBackView.setOnClickListener(null);
    infoBackView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
