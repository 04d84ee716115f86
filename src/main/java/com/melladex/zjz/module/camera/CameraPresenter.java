/*
 * Turns a photo into a body-segmented bitmap, returned as an RxJava Observable, using either
 * on-device segmentation or a server round trip; the stored boolean "localengin" (default true)
 * picks the route. Both routes first write the original photo as a JPEG to a newly created path,
 * record that path under "oldimgurl" and make a scaled copy sized from the stored
 * widthPx/heightPx. The network route uploads the saved file, asks the server to segment the
 * returned data, then decodes the result from base64 or downloads it from a URL. Server-side
 * failures surface as MsgException so the caller can show their message.
 */
package com.melladex.zjz.module.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.melladex.zjz.utils.BitmapUtils;
import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.HWSegBodyManager;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ZjzPhotoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CameraPresenter implements CameraContract.Presenter {
    private static String TAG = "CameraPresenter";
    private CameraContract.View view;
    private CameraModel model;
    public CameraPresenter(CameraContract.View view){
        this.view=view;
        model=new CameraModel();
        // Registering with the view inside the constructor means the view already holds its
        // presenter once construction returns.
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }
    @Override
    public Observable<Bitmap> segbody(Activity activity, Bitmap bitmap) {
        // One path and file are created per call and shared by whichever branch runs.
        String path = CreatPathUtils.createPath(null);
        File file = new File(path);
        if(new SharePreUtils().getBoolean("localengin",true)){
            return Observable.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    return saveBitmap(bitmap,file);
                }
            }).flatMap(scaledBitmap -> {
                return HWSegBodyManager.get().segbody(scaledBitmap,false);
            });
        }else {
            // A failed save makes the callable return null, but the next step ignores the emitted
            // value and passes the captured file, whose existence segFromNet checks.
            return Observable.fromCallable(() -> {
                Bitmap scaledBitmap = saveBitmap(bitmap,file);
                if(scaledBitmap==null) return null;
                return file;
            }).flatMap(savedFile -> {
                return segFromNet(file);
            }).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Returns the scaled copy, but writes the unscaled original to the file at JPEG quality 80;
     * the result is null when writing fails.
     */
    private static Bitmap saveBitmap(Bitmap bitmap, File file) {
        int heightPx = new SharePreUtils().getInt("heightPx", 0);
        int widthPx = new SharePreUtils().getInt("widthPx", 0);
        ZjzPhotoUtil.WH wh = ZjzPhotoUtil.getSuitableWH(widthPx,heightPx);
        Bitmap scaledBitmap = ZjzPhotoUtil.getNewBitmap(bitmap, wh.width, wh.hegiht);
        Log.e("CameraPresenter", "图片压缩成功");
        //将原图保存到上面创建的文件中
        if(BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG,80)){
            // The path is stored only after a successful write, so "oldimgurl" never points at a
            // file this call failed to save.
            new SharePreUtils().putString("oldimgurl",file.getAbsolutePath());
            return scaledBitmap;
        }
        return null;
    }

    private Observable<Bitmap> segFromNet(File file) {
        Log.e(TAG, "压缩图片保存成功，开始上传");
        if(file == null || !file.exists()){
            return Observable.error(new MsgException("文件保存失败，请重试"));
        }
        //图片文件保存完成开始上传
        return model.upload(file.getAbsolutePath()).flatMap(uploadReuslt -> {
            Log.e(TAG, "图片上传完毕，开始抠图="+uploadReuslt.getData());
            //上传完成开始抠图
            if(uploadReuslt.getRet()==0) {
                if (!TextUtils.isEmpty(uploadReuslt.getData())) {
                    return model.ktimg(uploadReuslt.getData(), 1);
                } else {
                return Observable.error(new MsgException("图片上传失败"));
                }
            }else{
                return Observable.error(new MsgException(uploadReuslt.getMsg()));
            }
                //加载抠图后的图片
        }).map(segbodyHttpResult -> {
            // The segmentation result is either base64 image data or a URL, chosen by isBase64; an
            // image that cannot be decoded or downloaded ends the chain with an error.
            if(segbodyHttpResult.isBase64()){
                Log.e("down1","---------1 开始加載圖片 base 64");
                Bitmap bitmap = loadBitMapByBase64(segbodyHttpResult.getData());
                if (bitmap == null) throw new IllegalStateException("抠图结果无法解码");
                Log.e(TAG, "segFromNet: segBitmap  "+bitmap.getWidth()+"*"+bitmap.getHeight());
                return bitmap;
            }else{
                Log.e("down1","---------1 开始加載圖片 url");
                Bitmap bitmap = loadFromUrl(segbodyHttpResult.getData());
                if (bitmap == null) throw new IllegalStateException("抠图结果下载失败");
                return bitmap;
            }
        });
    }

    /**
     * 通过网络下载图片
     * @return 下载后的bitmap
     */
    private Bitmap loadFromUrl(String imgurl){
        // Returns null for a malformed URL or for any failure while connecting or decoding; the
        // input stream is closed in finally even after a failure.
        URL url;
        try {
            url = new URL(imgurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        InputStream is = null;
        Bitmap bitmap=null;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);// 允许输入流//一般都设置为true,如果为false,不能读取返回结果
            conn.connect();//连接
            is= conn.getInputStream();//得到服务端返回的输入流
            bitmap=BitmapFactory.decodeStream(is);//转换图片
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null when the text is not valid base64 (the exception is caught) or when the decoded
     * bytes are not an image.
     */
    private Bitmap loadBitMapByBase64(String data) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapByte = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }



    /**
     * Carries a user-facing message; the confirm screen's onError shows msg() in a toast for this
     * type and a generic text for any other error.
     */
    static class MsgException extends Exception{
        String msg = null;
        public  MsgException(String msg){
            super(msg);
            this.msg = msg;
        }

        public String msg(){
            return msg;
        }
    }
}
