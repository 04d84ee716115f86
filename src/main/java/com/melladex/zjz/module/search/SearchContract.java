/*
 * Defines the two sides of the search screen: the view shows PreviewPhotoListBean results, shows
 * errors and toggles a loading state, and the presenter searches by title, fetches paged lists in
 * two variants and looks up a spec by id.
 */
package com.melladex.zjz.module.search;

import android.content.Context;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;
import com.melladex.zjz.bean.preview.PreviewPhotoListBean;

public class SearchContract {
    public interface View extends BaseView<Presenter> {

        void showSearchData(PreviewPhotoListBean photoListBean);

        void getPreViewPhotoError(String msg);

        void loading();

        void loadingEnd();

        void showSearchListData(PreviewPhotoListBean previewPhotoListBean);

        void showSearchListDataOld(PreviewPhotoListBean photoListBean);

        void showSpecIdInfo(PreviewPhotoListBean previewPhotoListBean);

        void getSearchDataFailed();

    }

    public interface Presenter extends BasePresenter {
        void getSearchData(String title);
        /**
         * page and pagesize select the slice of results, and title filters them; the activity
         * passes an empty title.
         */
        void getSearchListData(Context context,int page,int pagesize,String title);
        void getSearchListDataOld(int page,int pagesize,String title);
        void getSpecIdInfo(String specId);
    }
}
