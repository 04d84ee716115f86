/*
 * Declares the presenter and view contract for the camera module, which pairs an rx Observable
 * bitmap operation with loading-state callbacks.
 */
package com.melladex.zjz.module.camera;

import android.app.Activity;
import android.graphics.Bitmap;

import com.melladex.zjz.base.BasePresenter;
import com.melladex.zjz.base.BaseView;

import rx.Observable;

public class CameraContract {

    public interface Presenter extends BasePresenter {

        /**
         * Takes an activity and a bitmap and returns an Observable that emits a Bitmap.
         */
        Observable<Bitmap> segbody(Activity activity, Bitmap bitmap);

    }

    public interface View extends BaseView<Presenter> {

        void loading();

        void loadingEnd();

        void getPreViewPhotoError(String error);
    }
}
