/*
 * Binds a WenTiActivity's views with ButterKnife. The constructor looks up two text views and the
 * back control under a source view, stores the text views in the activity's fields and sends
 * back-control taps to onViewClicked. unbind later undoes all of this.
 */
package com.melladex.zjz.module.help;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class WenTiActivity_ViewBinding implements Unbinder {
    private WenTiActivity target;

    /**
     * Kept only so that unbind can remove the click listener from the back control.
     */
    private View view7f09016d;

    public WenTiActivity_ViewBinding(WenTiActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public WenTiActivity_ViewBinding(final WenTiActivity target, View source) {
        this.target = target;

        View view;
        target.b1_tx = Utils.findRequiredViewAsType(source, R.id.b1_tx, "field 'b1_tx'", TextView.class);
        target.b2_tx = Utils.findRequiredViewAsType(source, R.id.b2_tx, "field 'b2_tx'", TextView.class);
        view = Utils.findRequiredView(source, R.id.help_back, "method 'onViewClicked'");
        view7f09016d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WenTiActivity target = this.target;
        // A second unbind call fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.b1_tx = null;
        target.b2_tx = null;

        view7f09016d.setOnClickListener(null);
        view7f09016d = null;
    }
}
