package com.melladex.zjz.module.search;

import android.content.Context;

import com.melladex.zjz.bean.preview.PreviewPhotoListBean;
import com.melladex.zjz.bean.size.SelectSizeNewBean;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.utils.DataCacheManager;
import com.melladex.zjz.utils.SizeManager;

import java.util.List;

/**
 * Spec lists for the size screens: single requests through SearchModel, the whole list through
 * SizeManager (server, then its file cache).
 */
public class SearchPresenter implements SearchContract.Presenter {

    private SearchContract.View view;
    private SearchModel model;

    public SearchPresenter(SearchContract.View view) {
        this.view = view;
        model = new SearchModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getSearchData(String title) {
        model.getSearchPhoto(title, new Callback() {
            @Override
            void onList(PreviewPhotoListBean bean) {
                view.showSearchData(bean);
            }
        });
    }

    /**
     * SizeManager holds every spec at once, so any page answers with the whole list matching
     * title, which replaces the shown rows.
     */
    @Override
    public void getSearchListData(Context context, int page, int pagesize, String title) {
        SizeManager.get(context).query(title, new DataCacheManager.Callback<List<SelectSizeNewBean>>() {
            @Override
            public void onPre() {
                view.loading();
            }

            @Override
            public void onResult(DataCacheManager.Result<? extends List<SelectSizeNewBean>> result) {
                view.loadingEnd();
                if (result.success()) {
                    PreviewPhotoListBean bean = new PreviewPhotoListBean();
                    bean.setList(result.data());
                    view.showSearchData(bean);
                } else {
                    view.getPreViewPhotoError(result.msg());
                }
            }
        });
    }

    /**
     * One server page; the home screen asks with title "1" (common specs) and "2" (hot specs).
     */
    @Override
    public void getSearchListDataOld(int page, int pagesize, String title) {
        model.getSearchListPhotoOld(page, pagesize, title, new Callback() {
            @Override
            void onList(PreviewPhotoListBean bean) {
                view.showSearchListDataOld(bean);
            }
        });
    }

    @Override
    public void getSpecIdInfo(String specId) {
        model.getSpecIdInfo(specId, new Callback() {
            @Override
            void onList(PreviewPhotoListBean bean) {
                view.showSpecIdInfo(bean);
            }
        });
    }

    /**
     * Hands a ret-0 list to onList; any other reply shows its message.
     */
    private abstract class Callback implements SearchModel.SearchCallback {
        abstract void onList(PreviewPhotoListBean bean);

        @Override
        public void onSuccess(NewHttpResult result) {
            if (result.getRet() == 0 && result.getData() instanceof PreviewPhotoListBean) {
                onList((PreviewPhotoListBean) result.getData());
            } else {
                onFailed(result.getMsg());
            }
        }

        @Override
        public void onFailed(String message) {
            view.getSearchDataFailed();
            view.getPreViewPhotoError(message);
        }
    }
}
