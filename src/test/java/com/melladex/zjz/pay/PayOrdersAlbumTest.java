/*
 * Drives the pay, print order, order list and album screens the way a user would, against the test
 * server at server.url(). Screens read shared state that the helpers prepare first: logInByDevice
 * sets the UserUtil id, and photoFiles writes the default SharePreUtils file and the encoded photo
 * files. Orders are made either through PayTypeActivity (alipay, alipayOrder, paidOrder) or
 * directly through PhotoHttpManger (prepay, orderPage, lastOrder). paidOrder marks an order paid
 * with PaidOrders and then waits in PayEndActivity for its uploads. albumNames reads the content
 * resolver's insert log, so album checks count every insert.
 */
package com.melladex.zjz.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melladex.zjz.R;
import com.melladex.zjz.ServerTestBase;
import com.melladex.zjz.activity.MainActivity;
import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.module.album.AlbumActivity;
import com.melladex.zjz.module.help.WebViewActivity;
import com.melladex.zjz.module.orderlist.OrderDetailActivity;
import com.melladex.zjz.module.orderlist.OrderListActivity;
import com.melladex.zjz.module.orderlist.OrderListTemplate;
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
import com.melladex.zjz.view.view.ViewHolder;
import com.melladex.zjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.google.gson.Gson;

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
import java.util.Vector;

import zjzserver.PaidOrders;

/** Pay, print order, orders and album, driven as a user does against the server stand-in. */
public class PayOrdersAlbumTest extends ServerTestBase {

    /**
     * The application context. Its files directory, broadcasts and content resolver are shared by
     * every screen the tests open.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The files EditPhotoActivity leaves for the pay screens, written the same way (ZjzPhotoUtil,
     * XOR-encoded): the spec-sized photo and, when asked, the large image.
     */
    private void photoFiles(boolean big) {
        // The cut is exactly twice the 295x413 spec, so getNewBitmap halves it to the size stored
        // under widthPx and heightPx.
        Bitmap cut = personBitmap(590, 826, 0);
        SharePreUtils prefs = new SharePreUtils();
        prefs.putInt("widthPx", 295);
        prefs.putInt("heightPx", 413);
        prefs.putString("specId", "1");
        prefs.putString("specTitle", "一寸照片");
        prefs.putString("specColorTx", "蓝底");
        // When big is false, bigPath stays empty, and that empty value is also what
        // bigtargetimgurl receives below.
        String bigPath = big ? ZjzPhotoUtil.makingzjzphoto(app, cut, false, "#438EDB") : "";
        String target;
        do { // two files made in the same millisecond would get one name
            target = ZjzPhotoUtil.makingzjzphoto(app, ZjzPhotoUtil.getNewBitmap(cut, 295, 413), false, "#438EDB");
        } while (target.equals(bigPath));
        // hasbigimg decides whether PayActivity offers print_lay, the type-3 choice;
        // priceAndTitleFollowThePhotoType checks that it is hidden when this is false.
        prefs.putBoolean("hasbigimg", big);
        prefs.putString("bigtargetimgurl", bigPath);
        prefs.putString("targetimgurl", target);
    }

    // ---- pay ----

    @Test
    public void payScreenLogsInShowsPricesAndSubmits() {
        // Clearing the id forces PayActivity to log in by device on its own; the assertion after
        // the wait checks that it did.
        UserUtil.getInstance().setId(0);
        photoFiles(true);
        PayActivity pay = open(PayActivity.class, null);
        // The amount reads "0.0" until the prices arrive, which happens only after that login
        // completes.
        waitFor("prices after device login", () -> !"0.0".equals(text(pay, R.id.amount_tx)));
        assertTrue(UserUtil.getInstance().getId() != 0);
        assertEquals("9.9", text(pay, R.id.amount_tx));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.print_lay).getVisibility());
        // Choosing print_lay switches to type 3 (photo plus HD original): the price goes from 9.9
        // to 14.9, and the intent carries phototype 3 and the longer title.
        tap(pay, R.id.print_lay);
        assertEquals("14.9", text(pay, R.id.amount_tx));
        tap(pay, R.id.submit_pay);
        Intent type = nextStarted(pay, PayTypeActivity.class);
        assertEquals("一寸照片(电子证件照+高清原图)", type.getStringExtra("orderinfo"));
        assertEquals("14.9", type.getStringExtra("orderprice"));
        assertEquals(3, type.getIntExtra("phototype", -1));
    }

    @Test
    public void payTypeWechatAnswersThenAlipayAndTheBroadcast() {
        logInByDevice();
        photoFiles(false);
        Intent in = new Intent().putExtra("orderinfo", "一寸照片(电子证件照)")
                .putExtra("orderprice", "9.9").putExtra("phototype", 0);
        // The WeChat choice is visible because this login returned a wxappid; the second half
        // shows it hidden when none is given.
        PayTypeActivity wx = open(PayTypeActivity.class, in);
        assertEquals(View.VISIBLE, wx.findViewById(R.id.wechat_layout).getVisibility());
        assertEquals("一寸照片(电子证件照)|9.9元", text(wx, R.id.orderinfo_tx) + "|" + text(wx, R.id.orderprice_tx));
        tap(wx, R.id.submit_pay);
        // the real WeChat SDK is asked; with no WeChat app here it refuses, so nothing is paid
        waitFor("WeChat SDK asked", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // The order already exists on the server, unpaid (status 0), before the SDK refuses; its
        // price comes from the orderprice extra.
        Order wxOrder = lastOrder();
        assertEquals(0, wxOrder.getStatus());
        assertEquals(9.9, wxOrder.getPrice(), 0.001);
        // Each order gets its own prefs file, named by its id, that keeps the photo path under
        // target, so later screens can find the photo by order id.
        assertEquals(new SharePreUtils().getString("targetimgurl", ""), new SharePreUtils(wxOrder.getOrderId() + "").getString("target", ""));
        // WeChat's answer reaches its pay entry screen (handed to onResp: the SDK's intent checks can't be met here)
        WXPayEntryActivity entry = Robolectric.setupActivity(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel answer only toasts and starts nothing; the OK answer below starts
        // PayEndActivity for the same order. Both results are looked for on wx's shadow.
        entry.onResp(resp);
        idleMainLooper();
        assertEquals("支付已取消,前往订单列表页面可二次付款", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wx).peekNextStartedActivity());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        idleMainLooper();
        assertEquals(wxOrder.getOrderId() + "", nextStarted(wx, PayEndActivity.class).getStringExtra("orderId"));

        System.setProperty("zjz.wxappid", ""); // a login that gives no wxappid
        try {
            logInByDevice();
        } finally {
            // Cleared in finally so that logins in later tests return a wxappid again.
            System.clearProperty("zjz.wxappid");
        }
        PayTypeActivity ali = open(PayTypeActivity.class, in);
        // With no wxappid, the WeChat row is hidden and submit goes straight to the Alipay web
        // page.
        assertEquals(View.GONE, ali.findViewById(R.id.wechat_layout).getVisibility());
        tap(ali, R.id.submit_pay);
        waitFor("Alipay page", () -> shadowOf(ali).peekNextStartedActivity() != null);
        String url = nextStarted(ali, PayWebActivity.class).getStringExtra("url");
        int orderId = lastOrder().getOrderId();
        // The pay page URL ends with the new order's id, which is what alipay() relies on when it
        // cuts the id off the end.
        assertEquals(server.url() + "pay/alipay?orderId=" + orderId, url);
        PayWebActivity web = open(PayWebActivity.class, new Intent().putExtra("url", url));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // A pay_order_status of 0 on this action makes the still-open ali screen go on to
        // PayEndActivity for its order.
        app.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0));
        idleMainLooper();
        assertEquals(orderId + "", nextStarted(ali, PayEndActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void payEndUnpaidRefreshThenPaidSavesAndUploads() {
        logInByDevice();
        photoFiles(true);
        // The order is made directly as an unpaid type-3 order at 14.9, so PayEndActivity first
        // sees it unpaid.
        String id = prepay(3, "14.9");
        // Built through a controller so that pause and resume can be driven later to simulate
        // returning to the screen.
        ActivityController<PayEndActivity> c = Robolectric.buildActivity(PayEndActivity.class, new Intent().putExtra("orderId", id)).setup();
        PayEndActivity end = c.get();
        waitFor("status", () -> ShadowToast.getTextOfLatestToast() != null); // the layout's own text shows until then
        // While unpaid, the second button reads 刷新 and asks the server for the status again
        // instead of opening the order list.
        assertEquals("未完成支付|返回|刷新", text(end, R.id.pay_tx) + "|" + text(end, R.id.submit_pay_success_tomianpage)
                + "|" + text(end, R.id.submit_pay_success_vieworder));
        assertEquals("支付未成功,点击刷新获取支付状态", ShadowToast.getTextOfLatestToast());
        // Reset so the next wait sees only the toast from the refresh, not the one already shown.
        ShadowToast.reset();
        tap(end, R.id.submit_pay_success_vieworder);
        waitFor("status asked again", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未完成支付", text(end, R.id.pay_tx));

        // Once the server marks the order paid, a refresh turns the screen to 支付完成, and both
        // images of a type-3 order are uploaded.
        PaidOrders.markPaid(id);
        tap(end, R.id.submit_pay_success_vieworder);
        waitFor("paid", () -> "支付完成".equals(text(end, R.id.pay_tx)));
        waitFor("uploads", () -> lastOrder().getTargetUrl() != null && lastOrder().getBigTargetUrl() != null);
        // Prints the screen's texts to the test output for a person reading the run.
        System.out.println("== pay end\n" + texts(end.getWindow().getDecorView()));
        SharePreUtils order = new SharePreUtils(id);
        // Each image is saved under the public path as its type plus the order id plus .png, and
        // the order's prefs keep that path under pay_ plus the type.
        for (String type : new String[]{"target", "bigTarget"}) {
            File saved = new File(CreatPathUtils.createPublicPath(app), type + id + ".png");
            assertTrue(saved.getPath(), saved.isFile());
            assertEquals(saved.getPath(), order.getString("pay_" + type, ""));
        }
        assertEquals(View.GONE, end.findViewById(R.id.address_lay).getVisibility());
        assertEquals("实付：14.9元", text(end, R.id.submit_pay_success_amout));
        // The album entries are named with .jpg although the saved files use .png.
        assertTrue(albumNames().containsAll(Arrays.asList("target" + id + ".jpg", "bigTarget" + id + ".jpg")));
        // back on the paid screen (from the address screen, say): nothing is saved again
        int inAlbum = albumNames().size();
        c.pause().resume();
        // The progressbar going back to GONE marks that the status has been fetched again after
        // resume.
        waitFor("status again", () -> end.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(inAlbum, albumNames().size());
        tap(end, R.id.submit_pay_success_vieworder);
        // From the paid screen, this button opens the order list with isfrom 1.
        assertEquals(1, nextStarted(end, OrderListActivity.class).getIntExtra("isfrom", 0));
    }

    @Test
    public void repayFromOrdersHandsOrderIdOn() {
        logInByDevice();
        photoFiles(false);
        // An unpaid photo order made through PayTypeActivity, so its photo path is kept and it can
        // be paid again.
        String id = alipayOrder(0, "9.9");
        OrderListActivity orders = open(OrderListActivity.class, null);
        RecyclerView rv = orders.findViewById(R.id.swipe_target);
        waitFor("orders", () -> rv.getChildCount() > 0);
        assertEquals("未付款|去支付", rowText(rv, 0, R.id.template_orderlist_status) + "|" + rowText(rv, 0, R.id.template_orderlist_button));
        // Tapping an unpaid row that still has its photo opens PayActivity with the order id and
        // isnewpay 1, not a detail screen.
        rv.getChildAt(0).performClick();
        Intent repay = nextStarted(orders, PayActivity.class);
        assertEquals(id + "|1", repay.getStringExtra("orderId") + "|" + repay.getIntExtra("isnewpay", 0));
        PayActivity pay = open(PayActivity.class, repay);
        waitFor("prices", () -> "9.9".equals(text(pay, R.id.amount_tx)));
        tap(pay, R.id.submit_pay);
        Intent type = nextStarted(pay, PayTypeActivity.class);
        assertEquals(id + "|1", type.getStringExtra("orderId") + "|" + type.getIntExtra("isnewpay", 0));
        // paying again goes on with the same order on the server
        assertEquals(id, alipay(open(PayTypeActivity.class, type)));
    }

    // ---- print order ----

    @Test
    public void printOrderSheetAddressRemoteDeliveryAndNotice() {
        logInByDevice();
        photoFiles(false);
        // With no saved address, the screen must show the address row and refuse to pay.
        new SharePreUtils("myaddress").clear();
        ActivityController<PayPrintActivity> c = Robolectric.buildActivity(PayPrintActivity.class).setup();
        PayPrintActivity print = c.get();
        // Waits for both the finished sheet (progressbar gone) and the standard price, because
        // these arrive separately.
        waitFor("sheet and prices", () -> print.findViewById(R.id.progressbar).getVisibility() == View.GONE
                && "19.9".equals(text(print, R.id.amount_tx)));
        // The typeset sheet is stored encoded like the photos, so it is decoded before its
        // 1600x1200 size is checked.
        Bitmap sheet = EncrpytBitmapUtils.decodeBitmap(new File(new SharePreUtils().getString("typesetimgurl", "")));
        assertEquals("1600x1200", sheet.getWidth() + "x" + sheet.getHeight());
        assertEquals("冲印6寸排版照(包邮)", text(print, R.id.kd_tx1));
        assertEquals(View.VISIBLE, print.findViewById(R.id.address_layout).getVisibility());
        tap(print, R.id.pay_btn);
        assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());

        tap(print, R.id.address_layout);
        // 新疆 is an area that counts as remote, which adds 10 to the delivery: 19.9 + 10 = 29.9.
        fillAddress(nextStarted(print, AddressActivity.class), "新疆乌鲁木齐市", "天山区光明路1号");
        // Pause and resume make the screen reread the address that AddressActivity saved and ask
        // for prices again.
        c.pause().resume();
        waitFor("remote delivery", () -> "29.9".equals(text(print, R.id.amount_tx)));
        assertEquals("收货地址:新疆乌鲁木齐市天山区光明路1号", text(print, R.id.address));
        assertEquals("冲印6寸排版照(偏远地区)", text(print, R.id.kd_tx1));
        assertEquals("您所在城市离我们较远,需加10元快递费,共:29.9元", text(print, R.id.ps_info));
        assertEquals(View.VISIBLE, print.findViewById(R.id.ps_info).getVisibility());
        tap(print, R.id.pay_btn);
        Intent type = nextStarted(print, PayTypeActivity.class);
        // The remote print order is type 6; the standard one is type 5, as
        // remoteRegionsTakeTheSecondDelivery checks.
        assertEquals("一寸照片(冲印6寸排版照(偏远地区))|29.9|6", type.getStringExtra("orderinfo") + "|"
                + type.getStringExtra("orderprice") + "|" + type.getIntExtra("phototype", 0));

        // The help row opens the server's print notice page in WebViewActivity.
        tap(print, R.id.help_layout);
        WebViewActivity notice = openNext(print, WebViewActivity.class);
        assertEquals(server.url() + "notice/print", shadowOf((WebView) notice.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** AddressActivity as a user fills it in and saves. */
    private AddressActivity fillAddress(Intent intent, String area, String detail) {
        // Fills all four fields, because saving needs name, phone, area and detail. The returned
        // activity is not used by the callers here.
        AddressActivity a = open(AddressActivity.class, intent);
        enterText(a, R.id.addr_name_edt, "张三");
        enterText(a, R.id.addr_phone_edt, "13800138000");
        enterText(a, R.id.addr_area_edt, area);
        enterText(a, R.id.addr_detail_edt, detail);
        tap(a, R.id.addr_save_btn);
        return a;
    }

    // ---- orders ----

    @Test
    public void ordersTabAndListOpenRowsByStatus() {
        logInByDevice();
        // Opened before any order exists, to check that the empty text shows.
        OrderListActivity none = open(OrderListActivity.class, null);
        waitFor("empty text", () -> none.findViewById(R.id.order_detail_empty).getVisibility() == View.VISIBLE);
        photoFiles(false);
        // The paid order's target URL is read straight away, while it is still the newest order.
        String paid = paidOrder(0, "9.9"), paidUrl = lastOrder().getTargetUrl();
        prepay(0, "9.9"); // paging: orderListPagesByTenUntilTheLastPage

        MainActivity main = open(MainActivity.class, null);
        tap(main, R.id.order_btn);
        RecyclerView rv = main.findViewById(R.id.swipe_target);
        // Orders are listed newest first, so row 0 is the prepay order, the one lastOrder returns.
        waitFor("orders", () -> rv.getChildCount() == 2);
        assertEquals("订单编号：" + lastOrder().getOrderNo(), rowText(rv, 0, R.id.template_orderlist_ordernum));
        rv.getChildAt(0).performClick(); // unpaid, but no photo was kept for it
        assertEquals("当前未支付订单已失效,无法二次购买", ShadowToast.getTextOfLatestToast());
        // The paid order in row 1 offers 再来一单 and opens OrderDetailActivity with its id and
        // uploaded image URL.
        assertEquals("已支付|再来一单", rowText(rv, 1, R.id.template_orderlist_status) + "|" + rowText(rv, 1, R.id.template_orderlist_button));
        rv.getChildAt(1).performClick();
        Intent detail = nextStarted(main, OrderDetailActivity.class);
        assertEquals(paid, detail.getStringExtra("orderId"));
        assertEquals(paidUrl, detail.getStringExtra("imgurl"));
    }

    @Test
    public void orderDetailImageInfoHdPurchaseAndPrintAddress() {
        logInByDevice();
        photoFiles(true); // the large image is kept with a photo order for a later HD purchase
        String id = paidOrder(0, "9.9");
        // Opened with the same extras the order list would pass for this paid row.
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent(lastOrder()));
        assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.detial_img)).getDrawable()).getBitmap());
        // For a photo-only order, the print section is hidden and the HD offer is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.print_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bigimg_lay).getVisibility());
        tap(detail, R.id.img_tx);
        ImgInfoActivity info = openNext(detail, ImgInfoActivity.class);
        // The info text starts with the file name target plus id .png, its extension and the
        // 295*413 size; what follows is not checked.
        assertTrue(text(info, R.id.tv_info), text(info, R.id.tv_info).startsWith("文件信息\n/target" + id + ".png\n(.png),295*413px,"));
        int saved = albumNames().size();
        // Saving adds exactly one insert to the system album.
        tap(info, R.id.save_btn);
        assertEquals(saved + 1, albumNames().size());
        assertTrue(text(info, R.id.photo_tx), text(info, R.id.photo_tx).startsWith("相册路径:/内部存储"));
        System.out.println("== image info\n" + texts(info.getWindow().getDecorView()));

        // The HD button fetches a price first, hence the wait; it then opens PayTypeActivity for
        // 高清原图 at 5.0 with type 4.
        tap(detail, R.id.getbigimg_btn);
        waitFor("HD price", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent hd = nextStarted(detail, PayTypeActivity.class);
        assertEquals("高清原图|5.0|4", hd.getStringExtra("orderinfo") + "|" + hd.getStringExtra("orderprice") + "|" + hd.getIntExtra("phototype", 0));

        // No saved address, so the type-5 print order below has no consignee, and its row asks for
        // one.
        new SharePreUtils("myaddress").clear();
        String printOrder = paidOrder(5, "19.9");
        OrderListActivity list = open(OrderListActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        waitFor("orders", () -> rv.getChildCount() == 2);
        assertEquals("完善收货信息", rowText(rv, 0, R.id.template_orderlist_button));
        // It is the row's button that is clicked, not the row, and it opens AddressActivity with
        // the order id and isfrom 1.
        rv.getChildAt(0).findViewById(R.id.template_orderlist_button).performClick();
        Intent address = nextStarted(list, AddressActivity.class);
        assertEquals(printOrder + "|1", address.getStringExtra("orderId") + "|" + address.getIntExtra("isfrom", 0));
        fillAddress(address, "北京市海淀区", "中关村大街1号");
        // Saving from this route sends the address to the server for that order, shown by the
        // toast and by the consignee info in lastOrder.
        waitFor("editorder", () -> "收货信息已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三|北京市海淀区中关村大街1号", lastOrder().getConsigneeInfo().getConsigneeName() + "|"
                + lastOrder().getConsigneeInfo().getConsigneeAddress());
    }

    /** What the order list hands OrderDetailActivity for a paid row. */
    private Intent detailIntent(Order o) {
        // Any URL the order lacks is passed as a null extra, which is how
        // orderImagesComeFromTheLocalCopyElseTheUrlThenAreKept reaches the no-image case.
        return new Intent().putExtra("imgurl", o.getTargetUrl())
                .putExtra("printurl", o.getTypesetUrl()).putExtra("bigimgurl", o.getBigTargetUrl())
                .putExtra("orderId", o.getOrderId() + "");
    }

    // ---- album ----

    @Test
    public void albumFromMineTabListsOrderPhotosAndDeletes() {
        logInByDevice();
        photoFiles(false);
        // The first id is kept to check which photo is left on the server after the delete.
        String first = paidOrder(0, "9.9");
        paidOrder(0, "9.9");
        prepay(0, "9.9"); // unpaid: no photo in the album
        MainActivity main = open(MainActivity.class, null);
        tap(main, R.id.my_btn);
        // The album is reached from the mine tab, so my_btn must be tapped before mine_zjzlayout.
        tap(main, R.id.mine_zjzlayout);
        AlbumActivity album = openNext(main, AlbumActivity.class);
        RecyclerView rv = album.findViewById(R.id.album_recycler);
        waitFor("album", () -> rv.getChildCount() == 2);
        assertEquals("规格:一寸照片", rowText(rv, 0, R.id.photo_title));
        rv.getChildAt(0).performClick(); // the newest: second
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除这张照片吗?", shadowOf(ask).getMessage().toString());
        // Confirming deletes the photo both from the list and on the server.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rv.getAdapter().getItemCount());
        // the server's album no longer has it
        List<?>[] left = new List<?>[1];
        // left is a one-slot array so that the lambda can write it; it is read right after
        // subscribe, so the answer must arrive inside that call.
        PhotoHttpManger.getPhotoApi().albumList(UserUtil.getInstance().getId() + "", 10, 1).subscribe(r -> left[0] = r.getData().getList());
        assertEquals(1, left[0].size());
        assertEquals(first, ((Order) left[0].get(0)).getOrderId() + "");
    }

    // ---- the rules the pay, order and album screens rest on ----

    @Test
    public void priceAndTitleFollowThePhotoType() {
        logInByDevice();
        photoFiles(true);
        PayActivity pay = open(PayActivity.class, null);
        waitFor("prices", () -> "9.9".equals(text(pay, R.id.amount_tx)));
        tap(pay, R.id.print_lay); // type 3, as payScreenLogsInShowsPricesAndSubmits shows
        tap(pay, R.id.zjz_lay); // back to the photo alone
        assertEquals("9.9", text(pay, R.id.amount_tx));
        tap(pay, R.id.submit_pay);
        Intent type = nextStarted(pay, PayTypeActivity.class);
        // After switching back, the intent carries the photo-only title, price and type 0.
        assertEquals("一寸照片(电子证件照)|9.9|0", type.getStringExtra("orderinfo") + "|"
                + type.getStringExtra("orderprice") + "|" + type.getIntExtra("phototype", -1));
        // Rewrites the prefs with hasbigimg false, so a new PayActivity hides the type-3 choice.
        photoFiles(false); // no large image: no type 3 on offer
        PayActivity small = open(PayActivity.class, null);
        assertEquals(View.GONE, small.findViewById(R.id.print_lay).getVisibility());
    }

    @Test
    public void remoteRegionsTakeTheSecondDelivery() {
        logInByDevice();
        photoFiles(false);
        new SharePreUtils("myaddress").clear();
        ActivityController<PayPrintActivity> c = Robolectric.buildActivity(PayPrintActivity.class).setup();
        PayPrintActivity print = c.get();
        // The remote area comes first, so the second pass checks that the earlier surcharge does
        // not carry over to 北京.
        for (String[] areaAndPrice : new String[][]{{"西藏拉萨市", "29.9"}, {"北京市海淀区", "19.9"}}) {
            // the detail line names a remote region too: only the area counts, and a remote one
            // before does not stay
            fillAddress(new Intent(), areaAndPrice[0], "新疆路西藏大厦1号");
            ((TextView) print.findViewById(R.id.amount_tx)).setText(""); // so the wait below sees this answer
            // Pause and resume make the screen reread the address just saved.
            c.pause().resume();
            waitFor(areaAndPrice[0], () -> areaAndPrice[1].equals(text(print, R.id.amount_tx)));
            boolean remote = areaAndPrice[1].equals("29.9");
            assertEquals(areaAndPrice[0], remote ? View.VISIBLE : View.GONE, print.findViewById(R.id.ps_info).getVisibility());
            assertEquals(areaAndPrice[0], remote ? "冲印6寸排版照(偏远地区)" : "冲印6寸排版照(包邮)", text(print, R.id.kd_tx1));
            assertEquals(View.GONE, print.findViewById(R.id.sfkd_lay).getVisibility()); // no second courier row
            tap(print, R.id.pay_btn);
            // The type sent on follows the area: 6 for remote delivery, 5 for the standard one.
            assertEquals(areaAndPrice[0], remote ? 6 : 5, nextStarted(print, PayTypeActivity.class).getIntExtra("phototype", 0));
        }
    }

    @Test
    public void orderListPagesByTenUntilTheLastPage() {
        logInByDevice();
        // 25 orders give pages of 10, 10 and 5.
        for (int i = 0; i < 25; i++) prepay(0, "9.9");
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
        OrderListActivity list = c.get();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        waitFor("page 1", () -> rv.getAdapter().getItemCount() == 10);
        // Each scroll to the bottom loads one more page (20, then 25); the third scroll finds no
        // more pages and the count stays at 25.
        for (int expected : new int[]{20, 25, 25}) {
            rv.scrollBy(0, 100000);
            waitFor("rows " + expected, () -> rv.getAdapter().getItemCount() == expected);
        }
        // The row must be laid out before rowText can read it, since
        // findViewHolderForAdapterPosition returns null for rows that are not.
        rv.scrollToPosition(24);
        idleMainLooper();
        String oldest = rowText(rv, 24, R.id.template_orderlist_ordernum);
        // Row 24 is page 3's fifth order (10 + 10 + 4 = 24); the text is cut after the full-width
        // colon, so only the order number is compared.
        assertEquals(orderPage(3).getList().get(4).getOrderNo(), oldest.substring(oldest.indexOf('：') + 1));
        assertEquals(View.GONE, list.findViewById(R.id.order_detail_empty).getVisibility());

        // back from an order: one row per order again, and more pages load
        c.pause().resume();
        // On resume the list restarts at page 1 with 10 rows instead of appending a second copy,
        // and paging then works again.
        waitFor("page 1 again", () -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100000);
        waitFor("page 2 again", () -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void payEndPaidBranchesByPhotoType() {
        logInByDevice();
        photoFiles(true);
        String photoOrder = paidOrder(0, "9.9"); // the photo; the large image is only kept for a later purchase
        Order o = lastOrder();
        // For type 0, only the target image is uploaded, even though a large image exists.
        assertTrue(o.getTargetUrl() != null && o.getBigTargetUrl() == null);
        // The large image path is kept in the order's prefs under bigTarget; the "x" default makes
        // a missing key fail the check.
        assertEquals(new SharePreUtils().getString("bigtargetimgurl", ""), new SharePreUtils(photoOrder).getString("bigTarget", "x"));
        String hdOrder = paidOrder(4, "5.0"); // the HD purchase: the large image alone
        o = lastOrder();
        // Type 4 uploads only the large image and saves no pay_target.
        assertTrue(o.getTargetUrl() == null && o.getBigTargetUrl() != null);
        assertEquals("", new SharePreUtils(hdOrder).getString("pay_target", ""));

        new SharePreUtils("myaddress").clear();
        // A paid type-5 order made with no address leaves the address row visible on the paid
        // screen.
        String noAddress = paidOrder(5, "19.9");
        PayEndActivity end = paidEndScreen(noAddress);
        assertEquals(View.VISIBLE, end.findViewById(R.id.address_lay).getVisibility());
        tap(end, R.id.address_lay);
        Intent address = nextStarted(end, AddressActivity.class);
        assertEquals(noAddress + "|1", address.getStringExtra("orderId") + "|" + address.getIntExtra("isfrom", 0));
        fillAddress(address, "北京市海淀区", "中关村大街1号"); // for the prepay below
        String withAddress = paidOrder(6, "29.9"); // the address went with the prepay
        // An order whose prepay already carried an address hides the address row.
        assertEquals(View.GONE, paidEndScreen(withAddress).findViewById(R.id.address_lay).getVisibility());
    }

    @Test
    public void orderImagesComeFromTheLocalCopyElseTheUrlThenAreKept() throws Exception {
        logInByDevice();
        photoFiles(false);
        String id = paidOrder(0, "9.9");
        SharePreUtils order = new SharePreUtils(id);
        // The assertTrue also checks that the local copy existed before it was removed.
        assertTrue(new File(order.getString("pay_target", "")).delete()); // the local copy is gone
        Intent intent = detailIntent(lastOrder());
        open(OrderDetailActivity.class, intent);
        File kept = new File(CreatPathUtils.createPublicPath(app), "target" + id + ".png");
        // The detail screen fetches the image from the URL, saves it at the same public path and
        // points pay_target at it again.
        waitFor("copy from the URL", () -> kept.isFile() && kept.getPath().equals(order.getString("pay_target", "")));
        OrderDetailActivity again = open(OrderDetailActivity.class, intent);
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.detial_img)).getDrawable()).getBitmap();
        // The second screen shows the kept copy at the photo's 295x413 size.
        assertEquals("295x413", shown.getWidth() + "x" + shown.getHeight());
        // With no image URL at all, the image area is hidden.
        OrderDetailActivity nothing = open(OrderDetailActivity.class, new Intent().putExtra("orderId", "1"));
        assertEquals(View.GONE, nothing.findViewById(R.id.img_lay).getVisibility());

        // a link that is no URL: nothing to fetch, and no thread dies on it
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> died = new Vector<>();
        // Collects uncaught exceptions from any thread while the bad link is handled; the previous
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try {
            open(OrderDetailActivity.class, new Intent().putExtra("orderId", "2").putExtra("imgurl", "no link"));
            // Gives any background fetch time to run, and to fail, before the check.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The string form of the empty list means that no thread died.
        assertEquals("[]", died.toString());
    }

    @Test
    public void orderRowShowsOnlyTheOrderItIsBoundTo() throws Exception {
        // The host supplies both the inflater and the context for OrderListTemplate; there are no
        // orders for its own list.
        OrderListActivity host = open(OrderListActivity.class, null);
        ViewHolder row = new ViewHolder(LayoutInflater.from(host).inflate(R.layout.template_order_list, null));
        boolean[] rowTapped = {false};
        row.itemView.setOnClickListener(v -> rowTapped[0] = true);
        // Only order 2 gets a kept photo under oldimgurl in its own prefs file; order 3 has none.
        new SharePreUtils("2").putString("oldimgurl", saveImage(personBitmap(60, 80, BLUE_BG), "kept.png", Bitmap.CompressFormat.PNG).getPath());
        Gson gson = new Gson();
        List<Order> orders = Arrays.asList(gson.fromJson("{orderId:1,status:1,photoType:4,photoTitle:'高清原图'}", Order.class),
                gson.fromJson("{orderId:2,status:0,photoType:0,photoTitle:'一寸照片'}", Order.class),
                gson.fromJson("{orderId:3,status:0,photoType:0,photoTitle:'二寸照片'}", Order.class));
        // One row is bound to three orders in turn to check that each convert call overwrites what
        // the previous binding left on it.
        OrderListTemplate template = new OrderListTemplate(host, null);
        TextView title = (TextView) row.getView(R.id.template_orderlist_photoname);
        ImageView photo = (ImageView) row.getView(R.id.template_orderlist_photo);
        template.convert(row, 0, orders); // paid HD image: no title, 再来一单
        assertEquals(View.GONE, title.getVisibility());

        template.convert(row, 1, orders); // the same row, now an unpaid order with its photo
        assertEquals(View.VISIBLE + "|一寸照片", title.getVisibility() + "|" + title.getText());
        assertNotNull(photo.getDrawable());
        row.getView(R.id.template_orderlist_button).performClick(); // 去支付 pays as the row does
        // The button click ends in the row's own click listener and starts no activity itself.
        assertTrue(rowTapped[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
        template.convert(row, 2, orders); // unpaid, its photo gone
        assertNull(photo.getDrawable());
    }

    /** An order made in PayTypeActivity, paid (by the test, through the provider stand-in) and finished in PayEndActivity. */
    private String paidOrder(int photoType, String price) {
        // An unpaid order is created through the pay screens, marked paid on the server, and then
        // finished on the paid screen.
        String id = alipayOrder(photoType, price);
        PaidOrders.markPaid(id);
        paidEndScreen(id);
        // Type 4 uploads only the large image and other types upload the target, so the wait
        // checks the URL that this type fills.
        waitFor("paid order uploaded", () -> photoType == 4 ? lastOrder().getBigTargetUrl() != null : lastOrder().getTargetUrl() != null);
        return id;
    }

    /** PayEndActivity for the order, once it shows the order paid (and saves its photos). */
    private static PayEndActivity paidEndScreen(String orderId) {
        PayEndActivity end = open(PayEndActivity.class, new Intent().putExtra("orderId", orderId));
        // Waits for the paid text; the uploads may still be running when this returns.
        waitFor("paid", () -> "支付完成".equals(text(end, R.id.pay_tx)));
        return end;
    }

    /** Text of one view in the row at that position of a list. */
    private static String rowText(RecyclerView rv, int pos, int id) {
        // Throws if the row at pos is not laid out, since the view holder is then null.
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** PayTypeActivity as a user pays with Alipay: the choice, submit, then the id of the order on the pay page. */
    private String alipay(PayTypeActivity type) {
        tap(type, R.id.alipay_layout);
        tap(type, R.id.submit_pay);
        waitFor("Alipay page", () -> shadowOf(type).peekNextStartedActivity() != null);
        String url = nextStarted(type, PayWebActivity.class).getStringExtra("url");
        // Adding 8 skips the length of "orderId=", and the id runs to the end of the URL, for
        // example ...pay/alipay?orderId=42 gives "42".
        return url.substring(url.indexOf("orderId=") + 8);
    }

    /** A new unpaid order made through PayTypeActivity, which keeps the order's photo paths. */
    private String alipayOrder(int photoType, String price) {
        // PayTypeActivity gets the same three extras that PayActivity would pass it.
        return alipay(open(PayTypeActivity.class, new Intent()
                .putExtra("orderinfo", "一寸照片").putExtra("orderprice", price).putExtra("phototype", photoType)));
    }

    /** Display names of the images the app put into the system album. */
    private List<String> albumNames() {
        List<String> names = new ArrayList<>();
        // Every insert that carries a display name counts, so saving the same image twice would
        // count twice; the resume check in the pay-end test depends on this.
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
        // Uses the logged-in UserUtil id, so logInByDevice must come first. id[0] is read right
        // after subscribe, so the answer must arrive inside that call, or null is returned.
        PhotoHttpManger.getPhotoApi().prezfbpay(null, UserUtil.getInstance().getId() + "", "1", "蓝底", null, price,
                photoType + "", null, null, null).subscribe(r -> id[0] = r.getData().getOrderId());
        return id[0];
    }

    /** The newest order of the logged-in user, as the app's order list request gets it. */
    private Order lastOrder() {
        // Page 1's first entry is taken as the newest order; with no orders, get(0) throws.
        return orderPage(1).getList().get(0);
    }

    private OrderListBean orderPage(int page) {
        // Pages hold 10 orders and are numbered from 1; got is a one-slot holder that is read
        // right after subscribe.
        OrderListBean[] got = new OrderListBean[1];
        PhotoHttpManger.getPhotoApi().orderList(UserUtil.getInstance().getId() + "", page, 10)
                .subscribe(r -> got[0] = r.getData());
        return got[0];
    }
}
