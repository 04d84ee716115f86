/*
 * Drives a photo screen that shows a live camera preview on a texture view, takes a picture or
 * picks one from the album, sends it to a crop step and then opens a confirmation screen with the
 * result. Control runs from the shutter button to CameraHelper.takePhone, back through
 * onTakePhotoFinish, then into cropPhoto, and ends in onActivityResult, which forwards the cropped
 * path to getToConfirmPictrue. Album picks join the same path through the SelectCallback and
 * startCrop. onResume and onPause open and close the camera around TEXTURE_STATE. A posted
 * Runnable rotates tip texts every three seconds until onDestroy clears the handler.
 */
package com.melladex.zjz.module.camera;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yalantis.ucrop.UCrop;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.dialog.PhotoDialog;
import com.melladex.zjz.module.search.SearchActivity;
import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.DialogUtil;
import com.melladex.zjz.utils.PermissionUtil;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.cameravideo.CameraHelper;
import com.melladex.zjz.utils.cameravideo.ICamera2;
import com.melladex.zjz.utils.cameravideo.IVideoControl;
import com.melladex.zjz.utils.cameravideo.VideoPlayer;
import com.melladex.zjz.view.AutoFitTextureView;
import com.melladex.zjz.view.GlideEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CameraActivity extends BaseActivity implements ICamera2.TakePhotoListener, IVideoControl.PlayStateListener, SensorEventListener, ICamera2.CameraReady {

    private final static String TAG = "拍摄图片";
    private final int REQUEST_PERMISSION_CODE = 13; // 相机权限
    private final int SET_PERMISSION_CODE = 14;
    /**
     * Set in initCameraMode when any of the camera, write-storage or read-storage permissions is
     * missing.
     */
    private boolean isNoPremissionPause;

    @BindView(R.id.camera_top_layout)
    LinearLayout topview;
    @BindView(R.id.size_tx)
    TextView size_tx;
    @BindView(R.id.video_texture)
    AutoFitTextureView videoTexture;
    @BindView(R.id.img_camera)
    ImageView img_camera;
    @BindView(R.id.camera_tips)
    TextView tips;
    private String imapath = "";
    private CameraHelper cameraHelper;
    private int tipsNum = 1;
    private String mCameraPath;
    private Handler handler;
    private VideoPlayer mVideoPlayer;
    /**
     * Only cancelled and cleared in onDestroy.
     */
    private Timer timer = new Timer();
    private long clicktime;
    private int ENTER_CROP_PHOTO = 3;
    private Uri imageUri;
    private ICamera2.CameraType mNowCameraType = ICamera2.CameraType.FRONT;
    /**
     * onResume opens the camera and onPause closes it only while this is 0.
     */
    public int TEXTURE_STATE = 0;  // 为0时打开相机
    /**
     * Points to the live instance from onCreate; onDestroy clears it only if it still refers to
     * that same instance, so a newer instance is not wiped.
     */
    public static CameraActivity cameraActivity;
    @BindView(R.id.flash_light)
    ImageView flash_light;//闪光灯
    /**
     * Handles the album result: only the first photo is used, a content address is turned into a
     * file path, and a photo that fails imgsizeok asks the user first, with confirm going on to
     * crop and cancel stopping there. A null or empty list shows an error toast.
     */
    private SelectCallback callback = new SelectCallback() {
        @Override
        public void onResult(final ArrayList<Photo> photos, boolean isOriginal) {
            if (null!=photos&&photos.size()>0){
                String path=photos.get(0).path.contains("content://")?getFilePathFromContentUri(Uri.parse(photos.get(0).path),getContentResolver()): photos.get(0).path;
                photos.get(0).path = path; // startCrop needs the file, not the content address
                if (!imgsizeok(path)){
                    DialogUtil.showImgokDialog(CameraActivity.this, new PhotoDialog.OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            startCrop(photos);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else {
                    startCrop(photos);
                }
            }else {
                ToastUtil.showToast("照片获取失败,请联系客服为您处理");
            }

        }

        @Override
        public void onCancel() {

        }
    };
    private String SpecTitle;
    public static final String PREVIEWPHOTOLIST = "previewphotolist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpecTitle = getIntent().getStringExtra("title");
        // The title is also shown in onResume as the selected specification.
        new SharePreUtils().putString("specTitle",SpecTitle);
        setContentView(R.layout.activity_camera);
        getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The handler must exist before initView, because setTips posts on it at once.
        handler = new MyHandler(CameraActivity.this);
        initView();
        // Must run after initView, because initView creates cameraHelper through initCameraMode
        // and initData reads its photo path.
        initData();
        cameraActivity=this;
    }



    private void initView() {
        setTips();
        initCameraMode();
        //播放视频
        mVideoPlayer = new VideoPlayer();
    }


    /**
     * 初始化数据
     */
    private void initData() {

        mCameraPath = cameraHelper.getPhotoFilePath();
    }

    @OnClick({R.id.flash_light, R.id.camera_close, R.id.camera_frontback, R.id.photo_btn, R.id.img_camera,R.id.size_btn})

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.camera_close:
                finish();
                break;
//闪光灯
            case R.id.flash_light:

                // Any tag other than 2, including no tag yet, turns the flash on and stores 2; tag
                // 2 turns it off and stores 1, so each click flips between the two.
                Object flashTag = flash_light.getTag();
                if (flashTag!=null) {
                    Integer tag = (Integer) flashTag;
                    if (tag == 0) {
                        flash_light.setBackgroundResource(R.mipmap.flash_open);
                        flash_light.setTag(2);
                        cameraHelper.flashSwitchState(ICamera2.FlashState.OPEN);
                    } else {
                        if (tag == 1) {
                            flash_light.setBackgroundResource(R.mipmap.flash_open);
                            flash_light.setTag(2);
                            cameraHelper.flashSwitchState(ICamera2.FlashState.OPEN);
                        } else {
                            flash_light.setBackgroundResource(R.mipmap.flash_close);
                            flash_light.setTag(1);
                            cameraHelper.flashSwitchState(ICamera2.FlashState.CLOSE);
                        }
                    }
                }else {
                    flash_light.setBackgroundResource(R.mipmap.flash_open);
                    flash_light.setTag(2);
                    cameraHelper.flashSwitchState(ICamera2.FlashState.OPEN);
                }
                break;
          case R.id.photo_btn:
                //选择照片
              EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                      .start(callback);
                break;
//            拍照
            case R.id.img_camera:
                // 拍照前先判断相机权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "cameraOnClickListener: 动态权限获取失败...");
                    return;
                }
                // The display rotation is handed to the helper before takePhone so the saved photo
                // carries it; the result comes back in onTakePhotoFinish.
                int deviceRotation = getWindowManager().getDefaultDisplay().getRotation();
                Log.e(TAG, "CameraHelper getWindowManager().getDefaultDisplay().getRotation(): " + deviceRotation);

                cameraHelper.setDeviceRotation(deviceRotation);  //拍照时将信息传递给照片

                cameraHelper.takePhone(mCameraPath, ICamera2.MediaType.JPEG);

                break;
//          切换摄像头
            case R.id.camera_frontback:
                // mNowCameraType is updated after the switch so onResume, onTakePhotoFinish and
                // the next toggle use the camera now open.
                if (mNowCameraType == ICamera2.CameraType.FRONT) {
                    cameraHelper.switchCamera(ICamera2.CameraType.BACK);
                    mNowCameraType = ICamera2.CameraType.BACK;
                } else {
                    cameraHelper.switchCamera(ICamera2.CameraType.FRONT);
                    mNowCameraType = ICamera2.CameraType.FRONT;
                }
                break;
//          选择尺寸
            case R.id.size_btn:
                // Leaves this screen for size selection, so a new spec title is read when the
                // camera screen is opened again.
                startActivity(new Intent(this,SearchActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        size_tx.setText("已选规格："+SpecTitle);
        // The background thread is restarted before any openCamera call below, since onPause stops
        // it.
        if (cameraHelper != null)
            cameraHelper.startBackgroundThread();

        // If the texture already exists the camera opens now; otherwise the listener opens it once
        // the surface becomes available. In both cases the video player gets a Surface over the
        // same texture.
        if (videoTexture.isAvailable()) {
            if (TEXTURE_STATE == 0) {
                initCamera(mNowCameraType);
            }
            mVideoPlayer.setVideoPlayWindow(new Surface(videoTexture.getSurfaceTexture()));
        } else {
            videoTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    if (TEXTURE_STATE == 0) {
                        initCamera(mNowCameraType);
                    }
                    mVideoPlayer.setVideoPlayWindow(new Surface(videoTexture.getSurfaceTexture()));

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the camera and stopping its thread here pairs with the reopen in onResume under
        // the same TEXTURE_STATE check.
        if (TEXTURE_STATE == 0) {
            cameraHelper.closeCamera();
            cameraHelper.stopBackgroundThread();
        }
    }

    private void closeCamera() {
        // Blocks the shutter until onCameraReady makes it clickable again.
        img_camera.setClickable(false);
        cameraHelper.closeCamera();
        cameraHelper.stopBackgroundThread();
    }

    @Override
    public void onCompletionListener() {

    }

    /**
     * Crops into a new file from CreatPathUtils, saved as JPEG at quality 80, at most 1800 by
     * 1800, with the aspect ratio from the stored widthPx and heightPx (default 0). The result
     * comes back to onActivityResult under UCrop.REQUEST_CROP.
     */
    public void cropPhoto(Uri uri, File sourceFile) {
        String path = CreatPathUtils.createPath(this);
        imageUri = Uri.fromFile(new File(path));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(80);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        UCrop.of(uri, imageUri)
                .withOptions(options)
                .withAspectRatio(new SharePreUtils().getInt("widthPx", 0), new SharePreUtils().getInt("heightPx", 0))
                .withMaxResultSize(1800, 1800)
                .start(this);
    }


    /**
     * Holds the activity through a WeakReference, so the queued tip Runnables do not keep a
     * finished activity reachable; handleMessage only reads the reference.
     */
    private static class MyHandler extends Handler {

        WeakReference<CameraActivity> mWeakRefrence;

        public MyHandler(CameraActivity activity) {
            this.mWeakRefrence = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraActivity activity = mWeakRefrence.get();

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first given to PermissionUtil, and only then is it checked for a crop
        // result.
        PermissionUtil.onActivityResult(requestCode, this);

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // The cropped file's path goes on to the confirmation screen.
            getToConfirmPictrue(resultUri.getPath());
        }


    }

    /**
     * Reads only the image bounds, so no pixels are decoded, and returns false only when the width
     * is under 500 and the height is under 600. For example, 400 by 700 passes, while 400 by 500
     * fails.
     */
    public boolean imgsizeok(String imgpath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        /*
            inJustDecodeBounds如果设置为true的时候，decode的时候不加载bitmap到内存而只加载bitmap的宽高到options中。
         */
        BitmapFactory.decodeFile(imgpath, opts);
        Log.e(TAG, "outHeight: ========" + opts.outHeight);
        if (opts.outWidth < 500) {

            if (opts.outHeight < 600) {
                return false;
            }

        }
        return true;
    }

    /**
     * Reads the MediaStore DATA column from the first row the query returns and closes the cursor
     * before returning.
     */
    public static String getFilePathFromContentUri(Uri contentUri, ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);

        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    //图片裁剪
    private void startCrop(List<Photo> photos) {
        // Only the first photo is cropped. On API 24 and later the file is wrapped in a content
        // Uri from the app's FileProvider authority; older versions pass a plain file Uri.
        if (photos!=null&&photos.size() > 0){
            if (!TextUtils.isEmpty(photos.get(0).path)) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(CameraActivity.this, "com.melladex.zjz.fileProvider", new File(photos.get(0).path));//通过FileProvider创建一个content类型的Uri
                } else {
                    uri = Uri.fromFile(new File(photos.get(0).path));
                }
                cropPhoto(uri, new File(photos.get(0).path));

            }
        }

    }
//进入确定界面
    public void getToConfirmPictrue(String imgpath) {
        // Passes the cropped image path under the "imgpath" extra and finishes this screen, so
        // going back does not return to the camera.
        Intent intent = new Intent(CameraActivity.this, PictrueConfirmActivity.class);
        intent.putExtra("imgpath", imgpath);
        startActivity(intent);
        finish();
    }

    // region 光线传感器与方向传感器
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (z > 55) {
            } else if (z < -55) {
            } else if (z == -55) {
            } else {
            }
        }
        // Ambient light readings are sent to the camera helper as they arrive.
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            float light = event.values[0];  //获取环境亮度
            cameraHelper.setLight(light);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    // endregion

    // region 拍摄相关接口
    // 拍摄的结果
    @Override
    public void onTakePhotoFinish(File photoFile, int photoRotation, int width, int height) {
        Log.e(TAG, "photoRotation:====" + photoRotation);
        try {
            // 前置摄像头需要水平翻转，否则保存的照片和预览图片是反的
            if (mNowCameraType == ICamera2.CameraType.FRONT) {
                // The front-camera shot is decoded, mirrored with a scale of -1 on x, and rotated
                // by 90 degrees after the mirror when it is landscape. It then overwrites the same
                // file at JPEG quality 100. For example, 1920 by 1080 becomes a 1080 by 1920
                // portrait.
                Bitmap shot = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                if (shot != null) {
                    Log.e(TAG, "oldMap:====" + shot.getWidth() + "*" + shot.getHeight());
                    Matrix m = new Matrix();
                    m.postScale(-1, 1);   //镜像水平翻转
                    if (shot.getWidth() > shot.getHeight()) { // 角度矫正
                        m.postRotate(90);
                    }
                    Bitmap mirrored = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), m, true);
                    FileOutputStream fos = new FileOutputStream(photoFile.getPath());
                    mirrored.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            }
            // A back-camera shot goes to crop as it was taken.
            Uri uri = null;
            // Uses the same Uri choice as startCrop. If writing the mirrored file throws, the
            // stack trace is printed and no crop starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(CameraActivity.this, "com.melladex.zjz.fileProvider", photoFile);//通过FileProvider创建一个content类型的Uri
            } else {
                uri = Uri.fromFile(photoFile);
            }
            cropPhoto(uri,photoFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 摄像头准备完毕，可以进行拍摄了
    @Override
    public void onCameraReady() {
        // The shutter stays unclickable until the helper reports that the camera is ready.
        img_camera.setClickable(true);
    }

    // endregion

    // region 视频播放开始


    @Override
    public void onStartListener(int videoWidth, int videoHeight) {
        // Makes the texture view match the aspect ratio of the video being played.
        videoTexture.setVideoAspectRatio(videoWidth, videoHeight);
    }

    // endregion


    // 每3秒轮换一次拍照提示
    private void setTips() {
        // Reposts itself every 3000 ms until onDestroy. Because tipsNum starts at 1 and tipsNum % 4
        // runs 1, 2, 3, 0, the text shows tips1, tips2, tips3, tips4 and then repeats.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (tipsNum % 4) {
                    case 1:
                        tips.setText(R.string.takepictrue_tips1);
                        break;
                    case 2:
                        tips.setText(R.string.takepictrue_tips2);
                        break;
                    case 3:
                        tips.setText(R.string.takepictrue_tips3);
                        break;
                    case 0:
                        tips.setText(R.string.takepictrue_tips4);
                        break;
                }
                tipsNum++;
                setTips();
            }
        }, 3 * 1000);
    }

    private void initCameraMode() {
        // A missing permission only sets the flag; helper setup and sensor registration go ahead
        // either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            isNoPremissionPause = true;
        }
        initCamera(mNowCameraType);
        // The helper reports finished photos and camera readiness back to this activity through
        // these two listeners.
        cameraHelper = new CameraHelper(this);
        cameraHelper.setTakePhotoListener(this);
        cameraHelper.setCameraReady(this);
        cameraHelper.setShowTextView(null);

        registerSensor();
    }

    private void registerSensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION); // 方向传感器
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT); // 环境亮度
        // With no orientation sensor, neither sensor is registered, so no light readings reach the
        // helper.
        if (orientationSensor == null) {
            return;
        }
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, lightSensor, 5);
    }

    private void initCamera(ICamera2.CameraType type) {
        if (cameraHelper == null) {
            return;
        }
        // Does nothing without a helper or without camera permission. Otherwise the texture is
        // attached before openCamera so the preview has a target.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cameraHelper.setTextureView(videoTexture); // 预览交给CameraHelper处理
        cameraHelper.openCamera(type);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the timer, the queued tip posts and the sensor listeners so nothing runs
        // against this destroyed activity.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null); // stops the tip rotation
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        if (cameraActivity == this) {
            cameraActivity = null;
        }
    }
}
