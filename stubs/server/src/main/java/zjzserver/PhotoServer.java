// Stand-in for the ID photo app's server (the API in com.melladex.zjz.retrofit.PhotoApi):
// specs, device / SMS / WeChat login, photo upload, cut-out and making, prices, orders, album,
// feedback and version check. JDK HttpServer on 127.0.0.1, state in memory.
// Run: mvn -q -f stubs/server/pom.xml compile exec:java [-Dzjz.port=8088]
// Tests: PhotoServer s = PhotoServer.start(0); s.url(); ... s.stop();
package zjzserver;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class PhotoServer {
    static final String DEFAULT_WXAPPID = "wx7c2f3a9d1e4b5c60";
    static final int APP_VERSION_CODE = 16; // the app's BuildConfig.VERSION_CODE
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int BASE64_LIMIT = 1 << 20; // larger cut-outs are answered by URL

    /** SelectSizeNewBean shape. */
    static final class Spec {
        int id, widthPx, heightPx, maxSize, label;
        String title, widthCm, heightCm, color, info;
    }

    private static final class Sms {
        String phone, code;
        long expires;
        int tries;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dir;
    private final List<Spec> specs;
    private final Shop shop;
    private final Map<String, Integer> users = new HashMap<>(); // account key -> user id
    private final Map<String, Integer> tokens = new HashMap<>(); // accessToken -> user id
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Boolean> usedWxCodes = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    private PhotoServer(int port) throws IOException {
        specs = loadSpecs();
        shop = new Shop(id -> {
            Spec s = spec(id);
            return s == null ? null : s.title;
        });
        dir = Files.createTempDirectory("zjzserver-");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "zjzserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static PhotoServer start(int port) throws IOException {
        return new PhotoServer(port);
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:8088/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("zjz.port", 8088);
        PhotoServer s = start(port);
        System.out.println("[zjz] server stand-in listening on " + s.url() + " (files in " + s.dir + ")");
        Thread.currentThread().join(); // serve until the process is stopped
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Http.Req r = new Http.Req(ex);
            System.out.println("[zjz] " + ex.getRequestMethod() + " /" + r.path);
            Object res = route(r);
            if (res != null) Http.json(ex, 200, res);
        } catch (Exception e) {
            e.printStackTrace();
            Http.json(ex, 500, Http.result(500, "服务器错误: " + e, null));
        }
    }

    /** Returns the JSON answer, or null when the route answered by itself. */
    private Object route(Http.Req r) throws IOException {
        switch (r.path) {
            case "user/login": return login(r);
            case "user/smsCode": return smsCode(r.param("phone"));
            case "user/phoneLogin": return phoneLogin(r);
            case "user/wxLogin": return wxLogin(r);
            case "app/version": return version(r);
            case "feedback": return feedback(r);
            case "spec/list": return specList(r.intParam("page", 1), r.intParam("pageSize", 10), r.param("title"));
            case "spec/search": return specSearch(r.param("title"));
            case "spec/byId": return specById(r.param("specId"));
            case "photo/upload": return upload(r);
            case "photo/ktimg": ktImg(r); return null;
            case "photo/makeimg": return makeImg(r);
            case "pay/price": return Http.ok(shop.prices());
            case "pay/prewxpay": return shop.prepay(r, "wechat");
            case "pay/prezfbpay": return shop.prepay(r, "alipay");
            case "pay/status": return shop.payStatus(r.param("orderId"));
            case "order/detail": return shop.detail(r.param("orderId"), r.param("userId"));
            case "order/list": return shop.list(r.param("userId"), r.intParam("pageNum", 1), r.intParam("pageSize", 10), false);
            case "order/edit": return shop.edit(r);
            case "order/uploadzjz": return uploadZjz(r);
            case "album/list": return shop.list(r.param("userId"), r.intParam("pageIndex", 1), r.intParam("limit", 10), true);
            case "album/delete": return shop.deletePhoto(r.param("id"));
            case "pay/alipay": alipayPage(r); return null;
            case "notice/print": printNotice(r); return null;
            case "app/more": morePage(r); return null;
            case "app/download": downloadPage(r); return null;
            default:
                if (r.path.startsWith("files/")) {
                    serveFile(r);
                    return null;
                }
                Http.json(r.ex, 404, Http.result(404, "no such endpoint: " + r.path, null));
                return null;
        }
    }

    // ---- specs ----

    private static List<Spec> loadSpecs() throws IOException {
        InputStream in = PhotoServer.class.getResourceAsStream("/specs.json");
        if (in == null) {
            // run from the app's tests, where only the sources are on the class path
            String p = System.getProperty("zjz.specs", "stubs/server/src/main/resources/specs.json");
            in = Files.newInputStream(Paths.get(p));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return Http.GSON.fromJson(reader, new TypeToken<List<Spec>>() { }.getType());
        }
    }

    private Spec spec(int id) {
        for (Spec s : specs) if (s.id == id) return s;
        return null;
    }

    /** PreviewPhotoListBean shape. */
    private static Map<String, Object> page(List<Spec> list, int page, int size) {
        page = Math.max(1, page);
        size = size <= 0 ? 10 : size;
        int from = Math.min(list.size(), (page - 1) * size), to = Math.min(list.size(), from + size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>(list.subList(from, to)));
        m.put("total", list.size());
        m.put("lastPage", to >= list.size());
        return m;
    }

    /** title: empty = all, a number = that label (1 common, 2 hot), else a title keyword. */
    private Map<String, Object> specList(int page, int size, String title) {
        List<Spec> out;
        if (title.matches("\\d+")) {
            int label = Integer.parseInt(title);
            out = specs.stream().filter(s -> s.label == label).collect(Collectors.toList());
        } else {
            out = specs.stream().filter(s -> s.title.contains(title)).collect(Collectors.toList());
        }
        return Http.ok(page(out, page, size));
    }

    /** Keyword search, the exact title first. */
    private Map<String, Object> specSearch(String title) {
        List<Spec> out = specs.stream().filter(s -> s.title.contains(title) || title.contains(s.title.replace("照片", "")))
                .sorted(Comparator.comparing((Spec s) -> !s.title.equals(title)))
                .collect(Collectors.toList());
        if (title.isEmpty() || out.isEmpty()) return Http.result(1, "没有找到相关规格", page(out, 1, 200));
        return Http.ok(page(out, 1, 200));
    }

    private Map<String, Object> specById(String id) {
        Spec s = null;
        try {
            s = spec(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (s == null) return Http.result(1, "规格不存在", new HashMap<>());
        return Http.ok(page(List.of(s), 1, 1));
    }

    // ---- accounts ----

    /** UserBean shape, with the settings the app keeps from the login answer. */
    private Map<String, Object> user(Http.Req r, String key) {
        Integer id = users.get(key);
        if (id == null) {
            id = users.size() + 1;
            users.put(key, id);
        }
        String token = new BigInteger(130, RANDOM).toString(32);
        tokens.put(token, id);
        r.ex.getResponseHeaders().add("Set-Cookie", "accessToken=" + token + "; Path=/; HttpOnly");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("wxappid", System.getProperty("zjz.wxappid", DEFAULT_WXAPPID));
        u.put("wechat", System.getProperty("zjz.kefu", "zjzkefu01"));
        u.put("weburl", r.base() + "notice/print");
        u.put("otherutil", r.base() + "app/more");
        return Http.ok(u);
    }

    private synchronized Object login(Http.Req r) {
        if (r.param("uuid").isEmpty()) return Http.fail("设备标识为空");
        System.out.println("[zjz] device login " + r.param("uuid") + " channel " + r.param("paramId") + " package " + r.param("packName"));
        return user(r, "device:" + r.param("uuid"));
    }

    /** Stand-in for the SMS service: the code goes to the server log instead of a phone. */
    private synchronized Object smsCode(String phone) {
        if (!phone.matches("1\\d{10}")) return Http.fail("手机号格式不正确");
        Sms s = new Sms();
        s.phone = phone;
        s.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.expires = System.currentTimeMillis() + 5 * 60_000;
        String smsId = new BigInteger(80, RANDOM).toString(16);
        sms.put(smsId, s);
        System.out.println("[zjz] SMS to " + phone + ": 验证码 " + s.code + " (5分钟内有效)");
        return Http.result(0, "验证码已发送", smsId);
    }

    private synchronized Object phoneLogin(Http.Req r) {
        Sms s = sms.get(r.param("smsId"));
        if (s == null || s.expires < System.currentTimeMillis()) return Http.fail("验证码已失效,请重新获取");
        if (!s.phone.equals(r.param("phone")) || !s.code.equals(r.param("code"))) {
            if (++s.tries >= 5) sms.remove(r.param("smsId")); // too many wrong tries: the code is void
            return Http.fail("验证码错误");
        }
        sms.remove(r.param("smsId"));
        return user(r, "phone:" + s.phone);
    }

    /** Stand-in for the WeChat sign-in service: a non-empty, unused code signs the device's WeChat user in. */
    private synchronized Object wxLogin(Http.Req r) {
        String code = r.param("wxCode");
        if (code.isEmpty()) return Http.fail("微信授权失败");
        // Unlike WeChat sign-in, where the app's server trades a code with WeChat for that user's
        // identity, any non-empty code is accepted here without contacting WeChat. A code is
        // refused only if this server has already seen it, and codes are remembered for the life
        // of the server with no expiry. The account is then keyed by the request's uuid, so a new
        // code from the same device signs in the same user.
        if (usedWxCodes.put(code, true) != null) return Http.fail("授权码已使用,请重新授权");
        return user(r, "wechat:" + r.param("uuid"));
    }

    private Object version(Http.Req r) {
        int code = Integer.getInteger("zjz.versionCode", APP_VERSION_CODE);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("versionCode", code);
        v.put("versionName", System.getProperty("zjz.versionName", code / 10 + "." + code % 10));
        v.put("url", r.base() + "app/download?versionCode=" + code);
        v.put("content", System.getProperty("zjz.versionContent", "修复已知问题,提升使用体验"));
        return Http.ok(v);
    }

    private synchronized Object feedback(Http.Req r) {
        if (r.param("userQuestionBody").isEmpty()) return Http.fail("请填写问题描述");
        Map<String, String> f = new LinkedHashMap<>(r.params);
        feedback.add(f);
        System.out.println("[zjz] feedback #" + feedback.size() + ": " + f);
        return Http.result(0, "ok", "感谢您的反馈,我们会尽快处理");
    }

    // ---- photos ----

    private String store(byte[] bytes, String ext, Http.Req r) throws IOException {
        String name = new BigInteger(64, RANDOM).toString(16) + "." + ext;
        Files.write(dir.resolve(name), bytes);
        return r.base() + "files/" + name;
    }

    /** "jpg" / "png" / ... from the bytes themselves, null when they are no image. */
    private static String imageExt(byte[] bytes) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> it = ImageIO.getImageReaders(in);
            if (!it.hasNext()) return null;
            String f = it.next().getFormatName().toLowerCase(Locale.ROOT);
            return f.equals("jpeg") ? "jpg" : f;
        }
    }

    private Object upload(Http.Req r) throws IOException {
        byte[] photo = r.files.get("photo");
        if (photo == null || photo.length == 0) return Http.fail("没有收到照片");
        String ext = imageExt(photo);
        if (ext == null) return Http.fail("文件不是图片");
        return Http.result(0, "上传成功", store(photo, ext, r));
    }

    private Object uploadZjz(Http.Req r) throws IOException {
        byte[] photo = r.files.get("photo");
        String ext = photo == null ? null : imageExt(photo);
        if (ext == null) return Http.fail("没有收到照片");
        if (shop.order(r.param("orderId")) == null) return Http.fail("订单不存在");
        return shop.attach(r, store(photo, ext, r));
    }

    /** An image this server stored, named by its URL (or bare file name); null when there is none. */
    private BufferedImage load(String url) throws IOException {
        if (url.isEmpty()) return null;
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        Path f = dir.resolve(q < 0 ? name : name.substring(0, q));
        return name.isEmpty() || !Files.isRegularFile(f) ? null : ImageIO.read(f.toFile());
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** SegbodyHttpResult shape: base64 true -> data is PNG base64, else data is the PNG's URL. */
    private void ktImg(Http.Req r) throws IOException {
        BufferedImage src = load(r.param("path"));
        if (src == null) {
            Http.json(r.ex, 404, Http.result(1, "图片不存在", null));
            return;
        }
        byte[] png = encode(Images.cutOut(src), "png");
        Map<String, Object> m = new LinkedHashMap<>();
        boolean inline = png.length <= BASE64_LIMIT;
        m.put("base64", inline);
        m.put("data", inline ? Base64.getEncoder().encodeToString(png) : store(png, "png", r));
        m.put("jobid", r.intParam("jobid", 0));
        Http.json(r.ex, 200, m);
    }

    /** PreviewMakePhotoBean: the photo on the spec (jobid) size and colour, and its print sheet. */
    private Object makeImg(Http.Req r) throws IOException {
        BufferedImage src = load(r.param("path"));
        if (src == null) return Http.fail("图片不存在");
        Spec spec = spec(r.intParam("jobid", 0));
        int w = r.intParam("width", spec == null ? 0 : spec.widthPx), h = r.intParam("height", spec == null ? 0 : spec.heightPx);
        if (w <= 0 || h <= 0 || w > 3000 || h > 3000) return Http.fail("照片尺寸有误");
        BufferedImage cut = Images.hasTransparency(src) ? src : Images.cutOut(src);
        Color bg = Images.parseColor(spec == null ? null : spec.color, Color.WHITE);
        String mark = System.getProperty("zjz.watermark", "证件照样片");
        BufferedImage photo = Images.idPhoto(cut, w, h, bg, mark);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imgWmUrl", store(encode(photo, "jpg"), "jpg", r));
        m.put("printWmUrl", store(encode(Images.printSheet(Images.idPhoto(cut, w, h, bg, ""), mark), "jpg"), "jpg", r));
        System.out.println("[zjz] made " + w + "x" + h + " for " + r.param("username") + " spec " + r.param("jobid"));
        return Http.ok(m);
    }

    private void serveFile(Http.Req r) throws IOException {
        Path f = dir.resolve(Paths.get(r.path).getFileName());
        if (!Files.isRegularFile(f)) {
            Http.send(r.ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getFileName().toString();
        String type = "image/" + (n.endsWith(".jpg") ? "jpeg" : n.substring(n.lastIndexOf('.') + 1));
        Http.send(r.ex, 200, type, Files.readAllBytes(f));
    }

    // ---- pages ----

    /** Stand-in for the Alipay cashier page: shows the order and amount; no payment is made here. */
    private void alipayPage(Http.Req r) throws IOException {
        Shop.Order o = shop.order(r.param("orderId"));
        if (o == null) {
            Http.html(r.ex, "订单不存在", "<p>找不到该订单</p>");
            return;
        }
        shop.sync(o);
        Http.html(r.ex, "支付宝收银台", "<p>订单编号:" + Http.esc(o.orderNo) + "</p><p>商品:" + Http.esc(o.photoTitle)
                + "</p><p>金额:<b>¥" + String.format("%.2f", o.price) + "</b></p><p>状态:"
                + (o.status == 1 ? "已支付" : "待支付") + "</p><p><small>本页为支付服务的替身,不会发生真实扣款。</small></p>");
    }

    private void printNotice(Http.Req r) throws IOException {
        Http.html(r.ex, "冲印须知", "<ol><li>冲印订单使用6寸相纸排版,每版按规格尺寸排满多张。</li>"
                + "<li>支付后请填写收货地址,地址确认后3个工作日内发货。</li>"
                + "<li>西藏、新疆、海南、甘肃、青海、内蒙、宁夏需加10元快递费。</li>"
                + "<li>照片有问题请在收货7天内联系客服。</li></ol>");
    }

    private void morePage(Http.Req r) throws IOException {
        Http.html(r.ex, "更多工具", "<ul>" + specs.stream().filter(s -> s.label == 2)
                .map(s -> "<li>" + Http.esc(s.title) + " " + s.widthPx + "*" + s.heightPx + "px</li>")
                .collect(Collectors.joining()) + "</ul>");
    }

    private void downloadPage(Http.Req r) throws IOException {
        Http.html(r.ex, "版本 " + Http.esc(r.param("versionCode")), "<p>新版本安装包由应用市场发布。</p>");
    }
}
