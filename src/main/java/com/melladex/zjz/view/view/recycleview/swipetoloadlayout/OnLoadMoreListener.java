/*
 * SwipeToLoadLayout calls this as a load starts; setLoadingMore(false) ends it.
 */
package com.melladex.zjz.view.view.recycleview.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
