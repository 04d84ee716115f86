package com.melladex.zjz.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melladex.zjz.R;
import com.melladex.zjz.ServerTestBase;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.activity.MyApplication;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.module.album.AlbumActivity;
import com.melladex.zjz.module.help.WebViewActivity;
import com.melladex.zjz.module.login.LoginModel;
import com.melladex.zjz.module.orderlist.OrderDetailActivity;
import com.melladex.zjz.module.orderlist.OrderListActivity;
import com.melladex.zjz.module.pay.AddressActivity;
import com.melladex.zjz.module.pay.PayActivity;
import com.melladex.zjz.module.pay.PayEndActivity;
import com.melladex.zjz.module.pay.PayPrintActivity;
import com.melladex.zjz.module.pay.PayTypeActivity;
import com.melladex.zjz.module.pay.PayWebActivity;
import com.melladex.zjz.module.preview.ImgInfoActivity;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.utils.CreatPathUtils;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.UserUtil;
import com.melladex.zjz.utils.ZjzPhotoUtil;
import com.melladex.zjz.utils.encrypt.EncrpytBitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import zjzserver.PaymentProvider;

/** Jobs 7 to 10: pay, print order, orders and album, driven as a user does against the server stand-in. */
public class PayOrdersAlbumTest extends ServerTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        MyApplication.UUID = "pay-test-" + UUID.randomUUID(); // a user of its own per test
    }

    /** Logs the device in through the app's LoginModel, as the splash does. */
    private void login() {
        boolean[] done = new boolean[1];
        new LoginModel().login(MyApplication.UUID, MyApplication.ParamId, MyApplication.PackName, new LoginModel.LoginCallBack() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailed() { }
        });
        waitFor("login", () -> done[0]);
    }

    /**
     * The files EditPhotoActivity leaves for the pay screens, written the same way (ZjzPhotoUtil,
     * XOR-encoded): the spec-sized photo and, when asked, the large image.
     */
    private void photoFiles(boolean big) {
        Bitmap cut = Bitmap.createBitmap(590, 826, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(cut);
        Paint p = new Paint();
        p.setColor(0xff262626);
        c.drawOval(200, 120, 390, 360, p);
        c.drawRect(120, 360, 470, 826, p);
        SharePreUtils pre = new SharePreUtils();
        pre.putInt("widthPx", 295);
        pre.putInt("heightPx", 413);
        pre.putString("specId", "1");
        pre.putString("specTitle", "一寸照片");
        pre.putString("specColorTx", "蓝底");
        String bigPath = big ? ZjzPhotoUtil.makingzjzphoto(app, cut, false, "#438EDB") : "";
        String target;
        do { // two files made in the same millisecond would get one name
            target = ZjzPhotoUtil.makingzjzphoto(app, ZjzPhotoUtil.getNewBitmap(cut, 295, 413), false, "#438EDB");
        } while (target.equals(bigPath));
        pre.putBoolean("hasbigimg", big);
        pre.putString("bigtargetimgurl", bigPath);
        pre.putString("targetimgurl", target);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a.getClass().getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A tap; the looper then runs, as between two real taps (ButterKnife drops taps in one frame). */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- job 7: pay ----

    @Test
    public void payScreenLogsInShowsPricesAndSubmits() {
        UserUtil.getInstance().setId(0);
        photoFiles(true);
        PayActivity pay = open(PayActivity.class, new Intent(app, PayActivity.class));
        waitFor("prices after device login", () -> !"0.0".equals(text(pay, R.id.amount_tx)));
        assertTrue(UserUtil.getInstance().getId() != 0);
        assertEquals("9.9", text(pay, R.id.amount_tx));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.print_lay).getVisibility());
        tap(pay, R.id.print_lay);
        assertEquals("14.9", text(pay, R.id.amount_tx));
        tap(pay, R.id.submit_pay);
        Intent type = next(pay, PayTypeActivity.class);
        assertEquals("一寸照片(电子证件照+高清原图)", type.getStringExtra("orderinfo"));
        assertEquals("14.9", type.getStringExtra("orderprice"));
        assertEquals(3, type.getIntExtra("phototype", -1));
    }

    @Test
    public void payTypeWechatThenAlipayAndTheBroadcast() {
        login();
        photoFiles(false);
        Intent in = new Intent(app, PayTypeActivity.class).putExtra("orderinfo", "一寸照片(电子证件照)")
                .putExtra("orderprice", "9.9").putExtra("phototype", 0);
        PayTypeActivity wx = open(PayTypeActivity.class, in);
        assertEquals(View.VISIBLE, wx.findViewById(R.id.wechat_layout).getVisibility());
        assertEquals("一寸照片(电子证件照)|9.9元", text(wx, R.id.orderinfo_tx) + "|" + text(wx, R.id.orderprice_tx));
        tap(wx, R.id.submit_pay);
        // the real WeChat SDK is asked; with no WeChat app here it refuses, so nothing is paid
        waitFor("WeChat SDK asked", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        Order wxOrder = lastOrder();
        assertEquals(0, wxOrder.getStatus());
        assertEquals(9.9, wxOrder.getPrice(), 0.001);
        assertEquals(new SharePreUtils().getString("targetimgurl", ""), new SharePreUtils(wxOrder.getOrderId() + "").getString("target", ""));

        System.setProperty("zjz.wxappid", ""); // a login that gives no wxappid
        try {
            login();
        } finally {
            System.clearProperty("zjz.wxappid");
        }
        PayTypeActivity ali = open(PayTypeActivity.class, in);
        assertEquals(View.GONE, ali.findViewById(R.id.wechat_layout).getVisibility());
        tap(ali, R.id.submit_pay);
        waitFor("Alipay page", () -> shadowOf(ali).peekNextStartedActivity() != null);
        String url = next(ali, PayWebActivity.class).getStringExtra("url");
        int orderId = lastOrder().getOrderId();
        assertEquals(server.url() + "pay/alipay?orderId=" + orderId, url);
        PayWebActivity web = open(PayWebActivity.class, new Intent(app, PayWebActivity.class).putExtra("url", url));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        app.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orderId + "", next(ali, PayEndActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void payEndUnpaidRefreshThenPaidSavesAndUploads() {
        login();
        photoFiles(true);
        String id = prepay(3, "14.9");
        PayEndActivity end = open(PayEndActivity.class, new Intent(app, PayEndActivity.class).putExtra("orderId", id));
        waitFor("status", () -> ShadowToast.getTextOfLatestToast() != null); // the layout's own text shows until then
        assertEquals("未完成支付|返回|刷新", text(end, R.id.pay_tx) + "|" + text(end, R.id.submit_pay_success_tomianpage)
                + "|" + text(end, R.id.submit_pay_success_vieworder));
        assertEquals("支付未成功,点击刷新获取支付状态", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(end, R.id.submit_pay_success_vieworder);
        waitFor("status asked again", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未完成支付", text(end, R.id.pay_tx));

        PaymentProvider.setPaid(id, true); // only a test may do this
        tap(end, R.id.submit_pay_success_vieworder);
        waitFor("paid", () -> "支付完成".equals(text(end, R.id.pay_tx)));
        waitFor("uploads", () -> lastOrder().getTargetUrl() != null && lastOrder().getBigTargetUrl() != null);
        System.out.println("== pay end\n" + texts(end.getWindow().getDecorView()));
        SharePreUtils order = new SharePreUtils(id);
        for (String type : new String[]{"target", "bigTarget"}) {
            File saved = new File(CreatPathUtils.createPublicPath(app), type + id + ".png");
            assertTrue(saved.getPath(), saved.isFile());
            assertEquals(saved.getPath(), order.getString("pay_" + type, ""));
        }
        assertEquals(View.GONE, end.findViewById(R.id.address_lay).getVisibility());
        assertEquals("实付：14.9元", text(end, R.id.submit_pay_success_amout));
        assertTrue(albumNames().containsAll(Arrays.asList("target" + id + ".jpg", "bigTarget" + id + ".jpg")));
        tap(end, R.id.submit_pay_success_vieworder);
        assertEquals(1, next(end, OrderListActivity.class).getIntExtra("isfrom", 0));
    }

    @Test
    public void repayFromOrdersHandsOrderIdOn() {
        login();
        photoFiles(false);
        String id = alipayOrder(0, "9.9");
        OrderListActivity orders = open(OrderListActivity.class, new Intent(app, OrderListActivity.class));
        RecyclerView rv = orders.findViewById(R.id.swipe_target);
        waitFor("orders", () -> rv.getChildCount() > 0);
        assertEquals("未付款|去支付", rowText(rv, 0, R.id.template_orderlist_status) + "|" + rowText(rv, 0, R.id.template_orderlist_button));
        rv.getChildAt(0).performClick();
        Intent repay = next(orders, PayActivity.class);
        assertEquals(id + "|1", repay.getStringExtra("orderId") + "|" + repay.getIntExtra("isnewpay", 0));
        PayActivity pay = open(PayActivity.class, repay);
        waitFor("prices", () -> "9.9".equals(text(pay, R.id.amount_tx)));
        tap(pay, R.id.submit_pay);
        Intent type = next(pay, PayTypeActivity.class);
        assertEquals(id + "|1", type.getStringExtra("orderId") + "|" + type.getIntExtra("isnewpay", 0));
        // paying again goes on with the same order on the server
        assertEquals(id, alipay(open(PayTypeActivity.class, type)));
    }

    // ---- job 8: print order ----

    @Test
    public void printOrderSheetAddressRemoteDeliveryAndNotice() {
        login();
        photoFiles(false);
        new SharePreUtils("myaddress").clear();
        ActivityController<PayPrintActivity> c = Robolectric.buildActivity(PayPrintActivity.class,
                new Intent(app, PayPrintActivity.class)).setup();
        PayPrintActivity print = c.get();
        waitFor("sheet and prices", () -> print.findViewById(R.id.progressbar).getVisibility() == View.GONE
                && "19.9".equals(text(print, R.id.amount_tx)));
        Bitmap sheet = EncrpytBitmapUtils.decodeBitmap(new File(new SharePreUtils().getString("typesetimgurl", "")));
        assertEquals("1600x1200", sheet.getWidth() + "x" + sheet.getHeight());
        assertEquals("冲印6寸排版照(包邮)", text(print, R.id.kd_tx1));
        assertEquals(View.VISIBLE, print.findViewById(R.id.address_layout).getVisibility());
        tap(print, R.id.pay_btn);
        assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());

        tap(print, R.id.address_layout);
        fillAddress(next(print, AddressActivity.class), "新疆乌鲁木齐市", "天山区光明路1号");
        c.pause().resume();
        waitFor("remote delivery", () -> "29.9".equals(text(print, R.id.amount_tx)));
        assertEquals("收货地址:新疆乌鲁木齐市天山区光明路1号", text(print, R.id.address));
        assertEquals("冲印6寸排版照(偏远地区)", text(print, R.id.kd_tx1));
        assertEquals("您所在城市离我们较远,需加10元快递费,共:29.9元", text(print, R.id.ps_info));
        assertEquals(View.VISIBLE, print.findViewById(R.id.ps_info).getVisibility());
        tap(print, R.id.pay_btn);
        Intent type = next(print, PayTypeActivity.class);
        assertEquals("一寸照片(冲印6寸排版照(偏远地区))|29.9|6", type.getStringExtra("orderinfo") + "|"
                + type.getStringExtra("orderprice") + "|" + type.getIntExtra("phototype", 0));

        tap(print, R.id.help_layout);
        WebViewActivity notice = open(WebViewActivity.class, next(print, WebViewActivity.class));
        assertEquals(server.url() + "notice/print", shadowOf((WebView) notice.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** AddressActivity as a user fills it in and saves. */
    private AddressActivity fillAddress(Intent intent, String area, String detail) {
        AddressActivity a = open(AddressActivity.class, intent);
        ((EditText) a.findViewById(R.id.addr_name_edt)).setText("张三");
        ((EditText) a.findViewById(R.id.addr_phone_edt)).setText("13800138000");
        ((EditText) a.findViewById(R.id.addr_area_edt)).setText(area);
        ((EditText) a.findViewById(R.id.addr_detail_edt)).setText(detail);
        tap(a, R.id.addr_save_btn);
        return a;
    }

    // ---- job 9: orders ----

    @Test
    public void ordersTabAndListPagesAndOpensRowsByStatus() {
        login();
        OrderListActivity none = open(OrderListActivity.class, new Intent(app, OrderListActivity.class));
        waitFor("empty text", () -> none.findViewById(R.id.order_detail_empty).getVisibility() == View.VISIBLE);
        photoFiles(false);
        String paid = paidOrder(0, "9.9"), paidUrl = lastOrder().getTargetUrl();
        for (int i = 0; i < 10; i++) prepay(0, "9.9");

        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        tap(main, R.id.order_btn);
        RecyclerView rv = main.findViewById(R.id.swipe_target);
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 10);
        assertEquals("订单编号：" + lastOrder().getOrderNo(), rowText(rv, 0, R.id.template_orderlist_ordernum));
        rv.getChildAt(0).performClick(); // unpaid, but no photo was kept for it
        assertEquals("当前未支付订单已失效,无法二次购买", ShadowToast.getTextOfLatestToast());
        rv.scrollBy(0, 100000);
        waitFor("next page", () -> rv.getAdapter().getItemCount() == 11);
        rv.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已支付|再来一单", rowText(rv, 10, R.id.template_orderlist_status) + "|" + rowText(rv, 10, R.id.template_orderlist_button));
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent detail = next(main, OrderDetailActivity.class);
        assertEquals(paid, detail.getStringExtra("orderId"));
        assertEquals(paidUrl, detail.getStringExtra("imgurl"));
    }

    @Test
    public void orderDetailImageInfoHdPurchaseAndPrintAddress() {
        login();
        photoFiles(true); // the large image is kept with a photo order for a later HD purchase
        String id = paidOrder(0, "9.9");
        OrderDetailActivity d = open(OrderDetailActivity.class, detailIntent(lastOrder()));
        assertNotNull(((BitmapDrawable) ((ImageView) d.findViewById(R.id.detial_img)).getDrawable()).getBitmap());
        assertEquals(View.GONE, d.findViewById(R.id.print_layout).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.bigimg_lay).getVisibility());
        tap(d, R.id.img_tx);
        ImgInfoActivity info = open(ImgInfoActivity.class, next(d, ImgInfoActivity.class));
        assertTrue(text(info, R.id.tv_info), text(info, R.id.tv_info).startsWith("文件信息\n/target" + id + ".png\n(.png),295*413px,"));
        int saved = albumNames().size();
        tap(info, R.id.save_btn);
        assertEquals(saved + 1, albumNames().size());
        assertTrue(text(info, R.id.photo_tx), text(info, R.id.photo_tx).startsWith("相册路径:/内部存储"));
        System.out.println("== image info\n" + texts(info.getWindow().getDecorView()));

        tap(d, R.id.getbigimg_btn);
        waitFor("HD price", () -> shadowOf(d).peekNextStartedActivity() != null);
        Intent hd = next(d, PayTypeActivity.class);
        assertEquals("高清原图|5.0|4", hd.getStringExtra("orderinfo") + "|" + hd.getStringExtra("orderprice") + "|" + hd.getIntExtra("phototype", 0));

        new SharePreUtils("myaddress").clear();
        String print = paidOrder(5, "19.9");
        OrderListActivity list = open(OrderListActivity.class, new Intent(app, OrderListActivity.class));
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        waitFor("orders", () -> rv.getChildCount() == 2);
        assertEquals("完善收货信息", rowText(rv, 0, R.id.template_orderlist_button));
        rv.getChildAt(0).findViewById(R.id.template_orderlist_button).performClick();
        Intent address = next(list, AddressActivity.class);
        assertEquals(print + "|1", address.getStringExtra("orderId") + "|" + address.getIntExtra("isfrom", 0));
        fillAddress(address, "北京市海淀区", "中关村大街1号");
        waitFor("editorder", () -> "收货信息已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三|北京市海淀区中关村大街1号", lastOrder().getConsigneeInfo().getConsigneeName() + "|"
                + lastOrder().getConsigneeInfo().getConsigneeAddress());
    }

    /** What the order list hands OrderDetailActivity for a paid row. */
    private Intent detailIntent(Order o) {
        return new Intent(app, OrderDetailActivity.class).putExtra("imgurl", o.getTargetUrl())
                .putExtra("printurl", o.getTypesetUrl()).putExtra("bigimgurl", o.getBigTargetUrl())
                .putExtra("orderId", o.getOrderId() + "");
    }

    // ---- job 10: album ----

    @Test
    public void albumFromMineTabListsOrderPhotosAndDeletes() {
        login();
        photoFiles(false);
        String first = paidOrder(0, "9.9");
        paidOrder(0, "9.9");
        prepay(0, "9.9"); // unpaid: no photo in the album
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        tap(main, R.id.my_btn);
        tap(main, R.id.mine_zjzlayout);
        AlbumActivity album = open(AlbumActivity.class, next(main, AlbumActivity.class));
        RecyclerView rv = album.findViewById(R.id.album_recycler);
        waitFor("album", () -> rv.getChildCount() == 2);
        assertEquals("规格:一寸照片", rowText(rv, 0, R.id.photo_title));
        rv.getChildAt(0).performClick(); // the newest: second
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除这张照片吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rv.getAdapter().getItemCount());
        // the server's album no longer has it
        List<?>[] left = new List<?>[1];
        PhotoHttpManger.getPhotoApi().albumList(UserUtil.getInstance().getId() + "", 10, 1).subscribe(r -> left[0] = r.getData().getList());
        assertEquals(1, left[0].size());
        assertEquals(first, ((Order) left[0].get(0)).getOrderId() + "");
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void priceAndTitleFollowThePhotoType() {
        login();
        photoFiles(true);
        PayActivity pay = open(PayActivity.class, new Intent(app, PayActivity.class));
        waitFor("prices", () -> "9.9".equals(text(pay, R.id.amount_tx)));
        tap(pay, R.id.print_lay);
        assertEquals("14.9", text(pay, R.id.amount_tx));
        tap(pay, R.id.zjz_lay); // back to the photo alone
        assertEquals("9.9", text(pay, R.id.amount_tx));
        tap(pay, R.id.submit_pay);
        Intent type = next(pay, PayTypeActivity.class);
        assertEquals("一寸照片(电子证件照)|9.9|0", type.getStringExtra("orderinfo") + "|"
                + type.getStringExtra("orderprice") + "|" + type.getIntExtra("phototype", -1));
        photoFiles(false); // no large image: no type 3 on offer
        PayActivity small = open(PayActivity.class, new Intent(app, PayActivity.class));
        assertEquals(View.GONE, small.findViewById(R.id.print_lay).getVisibility());
    }

    @Test
    public void remoteRegionsTakeTheSecondDelivery() {
        login();
        photoFiles(false);
        new SharePreUtils("myaddress").clear();
        ActivityController<PayPrintActivity> c = Robolectric.buildActivity(PayPrintActivity.class,
                new Intent(app, PayPrintActivity.class)).setup();
        PayPrintActivity print = c.get();
        String[][] cases = {{"西藏拉萨市", "29.9"}, {"新疆喀什", "29.9"}, {"海南省三亚市", "29.9"}, {"甘肃省兰州市", "29.9"},
                {"青海省西宁市", "29.9"}, {"内蒙古呼和浩特市", "29.9"}, {"宁夏银川市", "29.9"}, {"北京市海淀区", "19.9"}};
        for (String[] k : cases) {
            // the detail line names a remote region too: only the area counts
            fillAddress(new Intent(app, AddressActivity.class), k[0], "新疆路西藏大厦1号");
            ((TextView) print.findViewById(R.id.amount_tx)).setText(""); // so the wait below sees this answer
            c.pause().resume();
            waitFor(k[0], () -> k[1].equals(text(print, R.id.amount_tx)));
            boolean remote = k[1].equals("29.9");
            assertEquals(k[0], remote ? View.VISIBLE : View.GONE, print.findViewById(R.id.ps_info).getVisibility());
            assertEquals(k[0], remote ? "冲印6寸排版照(偏远地区)" : "冲印6寸排版照(包邮)", text(print, R.id.kd_tx1));
            tap(print, R.id.pay_btn);
            assertEquals(k[0], remote ? 6 : 5, next(print, PayTypeActivity.class).getIntExtra("phototype", 0));
        }
    }

    @Test
    public void orderListPagesByTenUntilTheLastPage() {
        login();
        for (int i = 0; i < 25; i++) prepay(0, "9.9");
        OrderListActivity list = open(OrderListActivity.class, new Intent(app, OrderListActivity.class));
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        waitFor("page 1", () -> rv.getAdapter().getItemCount() == 10);
        for (int expected : new int[]{20, 25, 25}) {
            rv.scrollBy(0, 100000);
            waitFor("rows " + expected, () -> rv.getAdapter().getItemCount() == expected);
        }
        rv.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idle();
        String oldest = rowText(rv, 24, R.id.template_orderlist_ordernum);
        assertEquals(orderPage(3).getList().get(4).getOrderNo(), oldest.substring(oldest.indexOf('：') + 1));
        assertEquals(View.GONE, list.findViewById(R.id.order_detail_empty).getVisibility());
    }

    @Test
    public void payEndPaidBranchesByPhotoType() {
        login();
        photoFiles(true);
        String photo = paidOrder(0, "9.9"); // the photo; the large image is only kept for a later purchase
        Order o = lastOrder();
        assertTrue(o.getTargetUrl() != null && o.getBigTargetUrl() == null);
        assertEquals(new SharePreUtils().getString("bigtargetimgurl", ""), new SharePreUtils(photo).getString("bigTarget", "x"));
        String hd = paidOrder(4, "5.0"); // the HD purchase: the large image alone
        o = lastOrder();
        assertTrue(o.getTargetUrl() == null && o.getBigTargetUrl() != null);
        assertEquals("", new SharePreUtils(hd).getString("pay_target", ""));

        new SharePreUtils("myaddress").clear();
        String noAddress = paidOrder(5, "19.9");
        ActivityController<PayEndActivity> c = Robolectric.buildActivity(PayEndActivity.class,
                new Intent(app, PayEndActivity.class).putExtra("orderId", noAddress)).setup();
        PayEndActivity end = c.get();
        waitFor("paid", () -> "支付完成".equals(text(end, R.id.pay_tx)));
        assertEquals(View.VISIBLE, end.findViewById(R.id.address_lay).getVisibility());
        tap(end, R.id.address_lay);
        Intent address = next(end, AddressActivity.class);
        assertEquals(noAddress + "|1", address.getStringExtra("orderId") + "|" + address.getIntExtra("isfrom", 0));
        fillAddress(address, "北京市海淀区", "中关村大街1号");
        waitFor("editorder", () -> "收货信息已提交".equals(ShadowToast.getTextOfLatestToast()));
        c.pause().resume(); // back from the address: the status again, now with a consignee
        waitFor("address row gone", () -> end.findViewById(R.id.address_lay).getVisibility() == View.GONE);
        String withAddress = paidOrder(6, "29.9"); // the address went with the prepay
        PayEndActivity end6 = open(PayEndActivity.class, new Intent(app, PayEndActivity.class).putExtra("orderId", withAddress));
        waitFor("paid", () -> "支付完成".equals(text(end6, R.id.pay_tx)));
        assertEquals(View.GONE, end6.findViewById(R.id.address_lay).getVisibility());
    }

    @Test
    public void orderImagesComeFromTheLocalCopyElseTheUrlThenAreKept() {
        login();
        photoFiles(false);
        String id = paidOrder(0, "9.9");
        SharePreUtils order = new SharePreUtils(id);
        assertTrue(new File(order.getString("pay_target", "")).delete()); // the local copy is gone
        Intent intent = detailIntent(lastOrder());
        open(OrderDetailActivity.class, intent);
        File kept = new File(CreatPathUtils.createPublicPath(app), "target" + id + ".png");
        waitFor("copy from the URL", () -> kept.isFile() && kept.getPath().equals(order.getString("pay_target", "")));
        OrderDetailActivity again = open(OrderDetailActivity.class, intent);
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.detial_img)).getDrawable()).getBitmap();
        assertEquals("295x413", shown.getWidth() + "x" + shown.getHeight());
        OrderDetailActivity nothing = open(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class).putExtra("orderId", "1"));
        assertEquals(View.GONE, nothing.findViewById(R.id.img_lay).getVisibility());
    }

    /** An order made in PayTypeActivity, paid (by the test, through the provider stand-in) and finished in PayEndActivity. */
    private String paidOrder(int photoType, String price) {
        String id = alipayOrder(photoType, price);
        PaymentProvider.setPaid(id, true);
        PayEndActivity end = open(PayEndActivity.class, new Intent(app, PayEndActivity.class).putExtra("orderId", id));
        waitFor("paid order saved", () -> "支付完成".equals(text(end, R.id.pay_tx)));
        waitFor("paid order uploaded", () -> photoType == 4 ? lastOrder().getBigTargetUrl() != null : lastOrder().getTargetUrl() != null);
        return id;
    }

    /** Text of one view in the row at that position of a list. */
    private static String rowText(RecyclerView rv, int pos, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** PayTypeActivity as a user pays with Alipay: the choice, submit, then the id of the order on the pay page. */
    private String alipay(PayTypeActivity type) {
        tap(type, R.id.alipay_layout);
        tap(type, R.id.submit_pay);
        waitFor("Alipay page", () -> shadowOf(type).peekNextStartedActivity() != null);
        String url = next(type, PayWebActivity.class).getStringExtra("url");
        return url.substring(url.indexOf("orderId=") + 8);
    }

    /** A new unpaid order made through PayTypeActivity, which keeps the order's photo paths. */
    private String alipayOrder(int photoType, String price) {
        return alipay(open(PayTypeActivity.class, new Intent(app, PayTypeActivity.class)
                .putExtra("orderinfo", "一寸照片").putExtra("orderprice", price).putExtra("phototype", photoType)));
    }

    /** Display names of the images the app put into the system album. */
    private List<String> albumNames() {
        List<String> names = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement st : shadowOf(app.getContentResolver()).getInsertStatements()) {
            if (st.getContentValues().containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                names.add(st.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            }
        }
        return names;
    }

    /** An order made through the app's own prepay request, unpaid (Alipay route). */
    private String prepay(int photoType, String price) {
        String[] id = new String[1];
        PhotoHttpManger.getPhotoApi().prezfbpay(null, UserUtil.getInstance().getId() + "", "1", "蓝底", null, price,
                photoType + "", null, null, null).subscribe(r -> id[0] = r.getData().getOrderId());
        return id[0];
    }

    /** The newest order of the logged-in user, as the app's order list request gets it. */
    private Order lastOrder() {
        return orderPage(1).getList().get(0);
    }

    private OrderListBean orderPage(int page) {
        OrderListBean[] got = new OrderListBean[1];
        PhotoHttpManger.getPhotoApi().orderList(UserUtil.getInstance().getId() + "", page, 10)
                .subscribe(r -> got[0] = r.getData());
        return got[0];
    }
}
