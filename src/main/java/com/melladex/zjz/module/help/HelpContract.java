/*
 * Pairs a presenter that sends the five feedback fields with a view that receives the server's
 * reply and gets its presenter through BaseView.
 */
package com.melladex.zjz.module.help;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;

public class HelpContract {
    interface Presenter extends BasePresenter {

        void feedback(String userId,String contactWay,String userQuestionBody,String paramId,String versionName);
    }

    interface View extends BaseView<Presenter> {
        void viewfeedback(String result);
    }

}
