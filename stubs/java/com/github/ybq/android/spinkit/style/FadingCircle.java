// Stand-in for Android-SpinKit (not served by any registry): only the members this app calls.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Twelve dots on a ring, each lighting up in turn and fading out. */
public class FadingCircle extends Sprite {

    @Override
    protected void drawFrame(Canvas canvas, float cx, float cy, float side, float phase) {
        float dot = side / 12f;
        float ring = side / 2f - dot;
        for (int i = 0; i < 12; i++) {
            float t = lagged(phase, i);
            usePaint(t < 0.4f ? 1f - t / 0.4f : 0f);
            double angle = Math.toRadians(i * 30 - 90);
            canvas.drawCircle(cx + ring * (float) Math.cos(angle), cy + ring * (float) Math.sin(angle), dot, paint);
        }
    }
}
