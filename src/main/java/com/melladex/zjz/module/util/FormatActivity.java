package com.melladex.zjz.module.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.utils.PermissionUtil;
import com.melladex.zjz.utils.SaveImgToGalleryUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.view.GlideEngine;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FormatActivity extends BaseActivity {

    @BindView(R.id.format_photo)
    ImageView format_photo;
    @BindView(R.id.type_tx)
    TextView type_tx;
    @BindView(R.id.jpg_btn)
    TextView jpg_btn;
    @BindView(R.id.png_btn)
    TextView png_btn;
    @BindView(R.id.webp_btn)
    TextView webp_btn;

    private final int REQUEST_PERMISSION_CODE=13;
    private final int SET_PERMISSION_CODE=14;
    private String imgpath;
    /**
     * Decoded pixels of the selected image and the source of every conversion, so the image is
     * re-encoded rather than the file being copied.
     */
    private Bitmap mainBitmap;
    /**
     * Starts at 1, so converting without pressing a format button writes JPEG.
     */
    private int typenum=1;   //1 jpg  2 png  3 webp

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format);
        initView();
    }

    private void initView() {

    }

    @OnClick({R.id.back_btn, R.id.select_img_btn, R.id.format_btn,
            R.id.jpg_btn, R.id.png_btn, R.id.webp_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.select_img_btn:
                EasyPhotos.createAlbum(this,false,false,GlideEngine.getInstance())
                        .start(callback);
                break;
            case R.id.format_btn:
                // This check also keeps mainBitmap non-null in the compress calls below, because
                // imgpath is set only when decoding succeeded.
                if(TextUtils.isEmpty(imgpath)){
                    ToastUtil.showToast("请先选择图片后再进行格式转换.");
                    return;
                }
                try {
                    //直接覆盖原图
                    FileOutputStream fos = new FileOutputStream(imgpath);
                    // Quality 100 is passed for all three formats; PNG is lossless and ignores it.
                    if(typenum==1){
                        mainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }else if(typenum==2){
                        mainBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }else if(typenum==3){
                        mainBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                    }

                    // The stream is flushed and closed before the file is read back below, so the
                    // header check sees the new bytes.
                    fos.flush();
                    fos.close();

                    //保存图片至相册
                    long timestamp=System.currentTimeMillis();
                    if(typenum==1){
                        SaveImgToGalleryUtils.saveImageToGalleryFormat(this,
                                "format_"+timestamp+".jpg",mainBitmap, Bitmap.CompressFormat.JPEG);
                    }else if(typenum==2){
                        SaveImgToGalleryUtils.saveImageToGalleryFormat(this,
                                "format_"+timestamp+".png",mainBitmap, Bitmap.CompressFormat.PNG);
                    }else if(typenum==3){
                        SaveImgToGalleryUtils.saveImageToGalleryFormat(this,
                                "format_"+timestamp+".webp",mainBitmap, Bitmap.CompressFormat.WEBP);
                    }
                    Toast.makeText(this,"转换图片已保存至相册",Toast.LENGTH_LONG).show();

                    //更新格式
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds only the header is read, so no second bitmap is
                    // allocated; just outMimeType is used.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgpath,options);
                    String mimetype=options.outMimeType;
                    String realtype;
                    if (TextUtils.isEmpty(mimetype)){
                        realtype="未能识别的图片";
                    }else{
                        // Drops the six-character "image/" prefix, so "image/webp" becomes "webp",
                        // shown after a dot.
                        realtype=mimetype.substring(6,mimetype.length());
                    }
                    type_tx.setText("转换后图片格式为:."+realtype);

                } catch (IOException e) {
                    // On a write error, the gallery copy and the type label are skipped.
                    e.printStackTrace();
                    ToastUtil.showToast("图片转换失败,请重新选择图片");
                }

                break;
            case R.id.jpg_btn:
                // Each format button sets typenum and gives only itself the highlighted
                // bigbutton_circle_back1 background; the other two get the plain one.
                typenum=1;
                jpg_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back1));
                png_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back));
                webp_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back));
                break;
            case R.id.png_btn:
                typenum=2;
                jpg_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back));
                png_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back1));
                webp_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back));
                break;
            case R.id.webp_btn:
                typenum=3;
                jpg_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back));
                png_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back));
                webp_btn.setBackground(getDrawable(R.drawable.bigbutton_circle_back1));
                break;
        }
    }

    private SelectCallback callback=new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
            String path;
            if(photos.get(0).path.contains("content://")){
                path=getFilePathFromContentUri(Uri.parse(photos.get(0).path),getContentResolver());
            }else{
                path=photos.get(0).path;
            }

            // decodeFile returns null for an unreadable image, and setImageBitmap(null) then
            // clears the preview.
            mainBitmap=BitmapFactory.decodeFile(path);
            format_photo.setImageBitmap(mainBitmap);
            // An image that cannot be decoded is not taken, so converting never overwrites it.
            imgpath=mainBitmap==null?null:path;

            //更新格式
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A header-only decode of the same path shows the current format, with the same prefix
            // stripping used after conversion.
            BitmapFactory.decodeFile(path,options);
            String mimetype=options.outMimeType;
            String realtype;
            if (TextUtils.isEmpty(mimetype)){
                realtype="未能识别的图片";
            }else{
                realtype=mimetype.substring(6,mimetype.length());
            }
            type_tx.setText("当前图片格式为:."+realtype);
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionResult(requestCode, permissions, grantResults);

    }

    /**
     * Looks up the media store's DATA column for the Uri and returns that column's value from the
     * first row, which is the image's file path.
     */
    public static String getFilePathFromContentUri(Uri contentUri, ContentResolver contentResolver) {
        String filePath = null;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
        // Only the first row is read.
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]); //图片文件路径
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only passes the result on to PermissionUtil.
        PermissionUtil.onActivityResult(requestCode,this);
    }
}
