/*
 * Binds the views of a SelectSizeActivity layout to the activity's fields and sends taps to it.
 * The constructor looks up each required view by id and stores it on the target. It wires the
 * back, photo and camera buttons to the activity's single onViewClicked handler, and unbind later
 * clears those fields and listeners. unbind may run only once per binding, and only after the
 * constructor has finished.
 */
package com.melladex.zjz.module.selectsize;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class SelectSizeActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here marks the binding as already
     * released, which makes a second unbind throw.
     */
    private SelectSizeActivity target;

    /**
     * The three clickable views are kept here, not only on the activity, so that unbind can detach
     * their listeners; photo_btn and camera_btn have no activity field at all.
     */
    private View view7f090096;
    private View view7f090254;
    private View view7f0900c4;

    public SelectSizeActivity_ViewBinding(SelectSizeActivity target) {
        // Uses the window's decor view as the search root, so every id below may sit anywhere in
        // the activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    public SelectSizeActivity_ViewBinding(final SelectSizeActivity target, View source) {
        this.target = target;

        View view;
        target.size_tx = Utils.findRequiredViewAsType(source, R.id.size_tx, "field 'size_tx'", TextView.class);
        // The view is fetched once as a plain View and then cast for the field, so the same object
        // is both stored and given the listener; a missing id or a wrong type fails here at bind
        // time rather than at first use.
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn' and method 'onViewClicked'");
        target.back_btn = Utils.castView(view, R.id.back_btn, "field 'back_btn'", ImageView.class);
        view7f090096 = view;
        // The debounced listener ignores taps that arrive before the re-enable step, posted after
        // the first tap, has run on the main thread, so one quick double tap reaches the activity
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.vp_guide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vp_guide'", ViewPager.class);
        target.guide_point1 = Utils.findRequiredView(source, R.id.guide_point1, "field 'guide_point1'");
        target.guide_point2 = Utils.findRequiredView(source, R.id.guide_point2, "field 'guide_point2'");
        target.guide_point3 = Utils.findRequiredView(source, R.id.guide_point3, "field 'guide_point3'");
        target.guide_point_layout = Utils.findRequiredViewAsType(source, R.id.guide_point_layout, "field 'guide_point_layout'", LinearLayout.class);
        target.title_tx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'title_tx'", TextView.class);
        target.printsize_tx = Utils.findRequiredViewAsType(source, R.id.printsize_tx, "field 'printsize_tx'", TextView.class);
        target.pxsize_tx = Utils.findRequiredViewAsType(source, R.id.pxsize_tx, "field 'pxsize_tx'", TextView.class);
        target.color_tx = Utils.findRequiredViewAsType(source, R.id.color_tx, "field 'color_tx'", TextView.class);
        target.info_tx = Utils.findRequiredViewAsType(source, R.id.info_tx, "field 'info_tx'", TextView.class);
        target.color_1 = Utils.findRequiredViewAsType(source, R.id.color_1, "field 'color_1'", TextView.class);
        target.color_2 = Utils.findRequiredViewAsType(source, R.id.color_2, "field 'color_2'", TextView.class);
        target.color_3 = Utils.findRequiredViewAsType(source, R.id.color_3, "field 'color_3'", TextView.class);
        // photo_btn and camera_btn only forward taps, so onViewClicked has to tell the three
        // buttons apart by the clicked view's id.
        view = Utils.findRequiredView(source, R.id.photo_btn, "method 'onViewClicked'");
        view7f090254 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_btn, "method 'onViewClicked'");
        view7f0900c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SelectSizeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.size_tx = null;
        target.back_btn = null;
        target.vp_guide = null;
        target.guide_point1 = null;
        target.guide_point2 = null;
        target.guide_point3 = null;
        target.guide_point_layout = null;
        target.title_tx = null;
        target.printsize_tx = null;
        target.pxsize_tx = null;
        target.color_tx = null;
        target.info_tx = null;
        target.color_1 = null;
        target.color_2 = null;
        target.color_3 = null;

        // Removing each listener breaks the link from the view to the anonymous handler that holds
        // the activity.
        view7f090096.setOnClickListener(null);
        view7f090096 = null;
        view7f090254.setOnClickListener(null);
        view7f090254 = null;
        view7f0900c4.setOnClickListener(null);
        view7f0900c4 = null;
    }
}
