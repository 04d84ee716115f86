// Stand-in for SmartRefreshLayout 1.x (not served; 2.x moved to another package): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one scrolling child. Pulling down at its top past the trigger height refreshes; pulling
 * up at its end past it loads more. The gap the content leaves shows the state as text.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final int touchSlop;
    private final float trigger;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshLoadMoreListener listener;
    private int state = IDLE;
    private float downY;
    private float dragStartY;
    private int dragDirection; // 0 none, 1 pulling down, -1 pulling up
    private float offset;
    private ValueAnimator settle;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        trigger = 60 * density;
        textPaint.setTextSize(14 * density);
        textPaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            settleTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            settleTo(0);
        }
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        View child = content();
        if (child != null) {
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = content();
        if (child != null) {
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handle(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also gets the DOWN when the content ignores touches: keep the gesture then.
        return handle(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && state == IDLE;
    }

    /** True while this layout drags the content. */
    private boolean handle(MotionEvent ev) {
        View child = content();
        if (child == null || listener == null || !isEnabled() || state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (dragDirection == 0) {
                    float dy = y - downY;
                    if (dy > touchSlop && !child.canScrollVertically(-1)) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && !child.canScrollVertically(1)) {
                        dragDirection = -1;
                    } else {
                        return false;
                    }
                    dragStartY = y;
                    if (settle != null) {
                        settle.cancel();
                    }
                }
                float pulled = (y - dragStartY) * 0.5f; // resistance: the content follows at half speed
                setOffset(dragDirection > 0 ? Math.max(0, pulled) : Math.min(0, pulled));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection == 0) {
                    return false;
                }
                dragDirection = 0;
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return dragDirection != 0;
        }
    }

    private void release(boolean up) {
        if (up && offset >= trigger) {
            state = REFRESHING;
            settleTo(trigger);
            listener.onRefresh(this);
        } else if (up && offset <= -trigger) {
            state = LOADING;
            settleTo(-trigger);
            listener.onLoadMore(this);
        } else {
            settleTo(0);
        }
    }

    private void settleTo(float target) {
        if (settle != null) {
            settle.cancel();
        }
        settle = ValueAnimator.ofFloat(offset, target);
        settle.setDuration(200);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((float) animation.getAnimatedValue());
            }
        });
        settle.start();
    }

    private void setOffset(float value) {
        offset = value;
        View child = content();
        if (child != null) {
            child.setTranslationY(value);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (Math.abs(offset) < 1) {
            return;
        }
        String text;
        float gapCenter;
        if (offset > 0) {
            text = state == REFRESHING ? "正在刷新..." : offset >= trigger ? "释放立即刷新" : "下拉刷新";
            gapCenter = getPaddingTop() + offset / 2;
        } else {
            text = state == LOADING ? "正在加载..." : offset <= -trigger ? "释放立即加载" : "上拉加载更多";
            gapCenter = getHeight() - getPaddingBottom() + offset / 2;
        }
        canvas.drawText(text, getWidth() / 2f, gapCenter - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
