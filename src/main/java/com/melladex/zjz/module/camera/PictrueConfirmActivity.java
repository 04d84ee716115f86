/*
 * Shows a photo whose path arrives in the "imgpath" extra and, when confirm is tapped, runs
 * segmentation through CameraContract.Presenter, saves the result and opens EditPhotoActivity.
 * Users whose id is 0 are sent to LoginActivity with request code 888 first, and segmentation
 * starts when that screen returns with ret "0". The presenter reaches this screen through
 * setPresenter, called while CameraPresenter is constructed in onCreate. A loading dialog built in
 * onResume covers the asynchronous work, and a static field holds the most recently created
 * instance.
 */
package com.melladex.zjz.module.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.dialog.LodingDialog;
import com.melladex.zjz.dialog.PhotoDialog;
import com.melladex.zjz.module.editphoto.EditPhotoActivity;
import com.melladex.zjz.module.login.LoginActivity;
import com.melladex.zjz.utils.DialogUtil;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.utils.ZjzPhotoUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PictrueConfirmActivity extends BaseActivity implements View.OnClickListener, CameraContract.View {
    private CameraContract.Presenter presenter;
    private ImageView photo;
    private Button connfirm,cancel;//确认、取消按钮
    private Bitmap mainBitmap;//获取的图片
    private LodingDialog lodingDialog;//加载dialog
    private String imagePath;//图片路径

    /**
     * 保存自己本身
     */
    public static PictrueConfirmActivity pictrueConfirmActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrueconfirm);
        // The new presenter calls setPresenter on this view, so presenter is set before any click
        // can arrive.
        new CameraPresenter(this);
        initView();
        initData();
        // Assigned last, after layout and data are ready; the static keeps pointing at this
        // instance after it finishes until another one replaces it.
        pictrueConfirmActivity = PictrueConfirmActivity.this;
    }

    /**
     * 初始化页面布局
     */
    private void initView() {
        photo = findViewById(R.id.pictruecancelconnfirm_image);
        connfirm = findViewById(R.id.pictrueconfirm);
        cancel = findViewById(R.id.pictruecancel);
        cancel.setOnClickListener(this);
        connfirm.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imagePath = getIntent().getStringExtra("imgpath");
        // decodeFile yields null for a missing or undecodable path; segbody later catches that and
        // shows a toast instead of starting work.
        mainBitmap = BitmapFactory.decodeFile(imagePath);
        photo.setImageBitmap(mainBitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is created on the first resume and kept, so loadingEnd dismisses the one that
        // loading() showed; loading() does nothing before the first onResume.
        if (lodingDialog == null) lodingDialog= new LodingDialog(this,1);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId==R.id.pictruecancel){
            finish();
        }else if(viewId==R.id.pictrueconfirm){
            // An id of 0 counts as not logged in.
            if (UserUtil.getInstance().getId()!=0){
                if(presenter == null) return;
                segbody(mainBitmap);
                // The original image path is stored right after segmentation is started; the
                // result arrives asynchronously.
                new SharePreUtils().putString("originalimgurl",imagePath);
            }else{
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isfrom","1");
                startActivityForResult(intent,888);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 (the value of RESULT_CANCELED) together with a "ret" extra of "0"
        // from request 888 resumes segmentation.
        if(resultCode==0){
            if (requestCode == 888) {
                if (data!=null&&"0".equals(data.getStringExtra("ret"))){
                    if(presenter == null) return;
                    segbody(mainBitmap);
                    new SharePreUtils().putString("originalimgurl",imagePath);
                }
            }
        }
    }

    @Override
    public void setPresenter(CameraContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void getPreViewPhotoError(String errorMsg) {
        // Confirming the dialog closes this screen; cancelling leaves the user here to retry.
        DialogUtil.showCheckFaceDialog(this, new PhotoDialog.OnDialogClickListener() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }


    @Override
    public void loading() {
        if(lodingDialog!=null)
            if(!lodingDialog.isShowing()) lodingDialog.show();
    }

    @Override
    public void loadingEnd() {
        if(lodingDialog!=null&&lodingDialog.isShowing()){
            lodingDialog.dialogDismiss();
        }
    }
    /**
     * Shows the loading dialog, then subscribes; observeOn puts both the saving map and the
     * subscriber on the main thread.
     */
    private void segbody(Bitmap bitmap) {
        if(bitmap==null){
            ToastUtil.showToast("获取图片失败，换一张再试");
            return;
        }
        loading();
        presenter.segbody(this,bitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .map(resultBitmap -> {
                    Log.e("down1","---------1 抠图完成，保存抠图图片");
                    String netKeyimgsavaPath = ZjzPhotoUtil.setkeybitmappath(PictrueConfirmActivity.this, resultBitmap, false);
                    // A null save path makes the map emit null, which onNext reports as a failed
                    // segmentation rather than an error.
                    if(netKeyimgsavaPath == null) {
                        return null;
                    }else {
                        new SharePreUtils().putString("rxktimgurl", ZjzPhotoUtil.setkeybitmappath(PictrueConfirmActivity.this, resultBitmap, false));
                        return resultBitmap;
                    }

                }).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
                loadingEnd();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loadingEnd();
                // Server-side failures show their own text; decode, download and other errors fall
                // back to the generic message.
                if(e instanceof CameraPresenter.MsgException){
                    ToastUtil.showToast(((CameraPresenter.MsgException) e).msg());
                }else {
                    ToastUtil.showToast("抠图失败，请换张图片再试");
                }
            }

            @Override
            public void onNext(Bitmap resultBitmap) {
                // Success opens the editor and closes this screen; completion then dismisses the
                // dialog through onCompleted.
                if(resultBitmap !=null) {
                    Log.e("down1","---------2保存完成");
                    Intent intent = new Intent(PictrueConfirmActivity.this, EditPhotoActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    ToastUtil.showToast("抠图失败，请换张图片再试");
                }
            }
        });


    }



}
