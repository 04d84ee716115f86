/*
 * Wraps three photo-API calls behind one callback interface. Each method runs its request on the
 * RxJava io scheduler and delivers the result on the Android main thread, so callbacks may touch
 * views. A successful response is passed through unchanged as a NewHttpResult, and any
 * NetException is replaced by the same fixed message.
 */
package com.melladex.zjz.module.search;

import com.melladex.zjz.bean.preview.PreviewPhotoListBean;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.NewResultSub;
import com.melladex.zjz.retrofit.exception.NetException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchModel {

    /**
     * A network error reaches onFailed with the text "网络不给力".
     */
    interface SearchCallback{
        void onSuccess(NewHttpResult result);
        void onFailed(String message);
    }

    /**
     * Paged spec list: page and pagesize go straight to the API together with the title filter.
     */
    public void getSearchListPhotoOld(int page,int pagesize,String title,SearchCallback searchCallback) {
        PhotoHttpManger.getPhotoApi().getSpecListOld(page,pagesize,title).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NewResultSub<PreviewPhotoListBean>() {
                    @Override
                    public void onSuccsess(NewHttpResult<PreviewPhotoListBean> result) {
                        searchCallback.onSuccess(result);
                    }

                    @Override
                    public void onFilad(NetException e) {
                        // The exception itself is dropped, so callers cannot tell one network
                        // error from another.
                        searchCallback.onFailed("网络不给力");
                    }
                });
    }

    /**
     * Searches specs by title alone, with no paging arguments.
     */
    public void getSearchPhoto(String title,SearchCallback searchCallback) {
        PhotoHttpManger.getPhotoApi().getSpecsearchList(title).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NewResultSub<PreviewPhotoListBean>() {
                    @Override
                    public void onSuccsess(NewHttpResult<PreviewPhotoListBean> result) {
                        searchCallback.onSuccess(result);
                    }

                    @Override
                    public void onFilad(NetException e) {
                        searchCallback.onFailed("网络不给力");
                    }
                });
    }

    /**
     * Looks up the spec list for one spec id and reports it through the same callback as the
     * searches.
     */
    public void getSpecIdInfo(String specId,SearchCallback searchCallback) {
        PhotoHttpManger.getPhotoApi().getSpecIdList(specId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NewResultSub<PreviewPhotoListBean>() {
                    @Override
                    public void onSuccsess(NewHttpResult<PreviewPhotoListBean> result) {
                        searchCallback.onSuccess(result);
                    }

                    @Override
                    public void onFilad(NetException e) {
                        searchCallback.onFailed("网络不给力");
                    }
                });
    }
}
