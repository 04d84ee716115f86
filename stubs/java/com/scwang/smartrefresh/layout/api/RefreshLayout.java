// Stand-in for SmartRefreshLayout 1.x (not served; 2.x moved to another package): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a running refresh: the content slides back. */
    RefreshLayout finishRefresh();

    /** Ends a running load-more: the content slides back. */
    RefreshLayout finishLoadMore();
}
