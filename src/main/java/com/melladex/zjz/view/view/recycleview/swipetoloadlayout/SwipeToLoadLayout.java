package com.melladex.zjz.view.view.recycleview.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melladex.zjz.R;

/**
 * Wraps the scrolling child whose id is swipe_target. When the list is at its bottom and the user
 * scrolls or pulls further up, it asks the OnLoadMoreListener for more; the caller ends the load
 * with setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {

    private RecyclerView target;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private final int touchSlop;
    private float downY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findViewById(R.id.swipe_target);
        // 滑动（包括惯性滑动）到底部时加载更多
        target.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A list too short to scroll never scrolls: an upward pull at the bottom loads more too.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop) {
                    checkLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        if (loadingMore || !loadMoreEnabled || target.canScrollVertically(1)) {
            return;
        }
        setLoadingMore(true);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    // There is no pull-down refresh here, so there is nothing to turn on or off.
    public void setRefreshEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * true starts a load (the listener is called) unless one is running or loading is disabled;
     * false ends it.
     */
    public void setLoadingMore(boolean loading) {
        if (!loading) {
            loadingMore = false;
            return;
        }
        if (loadingMore || !loadMoreEnabled) {
            return;
        }
        // The flag is set first: the listener may end the load at once.
        loadingMore = true;
        onLoadMoreListener.onLoadMore();
    }
}
