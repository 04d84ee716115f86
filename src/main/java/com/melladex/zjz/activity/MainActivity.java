/*
 * Runs the app's home screen: four tab fragments share one frame and are switched by hiding the
 * shown one and showing the chosen one, with mIndex as the requested tab and mCurrentTabIndex as
 * the visible one. The camera button stores a preset pixel size in shared preferences and opens
 * size selection. cropPhoto hands an image to UCrop, and onActivityResult forwards the cropped
 * file's path to the confirmation screen. Saved state carries the permission list so that a
 * recreated screen restarts from the splash when permissions changed. The activity publishes
 * itself through MyApplication.mainActivity until destroyed and prunes old files when created.
 */
package com.melladex.zjz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.yalantis.ucrop.UCrop;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.log.L;
import com.melladex.zjz.module.camera.PictrueConfirmActivity;
import com.melladex.zjz.module.login.LoginActivity;
import com.melladex.zjz.module.mine.MineFragment;
import com.melladex.zjz.module.orderlist.OrderFragment;
import com.melladex.zjz.module.selectsize.SelectSizeActivity;
import com.melladex.zjz.module.selectsize.SelectSizeFragment;
import com.melladex.zjz.module.splash.SplashActivity;
import com.melladex.zjz.module.update.AppDownLoad;
import com.melladex.zjz.module.util.UtilFragment;
import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.PermissionUtil;
import com.melladex.zjz.utils.PublicUtil;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    private static final String TAG = "主页";
    /**
     * Intent extra key under which getToConfirmPictrue passes the cropped image path.
     */
    public static final String IMAGEPATH = "imgpath";
    private final int REQUEST_PERMISSION_CODE = 13;
    private final int SET_PERMISSION_CODE = 14;
    private final int REQUEST_LOGIN_CODE = 15;

    public static boolean isPermission = true;

    /**
     * Destination Uri of the latest crop, set again on each cropPhoto call.
     */
    private Uri imageUri;

    private TextView albumLayout, util_lay, mine_layout;
    private ImageView takepictrueLayout, center_img;

    /**
     * Shares index order with mTabs (0 util, 1 size, 2 order, 3 mine); initselectview uses one
     * index for both arrays.
     */
    private Fragment[] mFragments;
    @BindView(R.id.camera_btn)
    ImageView camera_btn;
    @BindView(R.id.util_btn)
    TextView util_btn;
    @BindView(R.id.my_btn)
    TextView my_btn;
    @BindView(R.id.size_btn)
    TextView size_btn;
    @BindView(R.id.order_btn)
    TextView order_btn;
    @BindView(R.id.frame_layout)
    FrameLayout frame_layout;
    private TextView[] mTabs;
    private int mIndex;
    private int mCurrentTabIndex;
    private MineFragment mineFragment;
    private SelectSizeFragment selectSizeFragment;
    private UtilFragment utilFragment;
    private OrderFragment orderFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initfragment adds the four tabs anew, so fragments of a recreated screen are not restored
        // beside them; returnInstanceState still reads the saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        MyApplication.mainActivity = this;
        if (savedInstanceState != null) {
            returnInstanceState(savedInstanceState);
        }
        AppDownLoad.create(this).checkVersion();
        initfragment();
        // Deletes entries older than three hours in that directory on each creation; see
        // removeFile.
        removeFile(CreatPathUtils.getremovepath1(this));
    }

    public void initfragment() {
        selectSizeFragment = new SelectSizeFragment();
        utilFragment = new UtilFragment();
        orderFragment = new OrderFragment();
        mineFragment = new MineFragment();

        mFragments = new Fragment[]{utilFragment, selectSizeFragment, orderFragment, mineFragment};

        mTabs = new TextView[4];
        mTabs[0] = util_btn;
        mTabs[1] = size_btn;
        mTabs[2] = order_btn;
        mTabs[3] = my_btn;

        // All four fragments are added in a single commit, so later tab switches only hide and
        // show; the size fragment is the only visible one, which matches mCurrentTabIndex being 1
        // below.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, utilFragment)
                .hide(utilFragment)
                .add(R.id.frame_layout, selectSizeFragment)
                .add(R.id.frame_layout, orderFragment)
                .hide(orderFragment)
                .add(R.id.frame_layout, mineFragment)
                .hide(mineFragment)
                .show(selectSizeFragment)
                .commit();
        // Recording tab 1 as current lets the first click on another tab hide the size fragment.
        mTabs[1].setSelected(true);
        mCurrentTabIndex=1;
    }

    @OnClick({R.id.util_btn, R.id.size_btn, R.id.order_btn, R.id.my_btn, R.id.camera_btn})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.util_btn:
                mIndex = 0;
                initselectview();
                break;
            case R.id.size_btn:
                mIndex=1;
                initselectview();
                break;
            case R.id.order_btn:
                mIndex=2;
                // A user id of 0 counts as logged out: the login screen opens and the visible tab
                // stays as it is.
                if (UserUtil.getInstance().getId() != 0) {
                    initselectview();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.my_btn:
                mIndex=3;
                initselectview();
                break;
            case R.id.camera_btn:
                // Presets width 295 and height 413; cropPhoto later reads these keys as the crop
                // aspect ratio, giving a 295:413 frame.
                new SharePreUtils().putInt("widthPx", 295);
                new SharePreUtils().putInt("heightPx", 413);
                new SharePreUtils().putString("specId", "1");
                new SharePreUtils().putString("SpecColor", "");
                Intent selectSizeIntent = new Intent(this, SelectSizeActivity.class);
                selectSizeIntent.putExtra("title","一寸照片");
                startActivity(selectSizeIntent);
                break;
        }
    }
    public void initselectview() {
        // Clicking the shown tab again makes no transaction; only the selection flags below run.
        if (mCurrentTabIndex != mIndex) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(mFragments[mCurrentTabIndex]);
            // Covers a fragment that is not attached yet; after initfragment all four are added,
            // so normally only hide and show run.
            if (!mFragments[mIndex].isAdded()) {
                trx.add(R.id.frame_layout, mFragments[mIndex]);
            }
            trx.show(mFragments[mIndex]).commit();
        }
        // Clears the old tab before marking the new one; when both indexes are equal, the same
        // view ends selected.
        mTabs[mCurrentTabIndex].setSelected(false);
        mTabs[mIndex].setSelected(true);
        mCurrentTabIndex = mIndex;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to PermissionUtil first, whatever its request code; only a
        // successful crop continues to the confirmation screen.
        PermissionUtil.onActivityResult(requestCode, this);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop.getOutput returns the destination given in cropPhoto, so this path is the file
            // under imageUri.
            getToConfirmPictrue(UCrop.getOutput(data).getPath());
        }
    }

    public void getToConfirmPictrue(String img) {
        Intent intent = new Intent(this, PictrueConfirmActivity.class);
        intent.putExtra(IMAGEPATH, img);
        startActivity(intent);
    }
    private void startCropNew(String path ) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MainActivity.this,
                    MyApplication.FILE_PROVIDER, new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        cropPhoto(uri,new File(path));
    }

    public void cropPhoto(Uri uri, File tempFile) {
        imageUri = Uri.fromFile(new File(CreatPathUtils.createPath(MainActivity.this)));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(80);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        UCrop req = UCrop.of(uri, imageUri).withOptions(options);
        // The ratio comes from the stored widthPx and heightPx, for example 295 and 413 after the
        // camera button; either reads as 0 when never stored.
        req.withAspectRatio(new SharePreUtils().getInt("widthPx",0),new SharePreUtils().getInt("heightPx",0));
        // Caps the output at 1800 by 1800 pixels; start(this) launches with UCrop.REQUEST_CROP, so
        // the result returns to onActivityResult here.
        req.withMaxResultSize(1800,1800).start(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so that the saved bundle carries both values.
        outState.putBoolean("isCheck", isCheck);//保存app状态时保存当前权限状态
        outState.putStringArrayList("permission", PublicUtil.getPermission(this));
        super.onSaveInstanceState(outState);
    }

    protected void returnInstanceState(Bundle savedInstanceState) {
        isCheck = savedInstanceState.getBoolean("isCheck");
        if (savedInstanceState != null) {
            ArrayList<String> currentPermissions = PublicUtil.getPermission(this);//当前app的权限
            ArrayList<String> savedPermissions = savedInstanceState.getStringArrayList("permission");//保存的权限
            // When the current permissions differ from the saved ones, the splash starts in a new,
            // cleared task and this activity finishes; onCreate still goes on to build the tabs
            // afterwards.
            if (PublicUtil.checkPermissionHasChanged(currentPermissions, savedPermissions)) {
                L.e("某些权限被拒绝");
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Time of the last back press in milliseconds; 0 means no press yet.
     */
    private long exitTime = 0;
    private boolean isCheck = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the application object keeps no destroyed activity.
        MyApplication.mainActivity = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the repeats sent while the key is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Two presses less than 2000 ms apart exit: a press at t=0 shows the toast, a press at
            // t=1500 clears the user data and finishes, and a press at t=2500 would only show the
            // toast again.
            if ((System.currentTimeMillis() - exitTime) < 2000) {
                UserUtil.getInstance().clearAll();
                finish();
            } else {
                exitTime = System.currentTimeMillis();
                ToastUtil.showToast("再按一次退出证件照相机");
            }
            // Returning true consumes the back key, so the default back handling does not also
            // finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void removeFile(String dir) {
        File file = new File(dir);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read.
            if (files == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            for (File f : files) {
                // 3*60*60*1000 is 10,800,000 ms, or three hours; only direct children are checked,
                // and the result of delete is ignored.
                if (currentTime - f.lastModified() > 3 * 60 * 60 * 1000) {
                    f.delete();
                }
            }
        }
    }
}
