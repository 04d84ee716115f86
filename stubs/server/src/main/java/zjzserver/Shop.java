// Stand-in for the server's order service: price list, prepay (WeChat / Alipay) that creates the
// order unpaid, pay status from the PaymentProvider stand-in, order list / detail / consignee,
// the photo files of an order, and the album built from them. State lives in memory.
package zjzserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntFunction;

/**
 * Keeps orders in a map keyed by an id from a counter that all Shop instances share. Prepay checks
 * the user, the price type and the fee, then creates a new unpaid order or refills the one named
 * by orderId. payStatus, detail, list and attach pass the order through sync, which marks it paid
 * once PaymentProvider.isPaid reports it. Files can be attached only to paid orders. Deleting a
 * photo only clears inAlbum, so the order still shows in the non-album list.
 */
final class Shop {
    // unique over the JVM, so PaymentProvider answers never mix orders of two server runs
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1000);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** priceListResult shape: photoType, title, price. Titles of print entries are "冲印N-label". */
    static final class Price {
        int photoType;
        String title;
        double price;

        Price(int photoType, String title, double price) {
            this.photoType = photoType;
            this.title = title;
            this.price = price;
        }
    }

    static final class Consignee {
        String consigneeName, consigneePhone, consigneeAddress;
    }

    /** Order shape as the app reads it. */
    static final class Order {
        int orderId;
        String orderNo;
        String userId;
        int status; // 0 unpaid, 1 paid
        int photoType;
        String photoTitle;
        int photoSpec;
        String photoBk;
        double price;
        String payWay;
        String createTime;
        String payTime;
        String targetUrl, typesetUrl, bigTargetUrl;
        Consignee consigneeInfo;
        transient boolean inAlbum = true;
    }

    private final List<Price> prices = new ArrayList<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final IntFunction<String> specTitle;
    private final String merchantKey = new BigInteger(128, RANDOM).toString(16);

    Shop(IntFunction<String> specTitle) {
        this.specTitle = specTitle;
        prices.add(new Price(0, "电子证件照", 9.9));
        prices.add(new Price(3, "电子证件照+高清原图", 14.9));
        prices.add(new Price(4, "高清原图", 5.0));
        prices.add(new Price(5, "冲印1-冲印6寸排版照(包邮)", 19.9));
        prices.add(new Price(6, "冲印2-冲印6寸排版照(偏远地区)", 29.9));
    }

    List<Price> prices() {
        return prices;
    }

    private Price price(int type) {
        for (Price p : prices) if (p.photoType == type) return p;
        return null;
    }

    Order order(String id) {
        try {
            return orders.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** prewxpay / prezfbpay: creates (or reuses the unpaid) order and the provider's pay parameters. */
    synchronized Map<String, Object> prepay(Http.Req r, String way) {
        String userId = r.param("userId");
        if (userId.isEmpty() || "0".equals(userId)) return Http.fail("请先登录");
        Price price = price(r.intParam("pricePhoneId", -1));
        if (price == null) return Http.fail("价格类型不存在");
        double fee;
        try {
            fee = Double.parseDouble(r.param("totalFee"));
        } catch (NumberFormatException e) {
            return Http.fail("订单金额有误");
        }
        if (Math.abs(fee - price.price) > 0.001) return Http.fail("订单金额与价格不符");
        Order o = r.param("orderId").isEmpty() ? null : order(r.param("orderId"));
        if (o != null && !o.userId.equals(userId)) return Http.fail("订单不存在");
        Map<String, Object> payParams = new LinkedHashMap<>();
        if (o != null && sync(o).status == 1) {
            payParams.put("orderId", o.orderId + "");
            payParams.put("pay", false); // already paid: nothing to pay
            return Http.ok(payParams);
        }
        if (o == null) {
            o = new Order();
            o.orderId = NEXT_ORDER.incrementAndGet();
            o.userId = userId;
            o.createTime = now();
            o.orderNo = "ZJZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.orderId;
            orders.put(o.orderId, o);
        }
        o.photoType = price.photoType;
        o.price = price.price;
        o.photoSpec = r.intParam("productId", 0);
        String title = specTitle.apply(o.photoSpec);
        o.photoTitle = title != null ? title : price.title;
        o.photoBk = r.param("couponId");
        o.payWay = way;
        if (!r.param("name").isEmpty()) {
            o.consigneeInfo = consignee(r.param("name"), r.param("phone"), r.param("address"));
        }
        payParams.put("orderId", o.orderId + "");
        payParams.put("pay", true); // to be paid
        if ("wechat".equals(way)) {
            String appid = System.getProperty("zjz.wxappid", PhotoServer.DEFAULT_WXAPPID);
            Map<String, String> sign = new TreeMap<>();
            sign.put("appid", appid);
            sign.put("partnerid", System.getProperty("zjz.partnerid", "1900000109"));
            sign.put("prepayid", "wx" + new BigInteger(96, RANDOM).toString(16));
            sign.put("package", "Sign=WXPay");
            sign.put("noncestr", new BigInteger(64, RANDOM).toString(16));
            sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sb = new StringBuilder();
            sign.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            sb.append("key=").append(merchantKey);
            payParams.putAll(sign);
            payParams.remove("package");
            payParams.put("sign", md5(sb.toString()).toUpperCase());
        } else {
            payParams.put("payUrl", r.base() + "pay/alipay?orderId=" + o.orderId);
        }
        System.out.println("[zjz] order " + o.orderId + " type " + o.photoType + " " + o.price + " yuan via " + way + ", unpaid");
        return Http.ok(payParams);
    }

    /** Pay status: the provider's answer moves an unpaid order to paid. */
    synchronized Order sync(Order o) {
        if (o.status == 0 && PaymentProvider.isPaid(o.orderId)) {
            o.status = 1;
            o.payTime = now();
        }
        return o;
    }

    synchronized Map<String, Object> payStatus(String orderId) {
        Order o = order(orderId);
        return o == null ? Http.fail("订单不存在") : Http.ok(sync(o));
    }

    /** HttpResult shape: success + data. */
    synchronized Map<String, Object> detail(String orderId, String userId) {
        Order o = order(orderId);
        Map<String, Object> m = new LinkedHashMap<>();
        boolean found = o != null && o.userId.equals(userId);
        m.put("success", found);
        m.put("msg", found ? "ok" : "订单不存在");
        m.put("data", found ? sync(o) : null);
        return m;
    }

    synchronized Map<String, Object> list(String userId, int pageNum, int pageSize, boolean album) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.userId.equals(userId)) continue;
            sync(o);
            if (album && (!o.inAlbum || o.targetUrl == null)) continue;
            mine.add(0, o); // newest first
        }
        pageNum = Math.max(1, pageNum);
        pageSize = pageSize <= 0 ? 10 : pageSize;
        int from = Math.min(mine.size(), (pageNum - 1) * pageSize), to = Math.min(mine.size(), from + pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(mine.subList(from, to)));
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("total", mine.size());
        page.put("lastPage", to >= mine.size());
        return Http.ok(page);
    }

    synchronized Map<String, Object> edit(Http.Req r) {
        Order o = order(r.param("orderId"));
        if (o == null) return Http.fail("订单不存在");
        if (o.photoType != 5 && o.photoType != 6) return Http.fail("该订单无需收货地址");
        if (r.param("name").isEmpty() || r.param("phone").isEmpty() || r.param("address").isEmpty()) {
            return Http.fail("请填写完整的收货信息");
        }
        o.consigneeInfo = consignee(r.param("name"), r.param("phone"), r.param("address"));
        return Http.result(0, "收货信息已保存", o.orderId + "");
    }

    /** uploadzjz: the paid order's file for one folder (target / typeset / bigTarget). */
    synchronized Map<String, Object> attach(Http.Req r, String url) {
        Order o = order(r.param("orderId"));
        if (o == null || !o.userId.equals(r.param("userId"))) return Http.fail("订单不存在");
        if (sync(o).status != 1) return Http.fail("订单未支付");
        String folder = r.param("folder");
        switch (folder) {
            case "target": o.targetUrl = url; o.inAlbum = true; break;
            case "typeset": o.typesetUrl = url; break;
            case "bigTarget": o.bigTargetUrl = url; break;
            default: return Http.fail("未知的图片类型:" + folder);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.orderId);
        m.put("folder", folder);
        m.put("url", url);
        return Http.ok(m);
    }

    synchronized Map<String, Object> deletePhoto(String id) {
        Order o = order(id);
        if (o == null || !o.inAlbum || o.targetUrl == null) return Http.fail("照片不存在");
        o.inAlbum = false;
        return Http.result(0, "删除成功", id);
    }

    private static Consignee consignee(String name, String phone, String address) {
        Consignee c = new Consignee();
        c.consigneeName = name;
        c.consigneePhone = phone;
        c.consigneeAddress = address;
        return c;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
