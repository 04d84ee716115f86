/*
 * Connects the help screen to HelpModel. The constructor registers the presenter with the view,
 * and feedback passes the form fields to the model and hands the server's answer back to
 * view.viewfeedback.
 */
package com.melladex.zjz.module.help;

public class HelpPresenter implements HelpContract.Presenter {

    private HelpContract.View view;
    private HelpModel model;

    public HelpPresenter(HelpContract.View view) {
        this.view = view;
        model = new HelpModel();
        // The view gets the presenter before the constructor returns, so the view must already
        // accept setPresenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * The view hears only of a feedback the server took; HelpModel toasts the failures.
     */
    @Override
    public void feedback(String userId, String contactWay, String userQuestionBody, String paramId, String versionName) {
        model.sendFeedback(userId, contactWay, userQuestionBody, paramId, versionName, new HelpModel.GetHelpListCallback() {
            @Override
            public void onSuccess(String result) {
                view.viewfeedback(result);
            }
        });
    }
}
