/*
 * Pairs the album presenter, which fetches a user's photos page by page or deletes one by id, with
 * the view that renders the returned OrderListBean.
 */
package com.melladex.zjz.module.album;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;
import com.melladex.zjz.bean.order.OrderListBean;

public class AlbumContract {
    interface Presenter extends BasePresenter {
        void getAlbumList(String userId, int limit, int pageIndex);

        void deletePhoto(String id);
    }

    interface View extends BaseView<Presenter> {
        void showAlbumData(OrderListBean orderListBean);
    }
}
