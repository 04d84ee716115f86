/*
 * Connects the album view to AlbumModel. List requests go to the model with a callback that hands
 * the result to the view or shows a network toast on failure. Deletions are forwarded without any
 * result reported back.
 */
package com.melladex.zjz.module.album;

import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.utils.ToastUtil;

public class AlbumPresenter implements AlbumContract.Presenter {

    private AlbumContract.View view;
    private AlbumModel model;

    public AlbumPresenter(AlbumContract.View view) {
        this.view = view;
        // The view receives this presenter before the model field is assigned, so setPresenter
        // must not start loading right away.
        view.setPresenter(this);
        model = new AlbumModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void getAlbumList(String userId, int limit, int pageIndex) {
        model.getPhotoList(userId, limit, pageIndex, new AlbumModel.Callback() {
            @Override
            public void onSuccess(OrderListBean bean) {
                view.showAlbumData(bean);
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast("网络不给力", true);

            }
        });
    }

    @Override
    public void deletePhoto(String id) {
        model.deletePhoto(id);
    }
}
