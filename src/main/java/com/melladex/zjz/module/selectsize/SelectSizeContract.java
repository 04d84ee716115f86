/*
 * Pairs the size-selection screen's view callbacks (loading start and end, showing a size list)
 * with a presenter that declares nothing beyond its base type.
 */
package com.melladex.zjz.module.selectsize;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;
import com.melladex.zjz.bean.preview.PreviewPhotoListBean;

public class SelectSizeContract {

    interface View extends BaseView<Presenter>{
        void loading();

        void loadingEnd();

        void showSizeList(PreviewPhotoListBean bean);
    }

    interface Presenter extends BasePresenter{

    }
}
