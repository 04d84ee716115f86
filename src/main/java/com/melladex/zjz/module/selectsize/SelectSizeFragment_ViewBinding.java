/*
 * Binds SelectSizeFragment's common row, two hot rows and more_spec text to its fields, and sends
 * more_spec taps to onViewClicked through a debounced listener. unbind clears those fields and the
 * listener, and may run only once.
 */
package com.melladex.zjz.module.selectsize;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melladex.zjz.R;

public class SelectSizeFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected and refused with an exception.
     */
    private SelectSizeFragment target;

    /**
     * Kept so that unbind can remove the listener set on more_spec.
     */
    private View view2131296771;

    /**
     * The fragment passes its inflated layout as source, so every id below must be inside that
     * layout; a missing one fails at bind time.
     */
    public SelectSizeFragment_ViewBinding(final SelectSizeFragment target, View source) {
        this.target = target;

        View view;
        target.common_lay = Utils.findRequiredViewAsType(source, R.id.common_lay, "field 'common_lay'", LinearLayout.class);
        target.hot_lay_line1 = Utils.findRequiredViewAsType(source, R.id.hot_lay_line1, "field 'hot_lay_line1'", LinearLayout.class);
        target.hot_lay_line2 = Utils.findRequiredViewAsType(source, R.id.hot_lay_line2, "field 'hot_lay_line2'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.more_spec, "field 'more_spec' and method 'onViewClicked'");
        target.more_spec = Utils.castView(view, R.id.more_spec, "field 'more_spec'", TextView.class);
        view2131296771 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SelectSizeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.common_lay = null;
        target.hot_lay_line1 = null;
        target.hot_lay_line2 = null;
        target.more_spec = null;

        view2131296771.setOnClickListener(null);
        view2131296771 = null;
    }
}
