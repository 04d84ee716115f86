/*
 * Lets the user pick one of two purchase options for the processed photo, prices it from a server
 * list and hands the choice on to PayTypeActivity. On create it asks the presenter for the price
 * list by user id, logging in first when no id is held; the reply fills pricelist and sets the
 * amount. A tap on an option sets photoType (0 or 3), which picks the matching list entry both for
 * the price and for the order title sent on submit. The order id and isnewpay from the starting
 * intent go on to PayTypeActivity unchanged.
 */
package com.melladex.zjz.module.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.FadingCircle;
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
import com.melladex.zjz.utils.encrypt.EncrpytBitmapUtils;
import com.melladex.zjz.view.ChangeBgView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BaseActivity implements PayContract.View {

    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.amount_tx)
    TextView amount_tx;
    @BindView(R.id.zjz_lay)
    LinearLayout zjz_lay;
    @BindView(R.id.photo_img)
    ChangeBgView photo_img;
    @BindView(R.id.progressbar)
    SpinKitView progressbar;
    @BindView(R.id.zjz_img)
    ImageView zjz_img;
    @BindView(R.id.print_lay)
    LinearLayout print_lay;
    @BindView(R.id.print_img)
    ImageView print_img;
    @BindView(R.id.printphoto_img)
    ChangeBgView printphoto_img;
    @BindView(R.id.big_img)
    ImageView big_img;
    @BindView(R.id.bigimg_lay)
    LinearLayout bigimg_lay;
    @BindView(R.id.submit_pay)
    Button submit_pay;
    /**
     * Selected option: 0 after a tap on zjz_lay, 3 after a tap on print_lay. It starts at 0, so
     * submitting without a tap uses the type-0 entry. It is matched against each entry's
     * getPhotoType() when pricing and titling.
     */
    private int photoType = 0;
    public static final String ORDER = "order";
    public static final String ORDER_STATUS = "order_status";
    private PayContract.Presenter presenter;
    private boolean iszjzlay = true, isprintlay = false;
    /**
     * Price of the selected option, taken from pricelist. It stays 0.0 until a matching entry is
     * found and is sent on as text, so 25.0 travels as "25.0".
     */
    private double totalFee;
    private String orderInfo,orderId;
    /**
     * Filled only by the getpricelist callback. If the server answers with null or an empty list
     * it stays empty, and price and title lookups find nothing.
     */
    private List<priceListResult> pricelist = new ArrayList<>();
    private Handler handler;
    private boolean isback=false;
    private String backcolor;
    /**
     * Read from the starting intent with default 0 and passed to PayTypeActivity as is.
     */
    private int isnewpay=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // presenter is assigned only through setPresenter, and the price list requests below use
        // it, so it must be set by the time they run.
        new PayPresenter(this);
        initView();
        initData();
        // The zero test decides the path. A zero id means no user yet, so a login runs first and
        // the price list is requested from its success callback with the id it leaves behind.
        if (!TextUtils.isEmpty(UserUtil.getInstance().getId()+"")&&UserUtil.getInstance().getId()!=0) {
            presenter.getpricelist(UserUtil.getInstance().getId()+"");
        } else {
            LoginModel model = new LoginModel();
            model.login(MyApplication.UUID, MyApplication.ParamId,MyApplication.PackName, new LoginModel.LoginCallBack() {
                @Override
                public void onSuccess() {
                    presenter.getpricelist(UserUtil.getInstance().getId()+"");
                }

                @Override
                public void onFailed() {
                    // Without a login there is no user id to price against, so the dialog's
                    // restart or contact buttons are the only way on.
                    showErrorDialog();

                }
            });
        }
        SharePreUtils shareUtils = new SharePreUtils();
        // Clears the typeset image path. PayEndActivity uploads a typeset image only when this key
        // is non-empty, so a path left by an earlier order is not picked up.
        shareUtils.putString("typesetimgurl", "");
    }
    /**
     * Shown when the login fails. The restart button relaunches the app's launch activity with
     * CLEAR_TOP and then kills the current process. The other button copies a fixed contact id to
     * the clipboard and toasts that it was copied.
     */
    public void showErrorDialog() {
        SplashErrorDialog dialog = new SplashErrorDialog(this);
        dialog.builder()
                .setTitle("温馨提示")
                .setMsg("登录状态已失效,重启APP后恢复。")
                .setPositiveButton("重启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("联系客服", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast("客服微信号已复制");
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setPrimaryClip(ClipData.newPlainText("Label", "13800000000"));
                    }
                }).show();
    }

    /**
     * Reads the intent extras and shows the processed photo, decoding the path stored under
     * targetimgurl with EncrpytBitmapUtils. The print option is offered only when hasbigimg is
     * true.
     */
    private void initData() {
        Intent intent=getIntent();
        backcolor=getIntent().getStringExtra("backcolor");
        isnewpay=intent.getIntExtra("isnewpay",0);
        orderId=intent.getStringExtra("orderId");
        photo_img.isDrowBg(false);
        photo_img.setImageBitmap(EncrpytBitmapUtils.decodeBitmap(new File(new SharePreUtils().getString("targetimgurl", ""))));
        if (new SharePreUtils().getBoolean("hasbigimg",false)) {
            print_lay.setVisibility(View.VISIBLE);
        } else {
            print_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the progress view its fading-circle animation, which loading() and loadingEnd() then
     * show and hide.
     */
    private void initView() {
        progressbar = findViewById(R.id.progressbar);
        Sprite fadingCircle = new FadingCircle();
        progressbar.setIndeterminateDrawable(fadingCircle);
    }

    @OnClick({R.id.zjz_lay, R.id.submit_pay, R.id.print_lay, R.id.back_img,R.id.bigimg_lay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.zjz_lay:
                // Choosing the first option also hides the print preview view; choosing print does
                // not show it again.
                setPayType(0);
                printphoto_img.setVisibility(View.GONE);
                break;
            case R.id.print_lay:
                setPayType(3);
                break;
            case R.id.submit_pay:
                // Builds the title from specTitle plus the selected entry's title in brackets, so
                // specTitle A and title B give "A(B)". The last matching entry wins. With no
                // match, orderInfo keeps its earlier value, which is null at first.
                for (int i = 0; i < pricelist.size(); i++) {
                    if (pricelist.get(i).getPhotoType() == photoType)
                        orderInfo = new SharePreUtils().getString("specTitle", "") + "(" + pricelist.get(i).getTitle() + ")";
                }
                Intent intent = new Intent(this, PayTypeActivity.class);
                intent.putExtra("orderinfo", orderInfo);
                intent.putExtra("orderprice",totalFee+"");
                intent.putExtra("phototype",photoType);
                // A re-pay from the order list goes on with that order.
                intent.putExtra("orderId",orderId);
                intent.putExtra("isnewpay",isnewpay);
                startActivity(intent);
                break;
        }
    }

    /**
     * Stores the type, swaps the chosen and unchosen icons for types 0 and 3, and reprices. Any
     * other type only reprices.
     */
    private void setPayType(int type) {
        photoType = type;
        if (photoType == 0) {
            zjz_img.setImageResource(R.mipmap.submit_paychoice);
            print_img.setImageResource(R.mipmap.submit_pay_unchoice);
        } else if (photoType == 3) {
            zjz_img.setImageResource(R.mipmap.submit_pay_unchoice);
            print_img.setImageResource(R.mipmap.submit_paychoice);
        }
        initprice();
    }

    /**
     * Scans the whole list, and the last entry whose photoType equals the selected one sets
     * totalFee. With no match, totalFee keeps its previous value. For example, entries {0: 10.0,
     * 3: 25.0} with photoType 3 show an amount of 25.0.
     */
    public void initprice() {
        for (int i = 0; i < pricelist.size(); i++) {
            if (pricelist.get(i).getPhotoType() == photoType)
                totalFee = pricelist.get(i).getPrice();
        }
        amount_tx.setText(totalFee + "");
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void prewxpaySuccess(WechatPayParameter pay) {

    }

    @Override
    public void getOrderStuatusSuccess(Order order) {

    }

    @Override
    public void prezfbpaySuccess(WechatPayParameter pay) {

    }

    @Override
    public void getpricelist(List<priceListResult> list) {
        // A null or empty reply keeps the current list, but the amount is still refreshed from it.
        if (list != null && list.size() > 0) {
            pricelist.clear();
            pricelist.addAll(list);
        }
        initprice();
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
        // Shows the spinner set up in initView; loadingEnd hides it again.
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
        if (isback)
        loadingEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
