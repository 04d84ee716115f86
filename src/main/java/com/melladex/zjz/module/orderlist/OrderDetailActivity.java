/*
 * Shows one order's three images: the original, the typeset layout and the high-definition
 * original. Each image comes from a file path saved in the order's preferences if that file still
 * exists. Otherwise it loads from the URL passed in the Intent and is downloaded in the background
 * so the next visit can use the local copy. Tapping a label opens ImgInfoActivity for that image
 * type. The get-HD button asks the pay presenter for the price list, and the reply opens
 * PayTypeActivity for the HD entry.
 */
package com.melladex.zjz.module.orderlist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;
import com.melladex.zjz.R;
import com.melladex.zjz.base.BaseActivity;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.pay.UpPhotoResult;
import com.melladex.zjz.bean.pay.WechatPayParameter;
import com.melladex.zjz.bean.pay.priceListResult;
import com.melladex.zjz.module.pay.PayContract;
import com.melladex.zjz.module.pay.PayPresenter;
import com.melladex.zjz.module.pay.PayTypeActivity;
import com.melladex.zjz.module.preview.ImgInfoActivity;
import com.melladex.zjz.utils.BitmapUtils;
import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;
import com.melladex.zjz.utils.UserUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements PayContract.View {
    private static final String TAG = "订单详情";
    @BindView(R.id.detial_img)
    ImageView detial_img;
    @BindView(R.id.detail_printimg)
    ImageView detail_printimg;
    @BindView(R.id.detail_back)
    ImageView detail_back;
    @BindView(R.id.img_lay)
    LinearLayout img_lay;
    @BindView(R.id.print_layout)
    LinearLayout print_layout;
    @BindView(R.id.bigimg_layout)
    LinearLayout bigimg_layout;
    @BindView(R.id.big_img_tx)
    TextView big_img_tx;
    @BindView(R.id.big_img)
    ImageView big_img;
    @BindView(R.id.bigimg_lay)
    LinearLayout bigimg_lay;
    @BindView(R.id.getbigimg_btn)
    Button getbigimg_btn;
    @BindView(R.id.img_tx)
    TextView img_tx;
    @BindView(R.id.print_img_tx)
    TextView print_img_tx;

    private String bigimgurl, imgurl, printurl;//几个个图片链接：原图、排版、高清原图
    private String preimgurl, preprinturl, bigpreimgurl;//保存到本地后的名称
    private String orderid;

    /**
     * Assigned only through setPresenter and used by the get-HD button, so it must be set before
     * that button can be tapped.
     */
    private PayContract.Presenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Constructed with this view before initView, so the presenter exists before any click
        // handler can reach it.
        new PayPresenter(this);
        initView();
    }


    private void initView() {
        Intent intent = getIntent();
        imgurl = intent.getStringExtra("imgurl");//原图
        printurl = intent.getStringExtra("printurl");//排版图
        bigimgurl = intent.getStringExtra("bigimgurl");//高清原图
        orderid = intent.getStringExtra("orderId");
        // The three keys are "pay_" plus the folder names that returnBitMap is given, so a path
        // saved by an earlier download under "target", "typeset" or "bigTarget" is read back here.
        preimgurl = new SharePreUtils(orderid).getString("pay_target", "");
        preprinturl = new SharePreUtils(orderid).getString("pay_typeset", "");
        bigpreimgurl = new SharePreUtils(orderid).getString("pay_bigTarget", "");
        //通过回调获取本地图片路径
        if (!TextUtils.isEmpty(preimgurl) && new File(preimgurl).exists()) {//判断本地是否存有图片
            // A saved path that is empty or whose file was deleted falls through to the URL branch
            // below, which downloads the image again.
            Bitmap bmp = BitmapFactory.decodeFile(preimgurl);
            detial_img.setImageBitmap(bmp);
        } else if (!TextUtils.isEmpty(imgurl)) {
            Glide.with(this).load(imgurl).into(detial_img);
            // The screen shows the image through Glide, while returnBitMap downloads it a second
            // time to keep a local copy; for "target" the saved path lands under "pay_target",
            // which preimgurl reads next time.
            returnBitMap(imgurl, "target");
        } else {
            // With neither a local file nor a URL, the whole original-image section is hidden.
            img_lay.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(preprinturl) && new File(preprinturl).exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(preprinturl);
            detail_printimg.setImageBitmap(bmp);
        } else if (!TextUtils.isEmpty(printurl)) {
            RequestOptions options = new RequestOptions();
            options.centerCrop().placeholder(R.mipmap.loading_img).centerCrop().error(R.mipmap.album_err);
            Glide.with(this).load(printurl).apply(options).into(detail_printimg);
            returnBitMap(printurl, "typeset");
        } else {
            print_layout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bigpreimgurl) && new File(bigpreimgurl).exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(bigpreimgurl);
            big_img.setImageBitmap(bmp);
        } else if (!TextUtils.isEmpty(bigimgurl)) {//判断后台是否有高清图
            RequestOptions options = new RequestOptions();
            options.centerCrop().placeholder(R.mipmap.loading_img).centerCrop().error(R.mipmap.album_err);
            Glide.with(this).load(bigimgurl).apply(options).into(big_img);
            returnBitMap(bigimgurl, "bigTarget");
        } else {//或者本地没有高清图
            // With no HD image at all, the per-order "bigTarget" path is copied into the global
            // "bigtargetimgurl" key; only if that file exists is the get-HD area shown, and
            // "oldimgurl" is copied from the order's preferences to the global ones as well.
            bigimg_layout.setVisibility(View.GONE);
            new SharePreUtils().putString("bigtargetimgurl", new SharePreUtils(orderid).getString("bigTarget", ""));
            if (!TextUtils.isEmpty(new SharePreUtils().getString("bigtargetimgurl", ""))
                    && new File(new SharePreUtils().getString("bigtargetimgurl", "")).exists()) {
                bigimg_lay.setVisibility(View.VISIBLE);
                new SharePreUtils().putString("oldimgurl", new SharePreUtils(orderid).getString("oldimgurl", ""));
            }
        }
    }


    @OnClick({R.id.detail_back, R.id.getbigimg_btn, R.id.img_tx, R.id.print_img_tx, R.id.big_img_tx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.detail_back:
                finish();
                break;
            case R.id.img_tx://查看原图
                Intent intent=new Intent(OrderDetailActivity.this, ImgInfoActivity.class);
                intent.putExtra("orderid",orderid);
                intent.putExtra("imgtype", "target");
                startActivity(intent);
                break;
            case R.id.print_img_tx://查看排版图
                Intent intent1=new Intent(OrderDetailActivity.this, ImgInfoActivity.class);
                intent1.putExtra("orderid",orderid);
                intent1.putExtra("imgtype", "typeset");
                startActivity(intent1);
                break;
            case R.id.big_img_tx://查看高清图
                Intent intent2=new Intent(OrderDetailActivity.this, ImgInfoActivity.class);
                intent2.putExtra("orderid",orderid);
                intent2.putExtra("imgtype", "bigTarget");
                startActivity(intent2);
                break;
            case R.id.getbigimg_btn:
                // The same existence check as in initView is repeated here, because the file may
                // have been removed since the screen opened.
                String bigTargetPath = new SharePreUtils(orderid).getString("bigTarget", "");
                if (!TextUtils.isEmpty(bigTargetPath) && new File(bigTargetPath).exists()) {
                    // The path is stored globally before the price request, so later screens in
                    // the payment flow can read it without this order id.
                    new SharePreUtils().putString("bigtargetimgurl", bigTargetPath);
                    presenter.getpricelist(UserUtil.getInstance().getId() + "");
                } else {
                    ToastUtil.showToast("订单支付成功时间已超过6小时,无法获取高清图");
                }
                break;
        }
    }


    //实现图片转化为Bitmap
    public void returnBitMap(final String url,final String folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileURL;
                Bitmap bitmap = null;
                try {
                    myFileURL = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return; // no address to download from
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    //保存图片到本地
                    String createPublicPath = CreatPathUtils.createPublicPath(OrderDetailActivity.this);
                    // The file is named folder plus orderid, for example "target123" for order
                    // 123, under the public directory from CreatPathUtils.
                    BitmapUtils.saveBitmapToDir(OrderDetailActivity.this,
                            createPublicPath,
                            folder + orderid,
                            bitmap,
                            false,
                            new SaveBitmapCallBack() {
                                @Override
                                public void onSuccess(File saveFile) {
                                    // 保存图片成功,可以通过上面的saveFile获取保存成功的文件路径
                                    new SharePreUtils(orderid).putString("pay_" + folder, saveFile.getPath());
                                }

                                // Both failure callbacks record nothing, so no local path is saved
                                // and the next visit downloads the image again.
                                @Override
                                public void onCreateDirFailed() {
                                    // 创建目录失败
                                }

                                @Override
                                public void onIOFailed(IOException e) {
                                    // 保存图片出错
                                }
                            });
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loading() {

    }

    @Override
    public void loadingEnd() {

    }

    @Override
    public void getpricelist(List<priceListResult> priceListResults) {
        // A null or empty list does nothing. Every entry with photo type 4 starts a
        // PayTypeActivity with its title, its price as a string and the type itself.
        if (priceListResults != null && priceListResults.size() > 0) {
            for (int i = 0; i < priceListResults.size(); i++) {
                if (priceListResults.get(i).getPhotoType()==4){//此处得到高清图的金额
                    Intent intent = new Intent(OrderDetailActivity.this, PayTypeActivity.class);
                    intent.putExtra("orderinfo", priceListResults.get(i).getTitle());
                    intent.putExtra("orderprice", priceListResults.get(i).getPrice() + "");
                    intent.putExtra("phototype", priceListResults.get(i).getPhotoType());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * These PayContract.View callbacks are left empty here; this screen reacts only to the price
     * list.
     */
    @Override
    public void prewxpaySuccess(WechatPayParameter parameter) {

    }

    @Override
    public void prezfbpaySuccess(WechatPayParameter parameter) {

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
    public void getOrderStuatusFailed(String msg) {

    }
}
