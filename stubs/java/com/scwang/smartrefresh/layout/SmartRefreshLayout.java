// Stand-in for SmartRefreshLayout 1.x (not served; 2.x moved to another package): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one scrolling child. Pulling down at its top past the trigger height refreshes; pulling
 * up at its end past it loads more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final int touchSlop;
    private final float trigger;
    private OnRefreshLoadMoreListener listener;
    private int state = IDLE;
    private float downY;
    private float dragStartY;
    private int dragDirection; // 0 none, 1 pulling down, -1 pulling up
    private float offset;
    private ValueAnimator settle;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * getResources().getDisplayMetrics().density;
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
        return getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        content().measure(
                MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = content();
        child.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also gets the DOWN when the content ignores touches: keep the gesture then.
        return trackDrag(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && state == IDLE;
    }

    /** True while this layout drags the content. */
    private boolean trackDrag(MotionEvent ev) {
        View child = content();
        if (state != IDLE) {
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

    private void release(boolean lifted) {
        if (lifted && offset >= trigger) {
            state = REFRESHING;
            settleTo(trigger);
            listener.onRefresh(this);
        } else if (lifted && offset <= -trigger) {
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
        content().setTranslationY(value);
    }
}
