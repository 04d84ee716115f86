// Stand-in for Android-SpinKit (not served by any registry): only the members this app calls.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** An indeterminate ProgressBar that shows a SpinKit sprite in the theme's accent colour. */
public class SpinKitView extends ProgressBar {

    private final int color;

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue value = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        color = found ? value.data : 0xFFFFFFFF;
        setIndeterminate(true);
    }

    public void setIndeterminateDrawable(Sprite sprite) {
        sprite.setColor(color);
        super.setIndeterminateDrawable(sprite);
        if (getVisibility() == VISIBLE) {
            sprite.start();
        }
    }
}
