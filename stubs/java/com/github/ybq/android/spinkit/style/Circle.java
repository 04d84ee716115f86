// Stand-in for Android-SpinKit (not served by any registry): only the members this app calls.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Twelve dots on a ring, each growing and shrinking in turn. */
public class Circle extends Sprite {

    @Override
    protected void drawFrame(Canvas canvas, float cx, float cy, float side, float phase) {
        float dot = side / 12f;
        float ring = side / 2f - dot;
        usePaint(1f);
        for (int i = 0; i < 12; i++) {
            float t = lagged(phase, i);
            float scale = 1f - Math.abs(2f * t - 1f);
            double angle = Math.toRadians(i * 30 - 90);
            canvas.drawCircle(cx + ring * (float) Math.cos(angle), cy + ring * (float) Math.sin(angle), dot * scale, paint);
        }
    }
}
