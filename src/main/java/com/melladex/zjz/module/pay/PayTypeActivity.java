/*
 * Shows an order's description and price, lets the user pick a payment type, and on submit asks
 * the presenter for a prepay through prewxpay or prezfbpay. The presenter answers through
 * prewxpaySuccess, which either sends a WeChat SDK PayReq or goes straight to PayEndActivity, or
 * through prezfbpaySuccess, which opens PayWebActivity with a pay URL. Both paths copy the working
 * image URLs from the default preferences into a preferences store named by the order id, so the
 * order can be paid again later. The WeChat result comes back as a "pay_broadcastreceiver"
 * broadcast: MyReceiver turns it into a message, and MyHandler opens PayEndActivity or shows a
 * toast.
 */
package com.melladex.zjz.module.pay;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melladex.zjz.R;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.pay.UpPhotoResult;
import com.melladex.zjz.bean.pay.WechatPayParameter;
import com.melladex.zjz.bean.pay.priceListResult;
import com.melladex.zjz.module.login.LoginModel;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.SplashErrorDialog;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PayTypeActivity extends BaseActivity implements PayContract.View {

    private static final String TAG = "支付";

    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.orderid_tx)
    TextView orderid_tx;
    @BindView(R.id.orderinfo_tx)
    TextView orderinfo_tx;
    @BindView(R.id.orderprice_tx)
    TextView orderprice_tx;
    @BindView(R.id.submit_pay)
    Button submit_pay;
    @BindView(R.id.alipay_layout)
    LinearLayout alipay_layout;
    @BindView(R.id.alipay_img)
    ImageView alipay_img;
    @BindView(R.id.wechat_layout)
    LinearLayout wechat_layout;
    @BindView(R.id.wechat_img)
    ImageView wechat_img;
    @BindView(R.id.progressbar)
    SpinKitView progressbar;

    /**
     * Assigned only in setPresenter. Every presenter call in this class assumes it is already set.
     */
    private PayContract.Presenter presenter;
    private String orderinfo;
    private String orderprice;
    public static final String ORDER = "order";
    public static final String ORDER_STATUS = "order_status";
    private int photoType;

    /**
     * Submit sends value 1 to prewxpay and any other value to prezfbpay. initView forces 2 when no
     * WeChat app id is stored.
     */
    private int payType = 1; //支付类型 1微信 2支付宝
    private boolean isPaySuccess = false; //是否支付成功
    private String totalFee;
    private String orderId; //订单id
    private String imgurl;
    private String oldimgurl; //原图片地址
    private MyReceiver receiver;
    private boolean iszjzlay = true;
    private boolean isprintlay = false;
    private List<priceListResult> pricelist = new ArrayList<>();
    /**
     * Set once the SDK request is sent. onResume reads it to hide the spinner that loading()
     * showed.
     */
    private boolean isback = false;
    /**
     * A value of 1 means an existing order is being paid again: orderId comes from the intent, and
     * its image URLs are restored from the per-order preferences.
     */
    private int isnewpay=0; //是否支付完成,再次支付   1再次支付
    /**
     * Cleared only by the timer from startTime, two seconds after a tap, not by any presenter
     * callback.
     */
    private boolean isclick=false; //控制点击支付  防止连点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type);
        new PayPresenter(this);
        // The handler is created before initData registers MyReceiver, because onReceive posts
        // through this field.
        handler = new MyHandler(this);
        initView();
        initData();
        // Prepending "" means the string is never empty, so in practice an id of 0 is what
        // triggers a login before the price list is loaded.
        if (TextUtils.isEmpty("" + UserUtil.getInstance().getId()) || UserUtil.getInstance().getId() == 0) {

            new LoginModel().login(MyApplication.UUID, MyApplication.ParamId, MyApplication.PackName, new LoginModel.LoginCallBack() {
                @Override
                public void onSuccess() {
                    // The id is read again here, after login has filled in the user.
                    presenter.getpricelist("" + UserUtil.getInstance().getId());
                }

                @Override
                public void onFailed() {
                    showErrorDialog();
                }
            });
        } else {
            presenter.getpricelist("" + UserUtil.getInstance().getId());
        }
    }

    /**
     * The positive button relaunches the app. The negative button copies a fixed contact string to
     * the clipboard and shows a toast.
     */
    public void showErrorDialog() {

        new SplashErrorDialog(this).builder()
                .setTitle("温馨提示")
                .setMsg("登录状态已失效,重启APP后恢复。")
                .setPositiveButton("重启", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the launch intent with CLEAR_TOP and then kills the current
                        // process, so the relaunch begins in a fresh process.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).setNegativeButton("联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToastUtil.showToast("客服微信号已复制");

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", "10000000000"));
            }
        }).show();
    }


    //初始化view
    private void initView() {
        progressbar = findViewById(R.id.progressbar);
        FadingCircle fadingCircle = new FadingCircle();
        progressbar.setIndeterminateDrawable(fadingCircle);

        // With no WeChat app id, the WeChat row is hidden and type 2 is selected, so submit can
        // only reach prezfbpay.
        if (TextUtils.isEmpty(UserUtil.getInstance().getWxappid())) {
            wechat_layout.setVisibility(View.GONE);
            setPayType(2);
        }
    }

    //设置数据
    private void initData() {
        Intent intent = getIntent();
        isnewpay=intent.getIntExtra("isnewpay",0);
        orderinfo = intent.getStringExtra("orderinfo");
        orderprice = intent.getStringExtra("orderprice");
        // The price string from the intent is sent unchanged as the fee, for example "25.00".
        totalFee = orderprice; // the prepay requests send totalFee
        photoType = intent.getIntExtra("phototype", 0);

        // This copy runs the reverse of setnopaydata. The entries target, typeset, bigTarget and
        // oldimgurl move from the store named by orderId into the default store as targetimgurl,
        // typesetimgurl, bigtargetimgurl and oldimgurl.
        if(isnewpay==1){
            orderId=intent.getStringExtra("orderId");
            new SharePreUtils().putString("targetimgurl",new SharePreUtils(orderId).getString("target",""));
            new SharePreUtils().putString("typesetimgurl",new SharePreUtils(orderId).getString("typeset",""));
            new SharePreUtils().putString("bigtargetimgurl",new SharePreUtils(orderId).getString("bigTarget",""));
            new SharePreUtils().putString("oldimgurl",new SharePreUtils(orderId).getString("oldimgurl",""));
        }
        // Read after the repay copy, so a repaid order uses its own restored original-image URL.
        oldimgurl = new SharePreUtils().getString("oldimgurl", ""); // the prepay requests send it
        receiver = new MyReceiver();  //动态注册广播
        IntentFilter intentFilter = new IntentFilter("pay_broadcastreceiver");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered. It is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        orderinfo_tx.setText(orderinfo);
        orderprice_tx.setText(orderprice + "元");
    }

    /**
     * Stores the type and swaps the chosen and unchosen icons between the two rows.
     */
    private void setPayType(int type) {
        payType = type;
        if (type == 2) {
            alipay_img.setImageResource(R.mipmap.submit_paychoice);
            wechat_img.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipay_img.setImageResource(R.mipmap.submit_pay_unchoice);
            wechat_img.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @OnClick({R.id.back_img, R.id.submit_pay, R.id.alipay_layout, R.id.wechat_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.submit_pay:

                // The first tap sets the guard, and any further tap within two seconds does
                // nothing.
                if(!isclick) {
                    isclick=true;
                    startTime();
                    if (payType == 1) {
                        // specId and specColorTx are read from the default preferences at tap
                        // time. On a first payment orderId is still null until a success callback
                        // assigns it, and later taps reuse that assigned id.
                        presenter.prewxpay(orderId, "" + UserUtil.getInstance().getId(), new SharePreUtils().getString("specId", ""), new SharePreUtils().getString("specColorTx", ""), oldimgurl, totalFee, "" + photoType);
                    } else {
                        presenter.prezfbpay(orderId, "" + UserUtil.getInstance().getId(), new SharePreUtils().getString("specId", ""), new SharePreUtils().getString("specColorTx", ""), oldimgurl, totalFee, "" + photoType);
                    }
                }
                break;
            case R.id.alipay_layout:
                setPayType(2);
                break;
            case R.id.wechat_layout:
                setPayType(1);
                break;
        }
    }

    /**
     * A two-second countdown with one-second ticks. onTick does nothing, and only onFinish, which
     * reopens the submit guard, has an effect.
     */
    public void startTime(){
        CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                isclick=false;
            }
        };
        countDownTimer.start();
    }


    @Override
    public void prepayFailed() {

    }

    @Override
    public void geteditorder(String msg) {

    }

    @Override
    public void getupphoto(UpPhotoResult result) {

    }

    @Override
    public void getOrderStuatusSuccess(Order order) {

    }

    @Override
    public void getOrderStuatusFailed(String err) {

    }

    @Override
    public void prewxpaySuccess(WechatPayParameter parameter) {
        orderId = parameter.getOrderId();
        // When isPay() is false the order counts as already paid, and the screen goes to
        // PayEndActivity without any SDK call.
        if(!parameter.isPay()){ //已支付
            Intent intent = new Intent(PayTypeActivity.this, PayEndActivity.class);
            intent.putExtra("orderId", orderId); //订单id
            startActivity(intent);
            finish();
        }else {
            loading();
            isback=true;
            // The request uses the app id, partner id, prepay id, nonce, timestamp and sign from
            // the server response, plus the fixed package value "Sign=WXPay".
            IWXAPI api = WXAPIFactory.createWXAPI(PayTypeActivity.this, parameter.getAppid());
            api.registerApp(parameter.getAppid());
            PayReq req = new PayReq();
            req.appId = parameter.getAppid();
            req.partnerId = parameter.getPartnerid();
            req.prepayId = parameter.getPrepayid();
            req.packageValue = "Sign=WXPay";
            req.nonceStr = parameter.getNoncestr();
            req.timeStamp = parameter.getTimestamp();
            req.sign = parameter.getSign();
            api.sendReq(req);
            // Saves the image URLs under the new orderId so the order can be repaid from the order
            // list with isnewpay=1.
            setnopaydata();
        }
    }

    @Override
    public void prezfbpaySuccess(WechatPayParameter parameter) {

        // Unlike the WeChat path, this one shows no spinner and does not finish the activity, so
        // the user comes back here after the web page.
        orderId = parameter.getOrderId();
        Intent intent = new Intent(PayTypeActivity.this, PayWebActivity.class);
        intent.putExtra("url", parameter.getPayUrl());
        startActivity(intent);
        setnopaydata();
    }

    /**
     * Must run after orderId is assigned from the callback, because it names the target
     * preferences store. It copies four default entries into that store under the keys that
     * initData restores from.
     */
    public void setnopaydata() {
        new SharePreUtils(orderId).putString("target", new SharePreUtils().getString("targetimgurl", ""));
        new SharePreUtils(orderId).putString("typeset", new SharePreUtils().getString("typesetimgurl", ""));
        new SharePreUtils(orderId).putString("oldimgurl", new SharePreUtils().getString("oldimgurl", ""));
        new SharePreUtils(orderId).putString("bigTarget", new SharePreUtils().getString("bigtargetimgurl", ""));
    }

    @Override
    public void getpricelist(List<priceListResult> list) {

    }

    @Override
    public void loading() {
        progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadingEnd() {
        progressbar.setVisibility(View.GONE);
    }

    private Handler handler;
    /**
     * Message codes that MyReceiver sends and MyHandler dispatches on.
     */
    private static final int SDK_PAY_FLAG = 3;
    private static final int SDK_PAY_FLAG_CANCLE = 4;
    private static final int SDK_PAY_FLAG_ERROR = 5;

    /**
     * The handler is static and holds only a weak reference, so a queued message does not keep a
     * destroyed activity alive. If the activity is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<PayTypeActivity> weakReference;

        public MyHandler(PayTypeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PayTypeActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // On success the current orderId is passed to PayEndActivity, and this
                        // screen finishes.
                        Intent intent = new Intent(activity, PayEndActivity.class);
                        intent.putExtra("orderId", activity.orderId); //订单id
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    break;
                    case SDK_PAY_FLAG_ERROR:
                        ToastUtil.showToast("支付失败,请换其他方式支付");
                        break;
                    case SDK_PAY_FLAG_CANCLE:
                        ToastUtil.showToast("支付已取消,前往订单列表页面可二次付款");
                        break;
                }
            }
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A status of 0 maps to success and -1 maps to error. Any other value, including a
            // missing extra that falls back to the default 10, is handled as a cancel.
            if(intent.getIntExtra("pay_order_status",10) == 0){  //支付成功
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                handler.sendMessage(msg);
            }else  if(intent.getIntExtra("pay_order_status",10) == -1){  //支付失败
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_ERROR;
                handler.sendMessage(msg);
            }else{  //取消支付
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG_CANCLE;
                handler.sendMessage(msg);
            }


        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in initData, so a broadcast arriving after destruction is
        // not delivered here.
        unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is hidden only after a WeChat request was sent, typically when the user
        // returns from the WeChat app.
        if(isback){
            loadingEnd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
