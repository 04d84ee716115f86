/*
 * Wraps the photo API's upload, MakeImg and KtImg calls in two styles. The callback overloads
 * subscribe on the IO scheduler and observe on the main thread. Each success goes to one
 * PhotographCallback method: upload to onResult1, makeimg to onResult2 and ktimg to onResult3. On
 * failure they call onFailed and show a toast. The Observable overloads only move the request onto
 * the IO scheduler and leave observing and subscribing to the caller.
 */
package com.melladex.zjz.module.camera;

import com.melladex.zjz.bean.preview.PreviewMakePhotoBean;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.NewResultSub;
import com.melladex.zjz.retrofit.callback.SegbodyHttpResult;
import com.melladex.zjz.retrofit.exception.NetException;
import com.melladex.zjz.utils.ToastUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraModel {

    /**
     * The file at path is sent as a single multipart form part named photo with the filename
     * photo.jpg, whatever the local file is called.
     */
    public void upload(String path, PhotographCallback photographCallback){

        File file = new File(path);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", "photo.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), file));

        Observable<NewHttpResult<String>> observable = PhotoHttpManger.getPhotoApi().upload(photo);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewResultSub<String>() {
                    @Override
                    public void onSuccsess(NewHttpResult<String> newHttpResult) {
                        photographCallback.onResult1(newHttpResult);
                    }

                    @Override
                    public void onFilad(NetException e) {
                        photographCallback.onFailed();
                        ToastUtil.showToast("上传失败,请重新", true);
                    }
                });

    }

    /**
     * Builds the same part as the callback overload but returns the Observable. Without observeOn,
     * the subscriber receives results on an IO thread unless the caller adds its own scheduler.
     */
    public Observable<NewHttpResult<String>> upload(String path){

        File file = new File(path);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", "photo.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), file));

        return PhotoHttpManger.getPhotoApi().upload(photo).subscribeOn(Schedulers.io());
    }

    /**
     * All arguments reach MakeImg unchanged; width and height travel as strings, and path is
     * passed as given rather than uploaded.
     */
    public void makeimg(String username, int jobid, String sex, String width, String height, String path, PhotographCallback photographCallback){
        Observable<NewHttpResult<PreviewMakePhotoBean>> observable = PhotoHttpManger.getPhotoApi().MakeImg(username, jobid, sex, width, height, path);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewResultSub<PreviewMakePhotoBean>() {
                    @Override
                    public void onSuccsess(NewHttpResult<PreviewMakePhotoBean> previewMakePhotoBeanSHttpResult) {
                        photographCallback.onResult2(previewMakePhotoBeanSHttpResult);

                    }

                    @Override
                    public void onFilad(NetException e) {
                        photographCallback.onFailed();
                        ToastUtil.showToast("证件照制作失败,请重选选择制作", true);
                    }
                });

    }

    /**
     * Same pattern for KtImg, except that the response is a SegbodyHttpResult handled by that
     * class's own ResultSub.
     */
    public void ktimg(String path, int jobid, PhotographCallback photographCallback){
        Observable<SegbodyHttpResult> observable = PhotoHttpManger.getPhotoApi().KtImg(path, jobid);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SegbodyHttpResult.ResultSub() {
                    @Override
                    public void onSuccsess(SegbodyHttpResult segbodyHttpResult) {
                        photographCallback.onResult3(segbodyHttpResult);

                    }

                    @Override
                    public void onFilad(NetException e) {
                        photographCallback.onFailed();
                        ToastUtil.showToast("证件照制作失败,请重选选择制作", true);
                    }
                });

    }

    public Observable<SegbodyHttpResult> ktimg(String path, int jobid){

        return PhotoHttpManger.getPhotoApi().KtImg(path, jobid).subscribeOn(Schedulers.io());
    }

    /**
     * Each success method belongs to one request type, while onFailed is shared by all three and
     * carries no error detail.
     */
    interface PhotographCallback{
        void onResult1(NewHttpResult<String> newHttpResult);
        void onResult2(NewHttpResult<PreviewMakePhotoBean> previewMakePhotoBeanSHttpResult);
        void onResult3(SegbodyHttpResult segbodyHttpResult);
        void onFailed();
    }


    interface GetPreviewStatusCallback{
        void onSuccess();
    }

}
