/*
 * Defines how the mine screen talks to its presenter. The presenter fetches app-sharing settings
 * and customer-service details, and the view shows them through shareApp and showServerMessage.
 * The view also has loading and loadingEnd hooks for a busy state.
 */
package com.melladex.zjz.module.mine;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;
import com.melladex.zjz.bean.share.ShareAppBean;

public class MineContract {
    interface Presenter extends BasePresenter{


        /**
         * 获取分享APP的配置信息
         */
        void getShareAppConfig();

        /**
         * 获取客服信息
         */
        void getCustomServer();
    }

    interface View extends BaseView<Presenter>{

        /**
         * 显示分享APP 配置信息
         * @param data
         */
        void shareApp(ShareAppBean data);

        /**
         * 显示客服信息
         * @param customServer
         */
        void showServerMessage(String customServer);

        void loading();
        void loadingEnd();
    }
}
