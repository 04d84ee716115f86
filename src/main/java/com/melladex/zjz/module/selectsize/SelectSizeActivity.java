/*
 * Shows the details of one photo specification and turns a picked or freshly taken photo into a
 * crop sized to that specification. On creation, the title from the launching intent is shown and
 * saved, and the presenter is asked for the spec stored under specId; showSpecIdInfo then fills
 * the labels and colour swatches. The album and camera buttons each check permissions, may show an
 * explanation dialog, and request permissions through AndPermission. They then open either the
 * EasyPhotos album, whose result reaches callback, or the system camera, which writes to
 * camerauri. Both routes end in cropPhoto, whose aspect ratio comes from the widthPx and heightPx
 * preferences, and onActivityResult sends the cropped file's path to PictrueConfirmActivity. A
 * three-page guide carousel with dot indicators runs alongside.
 */
package com.melladex.zjz.module.selectsize;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.bean.preview.PreviewPhotoListBean;
import com.melladex.zjz.dialog.LodingDialog;
import com.melladex.zjz.dialog.PhotoDialog;
import com.melladex.zjz.module.camera.PictrueConfirmActivity;
import com.melladex.zjz.module.search.SearchContract;
import com.melladex.zjz.module.search.SearchPresenter;
import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.DialogUtil;
import com.melladex.zjz.utils.DpPxUtils;
import com.melladex.zjz.utils.PermissionUtil;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.view.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the view for the search presenter and as its own page listener for the guide pager.
 */
public class SelectSizeActivity extends BaseActivity implements SearchContract.View, ViewPager.OnPageChangeListener {

    private static final String TAG = "尺寸";

    /**
     * Request code for the camera capture; it must differ from UCrop.REQUEST_CROP because
     * onActivityResult tells the two results apart by request code alone.
     */
    private static final int CAMERA_REQUEST_CODE = 16;
    @BindView(R.id.back_btn)
    ImageView back_btn;

    /**
     * Assigned only in setPresenter; initData calls it, so it has to be set before initData runs.
     */
    private SearchContract.Presenter presenter;

    private GuideAdapter adpter;
    @BindView(R.id.title_tx)
    TextView title_tx;
    @BindView(R.id.printsize_tx)
    TextView printsize_tx;
    @BindView(R.id.pxsize_tx)
    TextView pxsize_tx;
    @BindView(R.id.color_1)
    TextView color_1;
    @BindView(R.id.color_2)
    TextView color_2;
    @BindView(R.id.color_3)
    TextView color_3;
    @BindView(R.id.color_tx)
    TextView color_tx;
    @BindView(R.id.info_tx)
    TextView info_tx;

    @BindView(R.id.vp_guide)
    ViewPager vp_guide;
    @BindView(R.id.guide_point1)
    View guide_point1;
    @BindView(R.id.guide_point2)
    View guide_point2;
    @BindView(R.id.guide_point3)
    View guide_point3;
    @BindView(R.id.guide_point_layout)
    LinearLayout guide_point_layout;

    // 轮播图资源ID
    private int[] listLunbo = {R.mipmap.camera_guide1, R.mipmap.camera_guide2, R.mipmap.camera_guide3};


    private String specTitle;
    @BindView(R.id.size_tx)
    TextView size_tx;

    public static final String SPECID = "specid";
    public static final String TITLE = "title";
    public static final String COLOR = "color";
    /**
     * Intent extra key under which getToConfirmPictrue passes the cropped image path to
     * PictrueConfirmActivity.
     */
    public static final String IMAGEPATH = "imgpath";
    public static final String TYPE = "type";


    /**
     * Output location handed to the camera app in openCamera and reused as the crop source when
     * the capture returns; it is held only in memory.
     */
    private Uri camerauri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_size);
        // Created before initView and initData because initData already sends a request through
        // the presenter.
        new SearchPresenter(this);
        initView();
        initData();
        // The static field keeps the most recently created instance reachable from other classes.
        selectSizeActivity = this;
    }



    private LodingDialog lodingDialog;
    private void initData() {
        Intent intent = getIntent();
        // A non-empty title both updates the size label and is saved under specTitle; with no
        // title the label keeps its layout text and the saved value is left as it was.
        if (!TextUtils.isEmpty(intent.getStringExtra(TITLE))) {
            size_tx.setText(intent.getStringExtra(TITLE));
            new SharePreUtils().putString("specTitle", intent.getStringExtra(TITLE));
        }

        // The spec id comes from shared preferences rather than the intent, so it must have been
        // stored under specId beforehand; an absent value is sent as an empty string.
        presenter.getSpecIdInfo(new SharePreUtils().getString("specId", ""));
    }


    public static SelectSizeActivity selectSizeActivity;

    private void initView() {
        lodingDialog = new LodingDialog(this, 1);
        adpter = new GuideAdapter(SelectSizeActivity.this, listLunbo);
        vp_guide.setAdapter(adpter);
        vp_guide.setOnPageChangeListener(this);
        vp_guide.setCurrentItem(0);
        // The page index is mirrored into the pager's tag and kept current by onPageSelected, so
        // it starts at 0 to match setCurrentItem.
        vp_guide.setTag(R.id.viewpage_postion, 0);
    }


    /**
     * Bound by ButterKnife to the three buttons; back finishes the activity without setting a
     * result.
     */
    @OnClick({R.id.photo_btn, R.id.camera_btn, R.id.back_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.photo_btn:
                // checkPermissions is treated as returning the permissions not yet held; any left
                // over brings up an explanation dialog first, whose confirm button goes on to the
                // request and whose cancel button does nothing.
                List<String> perList = PermissionUtil.checkPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                if (perList.size() > 0) {
                    DialogUtil.showPermissionDialog(SelectSizeActivity.this, "使用该功能需要获取文件存储权限，用来选择要制作的照片", new PhotoDialog.OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            requestPermissionPhoto();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else
                    requestPermissionPhoto();
                break;
            case R.id.camera_btn:
                // Same flow as the album button, with the camera permission added to the storage
                // ones.
                List<String> cameraPer = PermissionUtil.checkPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                if (cameraPer.size() > 0) {
                    DialogUtil.showPermissionDialog(SelectSizeActivity.this, "使用该功能需要获取相机和文件存储权限，用来选择要制作的照片", new PhotoDialog.OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            requestPermissionCAMERA();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else
                    requestPermissionCAMERA();
                break;
        }
    }


    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, nothing happens and no request is started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            String path = CreatPathUtils.createPath(this);
            // From API 24 a file Uri handed to another app throws FileUriExposedException, so a
            // FileProvider content Uri is used there; its authority must match the provider
            // declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                camerauri = FileProvider.getUriForFile(this, "com.melladex.zjz.fileProvider", new File(path));
            } else {
                camerauri = Uri.fromFile(new File(path));
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, camerauri);
            // The write grant lets the camera app write the photo into the Uri given as
            // EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }


    /**
     * Decodes only the header because inJustDecodeBounds is set, so no pixels are loaded. The
     * photo passes if either side is large enough: 480x640 passes on height, 520x400 on width, and
     * 480x580 fails. When the file cannot be decoded, both sizes are -1, so it fails.
     */
    public boolean imgsizeok(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);//此时返回的bitmap为null
        Log.e(TAG, "outHeight: ========" + options.outHeight);
        int h = options.outHeight;//图片高度
        int w = options.outWidth;
        if (w >= 500 || h >= 600) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Resolves a content Uri to a file system path by reading the DATA column of the first row the
     * resolver returns; the cursor is closed before returning.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }


    /**
     * Only the first selected photo is used. A content address is resolved to its file, which both
     * the size check and startCrop use. A photo that fails the size check is cropped only if the
     * user confirms the warning.
     */
    private SelectCallback callback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
            String imgPath = "";
            if(photos.get(0).path.contains("content://")){
                imgPath = getFilePathFromContentUri(Uri.parse(photos.get(0).path), getContentResolver());
                photos.get(0).path = imgPath; // startCrop needs the file, not the content address
            } else {
                imgPath = photos.get(0).path;
            }
            if (!imgsizeok(imgPath)) {
                DialogUtil.showImgokDialog(SelectSizeActivity.this, new PhotoDialog.OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        startCrop(photos);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else {
                startCrop(photos);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Only the first photo is cropped; a null or empty list or a blank path shows a toast instead.
     * The file is wrapped in a FileProvider Uri from API 24 and a plain file Uri below it, the
     * same split as openCamera.
     */
    private void startCrop(List<Photo> photos) {
        if (photos != null && photos.size() > 0 && !TextUtils.isEmpty(photos.get(0).path)){
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.melladex.zjz.fileProvider", new File(photos.get(0).path));
            } else {
                uri = Uri.fromFile(new File(photos.get(0).path));
            }
            cropPhoto(uri);
        } else {
            ToastUtil.showToast("图片不存在或者图片无法读取，请重新选择");
        }
    }


    private final int REQUEST_PERMISSION_CODE = 13;
    private final int SET_PERMISSION_CODE = 14;

    private void requestPermissionPhoto() {
        // The rationale step goes straight to the system request with no extra explanation;
        // onViewClicked shows its own dialog before calling this when permissions are missing.
        AndPermission.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) // 支持传入 android.Manifest.permission.XXX；也支持传入 Permission.XXX；还支持直接传入String，例如"android.permission.CAMERA"。
                .rationale((context, permissions, executor) -> {
                    executor.execute();
                }).onGranted(permissions -> {
            // Storage permission are allowed.
            Log.e(TAG, "用户给权限");
            // The album result arrives in callback, which checks the size of the first photo and
            // crops it.
            EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                    .start(callback);
        }).onDenied(permissions -> {
            // A permanent denial means the system dialog will not appear again, so the only route
            // left is the app's settings screen; an ordinary denial just sets isPermission to
            // false.
            if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                // 这些权限被用户总是拒绝。
                new AlertDialog.Builder(this)
                        .setTitle("权限设置")
                        .setMessage("应用该功能必要的权限已被您拒绝授权，是否前往手动授予该权限？")
                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 如果用户同意去设置：
                                AndPermission.permissionSetting(SelectSizeActivity.this)
                                        .execute();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            } else {
                Log.e(TAG, "用户拒绝权限");
                isPermission = false;
            }
        })
                .start();
    }

    /**
     * Same structure as requestPermissionPhoto with the camera permission added; a grant opens the
     * camera instead of the album.
     */
    private void requestPermissionCAMERA() {
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) // 支持传入 android.Manifest.permission.XXX；也支持传入 Permission.XXX；还支持直接传入String，例如"android.permission.CAMERA"。
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        // 提示用户授权。
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Camera and storage permissions are allowed.
                        Log.e(TAG, "用户给权限");
                        openCamera();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(SelectSizeActivity.this, permissions)) {
                            new AlertDialog.Builder(SelectSizeActivity.this)
                                    .setTitle("权限设置")
                                    .setMessage("应用该功能必要的权限已被您拒绝授权，是否前往手动授予该权限？")
                                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 如果用户同意去设置：
                                            AndPermission.permissionSetting(SelectSizeActivity.this).execute();
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create()
                                    .show();
                        } else {
                            Log.e(TAG, "用户拒绝权限");
                            isPermission = false;
                        }
                    }
                })
                .start();
    }

    /**
     * Set to false when a request is denied without being permanently denied.
     */
    public static boolean isPermission = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is passed on to PermissionUtil.
        PermissionUtil.onRequestPermissionResult(requestCode, permissions, grantResults);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including cancelled ones, reaches PermissionUtil before the checks below.
        PermissionUtil.onActivityResult(requestCode, this);
        // The crop branch is checked first; UCrop.getOutput returns the destination set in
        // cropPhoto, whose path is a real file because cropPhoto builds it with Uri.fromFile.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            getToConfirmPictrue(UCrop.getOutput(data).getPath());
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // A camera photo is cropped straight from camerauri; unlike album photos it goes
            // through no size check. Cancelled captures and crops do nothing.
            cropPhoto(camerauri);
        }
    }

    /**
     * Crops the file at path with the same API 24 Uri split as startCrop, but without its
     * empty-path check.
     */
    private void startCropNew(String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.melladex.zjz.fileProvider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        cropPhoto(uri);
    }

    /**
     * Returns the shorter side from a header-only decode, for example 600 for a 600x800 image. An
     * unreadable file yields -1 from the decoder's unset bounds, and 0 only if decoding throws.
     */
    public int imgSize(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);//此时返回的bitmap为null
            return Math.min(options.outHeight, options.outWidth);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Destination of the most recent crop; each cropPhoto call replaces it with a path from
     * CreatPathUtils.createPath.
     */
    private Uri imageUri;

    public void cropPhoto(Uri uri) {
        // The crop output is a plain file Uri because its path is read back in onActivityResult
        // and turned into a file path for the confirm screen.
        imageUri = Uri.fromFile(new File(CreatPathUtils.createPath(this)));

        UCrop.Options options = new UCrop.Options();

        // 压缩
        options.setCompressionQuality(80);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

        // The crop box ratio is widthPx:heightPx from shared preferences, for instance 295:413
        // gives a portrait box, and the result is scaled down to fit within 1800x1800 as a JPEG at
        // quality 80. start(this) launches the crop screen with UCrop.REQUEST_CROP, which
        // onActivityResult waits for.
        UCrop.of(uri, imageUri)
                .withOptions(options)
                .withAspectRatio(new SharePreUtils().getInt("widthPx", 0), new SharePreUtils().getInt("heightPx", 0))
                .withMaxResultSize(1800, 1800)
                .start(this);
    }

    /**
     * Hands the cropped file path to PictrueConfirmActivity under IMAGEPATH; this screen stays on
     * the back stack underneath it.
     */
    public void getToConfirmPictrue(String imgPath){
        Intent intent = new Intent(this, PictrueConfirmActivity.class);
        intent.putExtra(IMAGEPATH, imgPath);
        startActivity(intent);
    }

    //轮播图
    public class GuideAdapter extends PagerAdapter //继承该父类
    {

        /**
         * Drawable resource ids, one per page; its length is the page count.
         */
        private int[] data;
        private Context context;
        /**
         * Click listener given to each page when non-null.
         */
        private View.OnClickListener mListener;

        //构造函数，参数为1.上下文
        //2.即将要显示的界面的id，放在int数组中的
        public GuideAdapter(Context ctx, int[] list) {
            this.context = ctx;
            this.data = list;
        }

        @Override
        public int getCount() {
            //data是一个int数组，即为要显示的界面数组,返回数组的长度
            return data.length;
        }

        @Override
        // 3.Item过程，类似于适配器中getView方法
        public View instantiateItem(ViewGroup container, int position) {
            // 创建一张要设置为背景的图片
            ImageView imageView = new ImageView (container.getContext());
            // Each page keeps its index in a tag under lunbo_postion.
            imageView.setTag(R.id.lunbo_postion, position);
            imageView.setImageResource(data[position]);
            // 如果传递过来的Listener不为空,将此Listener设置给Item
            if (mListener != null) {
                imageView.setOnClickListener(mListener);
            }
            // 把View加入到容器
            container.addView(imageView);
            // 使图片自适应
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // addView runs first because it gives the image default layout params; before that
            // getLayoutParams would return null. Width is the screen width less dp2px of 40, and
            // height keeps an 888:624 ratio, so on a 1080px screen where dp2px gives 120, width is
            // 960 and height is 960*888/624 = 1366 after integer division.
            layoutParams.width = DpPxUtils.getScreenWidth(context) - DpPxUtils.dp2px(context, 40);
            layoutParams.height = layoutParams.width * 888 / 624;
            imageView.setLayoutParams(layoutParams);
            //将其作为返回值返回
            return imageView;
        }

        // 4.销毁操作
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 从容器中删除View
            container.removeView((View) object);
        }

        /**
         * Each page object is the view itself, so identity is the match test.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            //固定写法..返回第一个参数是否为当前对象第二个参.
            return view == object;
        }

    }


    /**
     * Arrays.binarySearch needs arr sorted ascending for its result to mean anything; a negative
     * index means the value is not found.
     */
    public boolean useArraysBinarySearch(int[] arr, int targetValue) {
        int index = Arrays.binarySearch(arr, targetValue);
        return index >= 0;
    }

    @Override
    public void loading() {
        // Guarded so that repeated calls neither show the dialog twice nor dismiss one that is
        // already hidden.
        if (lodingDialog != null && !lodingDialog.isShowing()) {
            lodingDialog.show();
        }
    }

    @Override
    public void loadingEnd() {
        if (lodingDialog != null && lodingDialog.isShowing()) {
            lodingDialog.dismiss();
        }
    }

    @Override
    public void showSearchData(PreviewPhotoListBean previewPhotoListBean) {

    }

    @Override
    public void showSpecIdInfo(PreviewPhotoListBean previewPhotoListBean) {
        // Only the first entry of the list is used; a null list leaves every label as it was.
        if (previewPhotoListBean.getList() == null) {
            return;
        }
        specTitle = previewPhotoListBean.getList().get(0).getTitle();
        // Each label is set only when its field is non-empty, so a missing field keeps the text
        // the label already had.
        if(!TextUtils.isEmpty(previewPhotoListBean.getList().get(0).getTitle())){
            title_tx.setText("规格名称:" + previewPhotoListBean.getList().get(0).getTitle());
        }


        if (!TextUtils.isEmpty(previewPhotoListBean.getList().get(0).getWidthCm())) {
            printsize_tx.setText("打印尺寸:" + previewPhotoListBean.getList().get(0).getWidthCm() + "*" + previewPhotoListBean.getList().get(0).getHeightCm() + "cm");
        }

        if (!TextUtils.isEmpty(previewPhotoListBean.getList().get(0).getWidthPx() + "")) {
            pxsize_tx.setText("像素尺寸:" + previewPhotoListBean.getList().get(0).getWidthPx() + "*" + previewPhotoListBean.getList().get(0).getHeightPx() + "px");
        }

        // Color.parseColor accepts forms like #RRGGBB and throws IllegalArgumentException for text
        // it cannot read. With a colour, the first swatch shows it and the other two are hidden;
        // without one, all three swatches are shown with their layout backgrounds.
        if(!TextUtils.isEmpty(previewPhotoListBean.getList().get(0).getColor())) {
            color_1.setBackgroundColor(Color.parseColor(previewPhotoListBean.getList().get(0).getColor()));
            color_2.setVisibility(View.GONE);
            color_3.setVisibility(View.GONE);
        } else {
            color_1.setVisibility(View.VISIBLE);
            color_2.setVisibility(View.VISIBLE);
            color_3.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(previewPhotoListBean.getList().get(0).getInfo())) {
            info_tx.setText("规格详情:\n" + previewPhotoListBean.getList().get(0).getInfo());
        }
    }

    @Override
    public void getPreViewPhotoError(String err) {
        ToastUtil.showToast(err, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void getSearchDataFailed() {

    }

    @Override
    public void showSearchListData(PreviewPhotoListBean previewPhotoListBean) {

    }

    @Override
    public void showSearchListDataOld(PreviewPhotoListBean previewPhotoListBean) {

    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the pager tag equal to the current page, matching the 0 set in initView. The
        // selected page's dot gets point1 and the others get point2; the three cases match the
        // three guide images, and any other position changes only the tag.
        vp_guide.setTag(R.id.viewpage_postion, position);
        switch (position) {
            case 0:
                guide_point1.setBackground(getResources().getDrawable(R.mipmap.point1));
                guide_point2.setBackground(getResources().getDrawable(R.mipmap.point2));
                guide_point3.setBackground(getResources().getDrawable(R.mipmap.point2));
                guide_point_layout.setVisibility(View.VISIBLE);
                break;

            case 1:
                guide_point1.setBackground(getResources().getDrawable(R.mipmap.point2));
                guide_point2.setBackground(getResources().getDrawable(R.mipmap.point1));
                guide_point3.setBackground(getResources().getDrawable(R.mipmap.point2));
                guide_point_layout.setVisibility(View.VISIBLE);
                break;

            case 2:
                guide_point1.setBackground(getResources().getDrawable(R.mipmap.point2));
                guide_point2.setBackground(getResources().getDrawable(R.mipmap.point2));
                guide_point3.setBackground(getResources().getDrawable(R.mipmap.point1));
                guide_point_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
