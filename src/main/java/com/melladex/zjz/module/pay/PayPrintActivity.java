/*
 * Runs the print-order checkout screen: it lays out the user's processed photo as a print sheet,
 * shows the saved delivery address, fetches a price list and picks a delivery tier, then hands the
 * order details to PayTypeActivity. initData renders the sheet on a worker thread and posts the
 * bitmap back to the UI thread. onResume reloads the address from the "myaddress" preferences and
 * then asks the presenter for prices, logging in first when no user id is set. The getpricelist
 * callback chooses the tier from that address, and initprice copies the matching price into
 * totalFee, which the pay button forwards.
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
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.melladex.zjz.R;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.pay.UpPhotoResult;
import com.melladex.zjz.bean.pay.WechatPayParameter;
import com.melladex.zjz.bean.pay.priceListResult;
import com.melladex.zjz.dialog.LodingDialog;
import com.melladex.zjz.module.help.WebViewActivity;
import com.melladex.zjz.module.login.LoginModel;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.SplashErrorDialog;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.utils.ZjzPhotoUtil;
import com.melladex.zjz.utils.encrypt.EncrpytBitmapUtils;
import com.melladex.zjz.view.ChangeBgView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of PayContract; of its callbacks, only the pricing and loading ones change
 * the screen, and the order and payment ones have empty bodies here.
 */
public class PayPrintActivity extends BaseActivity implements PayContract.View
{

    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.photo_img)
    ChangeBgView photo_img;
    @BindView(R.id.address_layout)
    LinearLayout address_layout;
    @BindView(R.id.address_layout1)
    LinearLayout address_layout1;
    @BindView(R.id.address_name)
    TextView address_name;
    @BindView(R.id.address_phone)
    TextView address_phone;
    @BindView(R.id.address)
    TextView address_tx;
    @BindView(R.id.ptkd_lay)
    LinearLayout ptkd_lay;
    @BindView(R.id.ptkd_img)
    ImageView ptkd_img;
    @BindView(R.id.sfkd_lay)
    LinearLayout sfkd_lay;
    @BindView(R.id.help_layout)
    LinearLayout help_layout;
    @BindView(R.id.sfkd_img)
    ImageView sfkd_img;
    @BindView(R.id.alipay_layout)
    LinearLayout alipay_layout;
    @BindView(R.id.alipay_img)
    ImageView alipay_img;
    @BindView(R.id.wechat_layout)
    LinearLayout wechat_layout;
    @BindView(R.id.wechat_img)
    ImageView wechat_img;
    @BindView(R.id.amount_tx)
    TextView amount_tx;
    @BindView(R.id.pay_btn)
    Button pay_btn;
    @BindView(R.id.progressbar)
    SpinKitView progressbar;
    @BindView(R.id.kd_tx1)
    TextView kd_tx1;
    @BindView(R.id.kd_tx2)
    TextView kd_tx2;
    @BindView(R.id.ps_info)
    TextView ps_info;


    public static final String ORDER = "order";
    public static final String ORDER_STATUS = "order_status";
    private static final int SDK_PAY_FLAG = 3;
    private static final int SDK_PAY_FLAG_CANCLE = 4;
    private static final int SDK_PAY_FLAG_ERROR = 5;

    private static final String TAG = "支付";
    private PayContract.Presenter presenter;

    private int payType=1;//支付方式

    private boolean isPaySuccess = false;
    private Handler handler;
    /**
     * Price of the selected tier, set only by initprice; stays 0.0 until a price list entry
     * matches photoType.
     */
    private double totalFee;

    private String imgurl;//处理后的图片地址
    private String oldimgurl;
    private String orderId;
    private boolean iszjzlay=true;
    private LodingDialog lodingDialog;//加载进度条
    private boolean isprintlay=true;
    /**
     * Holds the latest non-empty price list from the presenter; a null or empty response keeps the
     * previous contents.
     */
    private List<priceListResult> pricelist=new ArrayList<priceListResult>();//价格列表
    private boolean isback=false;
    /**
     * Type id of the chosen tier, compared against each entry's getPhotoType().
     */
    private int photoType;
    /**
     * Type ids of the entries whose titles contain 冲印1 and 冲印2, filled in by getpricelist; both
     * are 0 until then.
     */
    private int typenum1;
    private int typenum2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_print);
        // The created presenter is not kept here; this class assigns the presenter field only in
        // setPresenter, and onResume uses that field.
        new PayPresenter(this);
        initView();
        initData();
    }




    /**
     * Address text from the saved delivery address, read in onResume and matched against the
     * region list in getpricelist.
     */
    private String address="";
    private String addressdetail="";
    private void initData()
    {
         Intent intent =getIntent();
         backcolor=intent.getStringExtra("backcolor");
         isnewpay=intent.getIntExtra("isnewpay",0);
         loading();
        // Decoding and composing the sheet runs off the UI thread; the spinner shown by loading()
        // stays visible until the posted runnable calls loadingEnd().
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds the print layout from the decoded target image and the stored widthPx and
                // heightPx (0 when absent), then saves the returned path under typesetimgurl.
                String  typeseturl= ZjzPhotoUtil.makingprintphoto(PayPrintActivity.this, EncrpytBitmapUtils.decodeBitmap(new File(new SharePreUtils().getString("targetimgurl",""))),
                        new SharePreUtils().getInt("widthPx",0), new SharePreUtils().getInt("heightPx",0));
                new SharePreUtils().putString("typesetimgurl",typeseturl);
                PayPrintActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Widgets may only be touched on the UI thread, so the saved sheet is
                        // decoded again from its path and shown here.
                        photo_img.isDrowBg(false);
                        photo_img.setImageBitmap(EncrpytBitmapUtils.decodeBitmap(new File(new SharePreUtils().getString("typesetimgurl",""))));
                        loadingEnd();
                    }
                });

            }
        }).start();
    }

    private void initView()
    {
        lodingDialog = new LodingDialog(this);
        FadingCircle circle = new FadingCircle();
        progressbar.setIndeterminateDrawable(circle);
    }

    /**
     * Records the chosen tier and swaps the two check icons; a type equal to neither typenum1 nor
     * typenum2 leaves the icons as they were, and when both ids are equal the first branch wins.
     */
    private void setKdType(int photoType)
    {
        this.photoType=photoType;

        if(photoType==typenum1)
        {
            ptkd_img.setImageResource(R.mipmap.submit_paychoice);
            sfkd_img.setImageResource(R.mipmap.submit_pay_unchoice);
        }
        else if(photoType==typenum2){
            ptkd_img.setImageResource(R.mipmap.submit_pay_unchoice);
            sfkd_img.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    private String backcolor;//背景色
    private String orderInfo;
    private int isnewpay=0;
    @OnClick({R.id.back_img, R.id.alipay_layout, R.id.wechat_layout, R.id.pay_btn, R.id.ptkd_lay, R.id.sfkd_lay, R.id.address_layout, R.id.address_layout1, R.id.help_layout

    })
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.back_img:
                finish();
                break;
            case R.id.address_layout:
                Intent intent=new Intent(PayPrintActivity.this,AddressActivity.class);
                startActivity(intent);
                break;
            // Each tier tap is followed by initprice so that totalFee and the shown amount follow
            // the new photoType.
            case R.id.ptkd_lay:
                setKdType(typenum1);
                initprice();
                break;
            case R.id.sfkd_lay:
                setKdType(typenum2);
                initprice();
                break;
            case R.id.address_layout1:
                Intent addressIntent=new Intent(PayPrintActivity.this,AddressActivity.class);
                startActivity(addressIntent);


                break;
            case R.id.help_layout:
                // The help page opens only when a "weburl" preference is stored; otherwise a toast
                // is shown instead.
                if (TextUtils.isEmpty(new SharePreUtils().getString("weburl", "")))
                    ToastUtil.showToast("须知调整中,请稍后再试");
                else
                    startActivity(new Intent(PayPrintActivity.this, WebViewActivity.class));
                break;
            case R.id.pay_btn:
                // Payment needs a saved phone number in the myaddress preferences; without one the
                // handler returns before any order data is built.
                if (TextUtils.isEmpty(new SharePreUtils("myaddress").getString("addressphone","")))
                {
                    ToastUtil.showToast("请先填写收货地址");
                    return;
                }

                // orderInfo is the spec title plus the second dash-separated part of the matching
                // entry's title, e.g. specTitle "S" and title "X-Y-Z" give "S(Y)"; if no entry
                // matches, orderInfo keeps its previous value.
                for (int i=0;i<pricelist.size();i++)
                {
                    if(pricelist.get(i).getPhotoType()==photoType)
                    {
                        String[] titleParts=pricelist.get(i).getTitle().split("-");
                        orderInfo=new SharePreUtils().getString("specTitle", "")+"("+titleParts[1]+")";
                    }
                }

                Intent payTypeIntent=new Intent(PayPrintActivity.this,PayTypeActivity.class);
                payTypeIntent.putExtra("orderinfo",orderInfo);
                // totalFee is passed as its decimal string, e.g. 25.0 becomes "25.0".
                payTypeIntent.putExtra("orderprice",totalFee+"");
                payTypeIntent.putExtra("phototype",photoType);
                startActivity(payTypeIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the price of the entry whose type equals photoType into totalFee and shows it; with
     * several matches the last one wins, and with none the old total is shown again.
     */
    public void initprice(){
        for (int i=0;i<pricelist.size();i++)
        {
            if(pricelist.get(i).getPhotoType()==photoType)
            {
                totalFee=pricelist.get(i).getPrice();
            }
        }
        amount_tx.setText(""+totalFee);
    }


    @Override
    public void setPresenter(PayContract.Presenter presenter)
    {
        this.presenter=presenter;
    }

    @Override
    public void getpricelist(List<priceListResult> result) {
        if(result!=null&&result.size()>0)
        {
            this.pricelist.clear();
            this.pricelist.addAll(result);
        }

        // An address that mentions any listed region selects the 冲印2 tier and shows the extra-fee
        // note; every other address selects 冲印1 and hides the note.
        boolean isRemoteRegion=false;

        if(!TextUtils.isEmpty(address))
        {
            List<String> remoteRegions=new ArrayList<>();
            remoteRegions.add("西藏");
            remoteRegions.add("新疆");
            remoteRegions.add("海南");
            remoteRegions.add("甘肃");
            remoteRegions.add("青海");
            remoteRegions.add("内蒙");
            remoteRegions.add("宁夏");
            for (int i=0;i<remoteRegions.size();i++)
            {
                if(address.contains(remoteRegions.get(i)))
                {
                    // One matching region is enough, because the break below ends the region loop
                    // after this branch.
                    isRemoteRegion=true;
                    //设置冲印2
                    for (int j=0;j<this.pricelist.size();j++)
                    {
                        if(this.pricelist.get(j).getTitle().contains("冲印2"))
                        {
                            typenum2=this.pricelist.get(j).getPhotoType();
                            String[] titleParts=this.pricelist.get(j).getTitle().split("-");
                            // Titles are expected to contain a dash; the label shows the text
                            // between the first and second dash, and the last matching entry sets
                            // typenum2.
                            kd_tx1.setText(titleParts[1]);
                            ps_info.setText("您所在城市离我们较远,需加10元快递费,共:"+this.pricelist.get(j).getPrice()+"元");
                            ps_info.setVisibility(View.VISIBLE);
                        }
                    }
                    // typenum1 is not refreshed in this branch, so it keeps its value from an
                    // earlier call or stays 0.
                    photoType=typenum2;
                    initprice();
                    break;
                }
            }
        }

        if(!isRemoteRegion)
        {
            ps_info.setVisibility(View.GONE);
            //设置冲印1
            for (int k=0;k<this.pricelist.size();k++)
            {
                if(this.pricelist.get(k).getTitle().contains("冲印1"))
                {
                    typenum1=this.pricelist.get(k).getPhotoType();
                    String[] titleParts=this.pricelist.get(k).getTitle().split("-");
                    kd_tx1.setText(titleParts[1]);
                }
            }

            // With no 冲印1 entry, typenum1 stays at its earlier value, and initprice may then find
            // no matching price.
            photoType=typenum1;
            initprice();
        }
    }

    @Override
    public void getOrderStuatusSuccess(Order order) {

    }

    @Override
    public void getOrderStuatusFailed(String msg) {

    }

    @Override
    public void loading() {
        progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadingEnd() {
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void geteditorder(String msg) {

    }

    @Override
    public void prewxpaySuccess(WechatPayParameter wechatPayParameter) {

    }

    @Override
    public void prezfbpaySuccess(WechatPayParameter wechatPayParameter) {
    }

    @Override
    public void getupphoto(UpPhotoResult upPhotoResult) {

    }

    @Override
    public void prepayFailed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen returns, for example after AddressActivity, so address edits
        // show up and the tier is chosen again from the fresh address.
        String addressname=new SharePreUtils("myaddress").getString("addressname","");
        if(TextUtils.isEmpty(addressname))
        {
            address_layout.setVisibility(View.VISIBLE);
            address_layout1.setVisibility(View.GONE);
        }
        else{
            String addressphone=new SharePreUtils("myaddress").getString("addressphone","");
            // address must be set before the price request below, because the getpricelist
            // callback reads it to choose the tier.
            address=new SharePreUtils("myaddress").getString("address","");
            addressdetail=new SharePreUtils("myaddress").getString("addressdetail","");
            address_layout.setVisibility(View.GONE);
            address_layout1.setVisibility(View.VISIBLE);
            address_name.setText("联系人:"+addressname);
            address_phone.setText("手机号:"+addressphone);
            address_tx.setText("收货地址:"+address+addressdetail);
        }

        // A nonzero user id requests prices at once; otherwise a login runs first and prices are
        // requested from its success callback, while a failed login opens the restart dialog.
        if(!TextUtils.isEmpty(""+ UserUtil.getInstance().getId())&&UserUtil.getInstance().getId()!=0)
            presenter.getpricelist(""+ UserUtil.getInstance().getId());
        else
            new LoginModel().login(MyApplication.UUID, MyApplication.ParamId, MyApplication.PackName, new LoginModel.LoginCallBack()
            {
                @Override
                public void onSuccess()
                {
                    presenter.getpricelist(""+ UserUtil.getInstance().getId());
                }

                @Override
                public void onFailed()
                {
                    showErrorDialog();
                }
            });


    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Offers two choices: restart, which launches the app's entry activity and then kills the
     * current process, or copying a fixed contact id to the clipboard.
     */
    public void showErrorDialog(){
        new SplashErrorDialog(this)
                .builder()
                .setTitle("温馨提示")
                .setMsg("登录状态已失效,重启APP后恢复。")
                .setPositiveButton("重启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The launch is started before the process is killed; in the other order
                        // the process would end before startActivity ran.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).setNegativeButton("联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast("客服微信号已复制");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", "10000000000"));
            }
        }).show();
    }

}
