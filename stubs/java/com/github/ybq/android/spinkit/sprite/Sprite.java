// Stand-in for Android-SpinKit (not served by any registry): only the members this app calls.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/** A looping spinner drawable: subclasses draw one frame for a phase 0..1 of the cycle. */
public abstract class Sprite extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private static final long DURATION = 1200;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFFFFFFFF;
    private int alpha = 255;
    private float phase;
    private ValueAnimator animator;

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        int side = Math.min(bounds.width(), bounds.height());
        paint.setStyle(Paint.Style.FILL);
        drawFrame(canvas, bounds.exactCenterX(), bounds.exactCenterY(), side, phase);
    }

    /** Draws the frame for phase (0..1) in a square of the given side around (cx, cy). */
    protected abstract void drawFrame(Canvas canvas, float cx, float cy, float side, float phase);

    /** Phase of part i, each part lagging the one before by 1/12 of a cycle. */
    protected static float lagged(float phase, int i) {
        float t = phase - i / 12f;
        return t - (float) Math.floor(t);
    }

    /** Sets the paint to the colour at the given opacity (0..1) of the drawable's alpha. */
    protected void usePaint(float opacity) {
        paint.setColor(color);
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, opacity)) * alpha * Color.alpha(color) / 255f));
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        phase = (float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
