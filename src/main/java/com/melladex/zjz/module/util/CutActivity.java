/*
 * Lets the user pick one photo from the album, crops it freely with UCrop, then shows the result
 * and saves it to the gallery. A click on the crop button opens the picker, and its callback
 * passes the selection to startCrop. startCrop turns the first photo's path into a Uri and calls
 * cropPhoto, which starts the crop screen. The outcome comes back through onActivityResult, where
 * the cropped file is decoded, displayed and written to the gallery.
 */
package com.melladex.zjz.module.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yalantis.ucrop.UCrop;
import com.melladex.zjz.R;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.PermissionUtil;
import com.melladex.zjz.utils.SaveImgToGalleryUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.view.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CutActivity extends BaseActivity {

    @BindView(R.id.cut_photo)
    ImageView cut_photo;
    @BindView(R.id.cut_btn)
    LinearLayout cut_btn;

    private final int REQUEST_PERMISSION_CODE=13;
    private final int SET_PERMISSION_CODE=14;
    private String imgpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
    }

    @OnClick({R.id.back_btn, R.id.cut_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.cut_btn:
                // Opens the picker with Glide loading the thumbnails; the selection comes back
                // later to callback, not to this method.
                EasyPhotos.createAlbum(this,false,false,GlideEngine.getInstance())
                        .start(callback);
                break;
        }
    }

    private SelectCallback callback=new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
            // startCrop uses only the first photo in the list.
            startCrop(photos);
        }

        @Override
        public void onCancel() {

        }
    };

    private void startCrop(List<Photo> photos){
        // Rejects a null list, an empty list or an empty first path with a toast asking for a new
        // choice.
        if(photos==null||photos.size()<=0||TextUtils.isEmpty(photos.get(0).path)){
            ToastUtil.showToast("图片不存在或者图片无法读取，请重新选择");
            return;
        }
        if(photos.get(0).path.contains("content://")){
            cropPhoto(Uri.parse(photos.get(0).path));

        }else{
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                cropPhoto(FileProvider.getUriForFile(CutActivity.this,
                        MyApplication.FILE_PROVIDER,
                        new File(photos.get(0).path)));
            }else{
                cropPhoto(Uri.fromFile(new File(photos.get(0).path)));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to PermissionUtil first, whatever its request code.
        PermissionUtil.onActivityResult(requestCode,this);

        // UCrop.start uses REQUEST_CROP, so this branch runs only for a finished crop.
        if (resultCode==RESULT_OK&&requestCode==UCrop.REQUEST_CROP){
            //处理剪切好的图片
            Uri resultUri = UCrop.getOutput(data);
            // The destination was built with Uri.fromFile in cropPhoto, so getPath gives a real
            // file path that decodeFile can read.
            Bitmap bitmap=BitmapFactory.decodeFile(resultUri.getPath());
            cut_photo.setImageBitmap(bitmap);

            //保存图片至相册
            SaveImgToGalleryUtils.saveImageToGallery(this,"cut_"+System.currentTimeMillis(),bitmap);
            Toast.makeText(this,"剪裁图片已保存至相册",Toast.LENGTH_LONG).show();
        }
    }

    public void cropPhoto(Uri sourceUri) {
        //剪切好的图片地址
        Uri destinationUri =Uri.fromFile(new File(CreatPathUtils.createPath(this)));
        // UCrop writes the cropped image to the new path from CreatPathUtils.
        UCrop.Options options = new UCrop.Options();
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);

        //设置自由模式
        options.setFreeStyleCropEnabled(true);
        //配制options到UCrop中
        uCrop.withOptions(options);
        // Starts the crop screen; its result returns to onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(CutActivity.this);
    }

}
