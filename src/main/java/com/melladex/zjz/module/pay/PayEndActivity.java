/*
 * Shows the outcome of a payment and finishes off a paid order. Each resume asks the presenter for
 * the status of the order. getOrderStuatusSuccess then does one of two things. On an unpaid reply
 * it shows the unpaid state, whose refresh button asks again. On the first paid reply it fills in
 * the receipt, records the image paths under the order, saves the images to a public folder and to
 * the gallery, and uploads them. isPaySuccess guards that work and changes what the second button
 * does. Both the home button and the back key return to MainActivity with CLEAR_TOP.
 */
package com.melladex.zjz.module.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;
import com.melladex.zjz.R;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.pay.UpPhotoResult;
import com.melladex.zjz.bean.pay.WechatPayParameter;
import com.melladex.zjz.bean.pay.priceListResult;
import com.melladex.zjz.module.orderlist.OrderListActivity;
import com.melladex.zjz.utils.BitmapUtils;
import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.SaveImgToGalleryUtils;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.utils.encrypt.EncrpytBitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PayEndActivity extends BaseActivity implements View.OnClickListener, PayContract.View {
    private static final String TAG = "支付结果";

    private ImageView back;
    /**
     * 支付成功布局
     */
    private LinearLayout paysuccessLayout;
    private TextView paySuccessAmout;
    private TextView paySuccessOrderNum, paySuccessTime;
    private TextView toMainpage, viewOrder;
    /**
     * Set by the first paid reply and cleared by an unpaid one. It decides whether the second
     * button refreshes the status or opens the order list.
     */
    private boolean isPaySuccess = false;
    private PayContract.Presenter presenter;
    private TextView pay_tx, payinfo_tx;
    private ImageView paystatus_img;
    private SpinKitView progressbar;
    /**
     * Comes from the starting intent, then is replaced by the id in the paid reply.
     */
    private String orderId;
    private LinearLayout address_lay;
    /**
     * Set by the save callbacks; it stays true once any image reaches the gallery.
     */
    private boolean savedToAlbum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_end);
        new PayPresenter(this);
        initView();
        initData();
    }

    private void initData() {
        orderId = getIntent().getStringExtra("orderId");
    }

    private void initView() {
        back = findViewById(R.id.submit_back);

        paysuccessLayout = findViewById(R.id.submit_paysuccess_layout);
        paySuccessAmout = findViewById(R.id.submit_pay_success_amout);
        paySuccessOrderNum = findViewById(R.id.submit_pay_success_order_num);
        paySuccessTime = findViewById(R.id.submit_pay_success_order_paytime);
        toMainpage = findViewById(R.id.submit_pay_success_tomianpage);
        viewOrder = findViewById(R.id.submit_pay_success_vieworder);
        pay_tx = findViewById(R.id.pay_tx);
        payinfo_tx = findViewById(R.id.payinfo_tx);
        paystatus_img = findViewById(R.id.paystatus_img);
        progressbar = findViewById(R.id.progressbar);
        address_lay = findViewById(R.id.address_lay);
        Sprite fadingCircle = new FadingCircle();
        progressbar.setIndeterminateDrawable(fadingCircle);
        toMainpage.setOnClickListener(this);
        viewOrder.setOnClickListener(this);
        address_lay.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Goes back to MainActivity with CLEAR_TOP and closes this screen.
            case R.id.submit_pay_success_tomianpage:
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.submit_pay_success_vieworder:
                // While unpaid this button is labelled as a refresh and queries the status again.
                // Once paid it opens the order list with isfrom 1 and closes this screen.
                if (!isPaySuccess) {
                    presenter.getOrderStatus(orderId);
                } else {
                    Intent orderListIntent = new Intent();
                    orderListIntent.setClass(this, OrderListActivity.class);
                    orderListIntent.putExtra("isfrom", 1);
                    startActivity(orderListIntent);
                    finish();
                }
                break;
            case R.id.address_lay:
                // On return, onResume queries again, and the reply hides the address row once the
                // order has a consignee name.
                Intent addressIntent = new Intent(this, AddressActivity.class);
                addressIntent.putExtra("isfrom", 1);
                addressIntent.putExtra("orderId", orderId);
                startActivity(addressIntent);
                break;
        }
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void prewxpaySuccess(WechatPayParameter pay) {

    }

    @Override
    public void prezfbpaySuccess(WechatPayParameter pay) {

    }

    @Override
    public void getpricelist(List<priceListResult> result) {

    }

    @Override
    public void getOrderStuatusSuccess(Order order) {
        // Status 1 counts as paid; any other value shows the unpaid state.
        if (order.getStatus() == 1) {
            // The address row shows only for types 5 and 6, and only while the order has no
            // consignee info or an empty name. It is updated on every reply, even after the paid
            // steps have run.
            if (order.getPhotoType() == 5||order.getPhotoType() == 6) {
                if (order.getConsigneeInfo()==null||TextUtils.isEmpty(order.getConsigneeInfo().getConsigneeName()))
                address_lay.setVisibility(View.VISIBLE);
                else
                    address_lay.setVisibility(View.GONE);
            } else
                address_lay.setVisibility(View.GONE);
            if (isPaySuccess) return; // shown, saved and uploaded on the first paid reply
            isPaySuccess = true;
            paysuccessLayout.setVisibility(View.VISIBLE);
            pay_tx.setText("支付完成");
            payinfo_tx.setVisibility(View.VISIBLE);
            paystatus_img.setBackgroundResource(R.mipmap.submit_paychoice);
            toMainpage.setText("返回首页");
            viewOrder.setText("购买记录");
            paySuccessAmout.setText("实付：" + order.getPrice() + "元");
            paySuccessOrderNum.setText("订单编号：" + order.getOrderNo());
            paySuccessTime.setText("支付时间：" + order.getCreateTime());
            // From here on the server's order id is used, both for later status queries and for
            // the prefs opened below.
            orderId = order.getOrderId() + "";
            // orderPre keeps the source paths under target, typeset and bigTarget. The save
            // callbacks add the paths of the saved copies under pay_ plus the type. oldimgurl is
            // copied over unchanged.
            SharePreUtils orderPre = new SharePreUtils(orderId);
            SharePreUtils globalPre = new SharePreUtils();
            orderPre.putString("oldimgurl", globalPre.getString("oldimgurl", ""));
            // Every type except 4 uploads the target image when its path is set. So type 2 can
            // upload target and typeset, types 3, 5 and 6 target and bigTarget, type 4 bigTarget
            // only, and type 0 target only.
            if (order.getPhotoType()!= 4&&!TextUtils.isEmpty(new SharePreUtils().getString("targetimgurl", ""))) {
            upimgfile(EncrpytBitmapUtils.decodeBitmap(new File(new SharePreUtils().getString("targetimgurl", ""))),order.getOrderId(),"target");
            orderPre.putString("target", globalPre.getString("targetimgurl", ""));
            }
            if (order.getPhotoType()==2&&!TextUtils.isEmpty(new SharePreUtils().getString("typesetimgurl", ""))) {
            upprintfile(EncrpytBitmapUtils.decodeBitmap(new File(new SharePreUtils().getString("typesetimgurl", ""))),order.getOrderId(),"typeset");
            orderPre.putString("typeset", globalPre.getString("typesetimgurl", ""));
            }
            // Types 3, 4, 5 and 6 upload the big image. For other types the else branch records
            // its path without uploading, and only when hasbigimg is set.
            if ((order.getPhotoType()==4||order.getPhotoType()==3||order.getPhotoType()==5||order.getPhotoType()==6)&&!TextUtils.isEmpty(new SharePreUtils().getString("bigtargetimgurl", ""))) {
                upprintfile(EncrpytBitmapUtils.decodeBitmap(new File(new SharePreUtils().getString("bigtargetimgurl", ""))),order.getOrderId(),"bigTarget");
                orderPre.putString("bigTarget", globalPre.getString("bigtargetimgurl", ""));
            }
            else if (new SharePreUtils().getBoolean("hasbigimg", false)&&!TextUtils.isEmpty(new SharePreUtils().getString("bigtargetimgurl", "")))
            orderPre.putString("bigTarget", globalPre.getString("bigtargetimgurl", ""));
            // Reads savedToAlbum as it stands when this line runs.
            Toast.makeText(this,savedToAlbum ? "保存成功,可前往系统相册查看" : "照片保存失败",Toast.LENGTH_LONG).show();
        } else {
            // Resetting the flag means a later paid reply runs the paid steps again.
            isPaySuccess = false;
            paysuccessLayout.setVisibility(View.VISIBLE);
            pay_tx.setText("未完成支付");
            payinfo_tx.setVisibility(View.GONE);
            paystatus_img.setBackgroundResource(R.mipmap.submit_pay_success);
            toMainpage.setText("返回");
            viewOrder.setText("刷新");
            ToastUtil.showToast("支付未成功,点击刷新获取支付状态", true);
        }
    }

    /**
     * Saves the image under type plus order id, e.g. "target42", then copies it to the gallery,
     * stores the path under "pay_" + type in the order's prefs and uploads it. On an I/O or folder
     * failure, nothing is recorded or uploaded, and the paid screen says the photo was not saved.
     */
    public  void upimgfile(final Bitmap bmp,int orderid,String type){
        BitmapUtils.saveBitmapToDir(this,  CreatPathUtils.createPublicPath(this),type+orderid, bmp, false, new SaveBitmapCallBack() {
            @Override
            public void onIOFailed(IOException e) {

            }

            @Override
            public void onSuccess(File file) {
                // A gallery copy counts as saved only when the call returns non-null; the OR keeps
                // an earlier success.
                savedToAlbum |= SaveImgToGalleryUtils.saveImageToGallery(PayEndActivity.this, type+orderid, bmp) != null;
                SharePreUtils spu = new SharePreUtils(orderid + "");
                spu.putString("pay_" + type, file.getPath());
                presenter.upzjzphoto(file.getPath(), UserUtil.getInstance().getId()+"", orderid + "",type);
            }

            @Override
            public void onCreateDirFailed() {

            }
        });
    }
    /**
     * Same steps as upimgfile: it saves under the type plus the order id, copies to the gallery,
     * records the path under pay_ plus the type, and uploads with the type as the folder.
     */
    public  void upprintfile(final Bitmap bmp,int orderid,String type){
        BitmapUtils.saveBitmapToDir(this,  CreatPathUtils.createPublicPath(this),type+orderid, bmp, false, new SaveBitmapCallBack() {
            @Override
            public void onIOFailed(IOException e) {

            }

            @Override
            public void onSuccess(File file) {
                savedToAlbum |= SaveImgToGalleryUtils.saveImageToGallery(PayEndActivity.this, type+orderid, bmp) != null;
                SharePreUtils spu = new SharePreUtils(orderid + "");
                spu.putString("pay_" + type, file.getPath());
                presenter.upzjzphoto(file.getPath(), UserUtil.getInstance().getId()+"", orderid + "",type);
            }

            @Override
            public void onCreateDirFailed() {

            }
        });
    }

    @Override
    public void getOrderStuatusFailed(String err) {
    }

    @Override
    public void geteditorder(String code) {

    }

    @Override
    public void getupphoto(UpPhotoResult result) {
    }

    @Override
    public void prepayFailed() {

    }

    @Override
    public void loading() {
        // Shows the spinner set up in initView; loadingEnd hides it.
        progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadingEnd() {
        progressbar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every return, e.g. from the address screen. Once the order was shown paid,
        // a reply only updates the address row; the save and upload steps ran with the first.
        presenter.getOrderStatus(orderId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, returning to MainActivity with CLEAR_TOP like the
        // home button. Repeats from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
