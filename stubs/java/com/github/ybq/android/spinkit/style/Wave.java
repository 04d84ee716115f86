// Stand-in for Android-SpinKit (not served by any registry): only the members this app calls.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Five upright bars stretching one after the other like a wave. */
public class Wave extends Sprite {

    @Override
    protected void drawFrame(Canvas canvas, float cx, float cy, float side, float phase) {
        float slot = side / 5f;
        float bar = slot * 0.7f;
        float left = cx - side / 2f;
        usePaint(1f);
        for (int i = 0; i < 5; i++) {
            float t = lagged(phase, i);
            float scale = t < 0.2f ? 0.4f + 3f * t : t < 0.4f ? 1f - 3f * (t - 0.2f) : 0.4f;
            float h = side * scale / 2f;
            float x = left + i * slot + (slot - bar) / 2f;
            canvas.drawRect(x, cy - h, x + bar, cy + h, paint);
        }
    }
}
