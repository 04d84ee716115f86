package com.melladex.zjz.bean.order;

import java.util.List;

/**
 * One page of orders; lastPage is true on the final page.
 */
public class OrderListBean {
    private List<Order> list;
    private boolean lastPage;

    public List<Order> getList() {
        return list;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
