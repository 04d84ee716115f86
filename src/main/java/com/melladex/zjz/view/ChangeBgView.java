/*
 * Image view that fills the area its picture occupies with a background colour and overlays a
 * tilted watermark text. onLayout works out that area and a text scale from the view height;
 * onDraw paints the colour, then draws the watermark below or above the image depending on
 * waterBack.
 */
package com.melladex.zjz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melladex.zjz.R;

public class ChangeBgView extends AppCompatImageView {


    private static final String TAG = "ChangeBgView";
    private int bg = BgColor.WHITE.color;
    /**
     * When false, onDraw skips the fill; isDrowBg does not invalidate, so the change shows on the
     * next redraw.
     */
    private boolean isbg = true;
    Paint colorPaint = new Paint();

    Paint paint = new Paint();
    String waterText = "证件照";
    float waterScale = 1.0f;
    boolean waterBack = false;

    public ChangeBgView(Context context) {
        super(context);
        init(context);
    }

    public ChangeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChangeBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint.setColor(getResources().getColor(R.color.water_color));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // textSize is declared further down, but field initializers run before the constructor
        // body, so it is already 40 here.
        paint.setTextSize(textSize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        setWaterText("付费后该文字不显示");
        colorPaint.setAntiAlias(true);
        colorPaint.setStyle(Paint.Style.FILL);
    }

    public void setWaterText(CharSequence text) {
        // Two spaces, then the text ten times each followed by a space; for example "AB" becomes a
        // 32-character string.
        StringBuilder builder = new StringBuilder("  ");
        int remaining = 10;
        while (remaining-- > 0) {
            builder.append(text).append(" ");
        }
        waterText = builder.toString();
        invalidate();
    }

    public void setWaterBack(boolean waterBack) {
        this.waterBack = waterBack;
        invalidate();
    }

    public void changeBg(int bg) {
        this.bg = bg;
        invalidate();
    }

    public void isDrowBg(boolean drawBg) {
        isbg = drawBg;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float textSize = 40;
    private float STANDARD_HEIGHT = 700f;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Scale relative to a 700 pixel tall view, clamped to 0.2..1.2: a height of 350 gives 0.5,
        // while 1400 gives 2.0, which is cut to 1.2.
        waterScale = getHeight() / STANDARD_HEIGHT;
        waterScale = Math.max(waterScale, 0.2f);
        waterScale = Math.min(waterScale, 1.2f);
        if (getDrawable() != null) {
            int srcH = getDrawable().getIntrinsicHeight();
            int srcW = getDrawable().getIntrinsicWidth();
            // The smaller ratio keeps the whole picture inside; a 600x800 drawable in a 300x600
            // view gives scale 0.5 and a 300x400 rect at left 0, top 100.
            float heightScale = (1.0f * getHeight() / srcH);
            float scale = Math.min(heightScale, 1.0f * getWidth() / srcW);
            int scaledH = (int) (srcH * scale);
            int scaledW = (int) (srcW * scale);
            int rectLeft = (getWidth() - scaledW) / 2;
            int rectTop = (getHeight() - scaledH) / 2;
            colorRect.set(rectLeft, rectTop, rectLeft + scaledW, rectTop + scaledH);
        } else {
            // Without a drawable the whole visible area is filled and used as the clip.
            getDrawingRect(colorRect);
        }
    }

    Rect colorRect = new Rect();

    private void drawWater(Canvas canvas) {
        // Restoring to the count from before save undoes the clip, rotation and scale, so later
        // drawing is unaffected.
        int save = canvas.getSaveCount();
        canvas.save();
        canvas.clipRect(colorRect);
        // Rotated -30 degrees about the bottom-left corner; y values are divided by waterScale
        // because the canvas is scaled after this, so the two lines land at the bottom and at
        // mid-height in view pixels.
        canvas.rotate(-30, 0, getHeight());
        canvas.scale(waterScale, waterScale);
        canvas.drawText(waterText, 0, getHeight() / waterScale, paint);
        canvas.drawText(waterText, 0, getHeight() * 1f / 2 / waterScale, paint);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isbg) {
            colorPaint.setColor(bg);
            canvas.drawRect(colorRect, colorPaint);
        }
        // With waterBack true the watermark goes under the image; otherwise it is drawn on top.
        if (waterBack) {
            drawWater(canvas);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
            drawWater(canvas);
        }
    }

    public enum BgColor {
        RED(0xFFFF0000), BLUE(0xFF438EDB), WHITE(0xFFFFFFFF);
        public final int color;

        private BgColor(int color) {
            this.color = color;
        }

        @Override
        public String toString() {
            // toHexString keeps the alpha byte, so WHITE prints as #ffffffff.
            return '#' + Integer.toHexString(color);
        }
    }
}
