// Test/run replacement for the app's backend (shared/SERVER.md): a loopback HTTP server with the app's routes,
// its response envelope, token rules, uploads and the file route. State lives in Store; the routes in Catalog and Orders.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class BackendServer {
    interface Handler {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** One request: path arguments, query, JSON body (empty object when there is none) and the token's user. */
    static final class Req {
        final List<String> args = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        String contentType;
        Store.User user;

        String arg(int i) { return args.get(i); }

        String q(String k) { return query.get(k); }

        String s(String k) { return Store.str(body, k); }

        double n(String k, double def) { return Store.num(body, k, def); }

        List<String> list(String k) { return Store.strs(body, k); }
    }

    private static final class Route {
        final String verb;
        final Pattern path;
        final boolean auth;
        final Handler h;

        Route(String verb, String path, boolean auth, Handler h) {
            this.verb = verb;
            this.path = Pattern.compile(path.replace("*", "([^/]+)"));
            this.auth = auth;
            this.h = h;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    final Store store;
    final Orders orders;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> seedImages = new HashMap<>();

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] a) {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).baseUrl());
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(base, BackendServer.class.getResourceAsStream("seed.json"));
        store.files.put("app.apk", apk());
        Catalog c = new Catalog(store);
        Orders o = orders = new Orders(store);
        // 5.A login, user, account
        get("account/login/getLoginCode/*/vehicle", false, o::loginCode);
        post("account/login/userLogin", false, o::login);
        get("account/vehicleUser/queryDetailByToken", true, o::userInfo);
        get("account/vehicleUser/addRecordVip", true, o::recordVip);
        post("account/position/report", true, o::reportPosition);
        // 5.B app, dictionary, files (the root-relative routes are served at the host root: BASE_URL has no path)
        get("manager/version/queryDetailByAppCode/android_c", false, c::version);
        post("utility/file/uploadFile", false, this::upload);
        get("utility/amap/getAddressLatitudeLongitude", false, c::geocode);
        get("manager/dict/queryListByType/*", false, c::dictList);
        get("manager/dict/queryByUuid/*", false, c::dict);
        // 5.C areas, 5.D vehicles
        get("manager/area/queryList", false, c::cities);
        get("manager/area/queryList/*", false, c::districts);
        get("manager/area/queryAreaName/*/*", false, c::areaByName);
        get("account/vehicle/queryMyVehicle", true, o::cars);
        get("account/vehicleConfig/queryList/*", false, c::vehicleConfigs);
        get("account/vehicleConfig/queryListNextByParent/*", false, c::vehicleConfigs);
        // 5.E home content, 5.F stores and goods
        post("account/banner/queryBannerList", false, c::banners);
        post("account/groupbuy/queryGroupbuyList", false, c::groupBuys);
        post("account/goodsParent/queryFirstList", false, c::firstList);
        post("account/goodsParent/querySecondList", false, c::secondList);
        get("account/goodsParent/queryListByParent/*", false, c::substances);
        post("account/goods/queryStoreList", false, c::storeList);
        post("account/goods/queryGoodsList", false, c::goodsList);
        // 5.G technicians
        post("account/technician/queryExpertTechnicianList", false, c::experts);
        get("account/technician/queryTechnicianDetail/*", false, c::technician);
        post("account/technician/queryTechnicianAnswerList", false, c::answerers);
        post("account/technician/queryTechnicianLocationList", false, c::technicianLocations);
        // 5.H consultation
        post("order/orderConsult/consult", true, o::consult);
        post("order/pay/getPlatformSubsidy", true, o::platformSubsidy);
        post("order/orderConsultFront/queryOrderConsultListByUuid", true, o::consultList);
        get("order/orderConsult/queryOrderConsultDetail/*", true, o::consultDetail);
        get("order/orderConsult/queryConsultDetail/*", true, o::consultRecord);
        get("order/orderConsult/consultOrderSnapUp/*", true, o::grab);
        put("order/orderConsult/updateConsultAnswer", true, o::answer);
        post("order/orderConsult/appendConsultDescribe", true, o::askForInfo);
        post("order/orderConsult/appendConsult", true, o::addInfo);
        post("order/orderConsult/reEdit", true, o::reEdit);
        put("order/orderConsult/updateAnswerSts", true, o::refuse);
        put("order/orderConsult/initiateRefund", true, o::refund);
        post("order/score/addScore", true, o::score);
        post("order/orderConsult/queryConsultList", true, o::auditList);
        post("order/orderConsult/addAuditorOrderTwo", true, o::addAudit);
        // 5.I payment and coupons
        get("order/orderFront/queryOrderInfo/*", true, o::orderInfo);
        post("account/couponUser/enableCouponList", true, o::couponList);
        post("order/orderConsult/consultOrderCoupon", true, o::applyCoupon);
        post("order/orderCaseFront/caseOrderCoupon", true, o::applyCoupon);
        post("order/pay/payOrder", true, o::pay);
        get("account/couponUser/getShowCouponList", true, o::newCoupons);
        // 5.J cases and lectures
        post("order/case/queryCaseForVehicleList", false, c::cases);
        get("order/case/queryCaseDetail/*", false, c::caseDetail);
        get("order/orderCaseFront/orderCaseTwo/*", true, o::buyCase);
        post("account/curing/queryCuringList", false, c::lectures);
        // 5.K bookings, 5.L messages
        get("order/orderGoods/queryOrderGoodsDetail/*", true, o::goodsOrder);
        post("order/orderGoods/getBookingPeriod", true, o::bookingPeriod);
        post("order/orderGoods/updateReserve", true, o::reserve);
        get("account/message/messageNumber", true, o::msgCount);
        post("account/message/messageList", true, o::msgList);
        get("account/message/updateMessageStatusById", true, o::readMsg);
        get("account/message/updateMessageStatus", true, o::readAllMsgs);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests: the SMS code last sent to a phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            String[] c = store.codes.get(phone);
            return c == null ? null : c[0];
        }
    }

    private void get(String p, boolean auth, Handler h) { routes.add(new Route("GET", p, auth, h)); }

    private void post(String p, boolean auth, Handler h) { routes.add(new Route("POST", p, auth, h)); }

    private void put(String p, boolean auth, Handler h) { routes.add(new Route("PUT", p, auth, h)); }

    // ---- envelope ----

    static Map<String, Object> ok(Object data) {
        return env("000000", "处理成功", true, data, data instanceof List ? ((List<?>) data).size() : 0);
    }

    static Map<String, Object> fail(String msg) {
        return fail("999999", msg);
    }

    static Map<String, Object> fail(String code, String msg) {
        return env(code, msg, false, null, 0);
    }

    /** One page of {@code all} (pageNum from 1, pageSize 10 by default) with total = the count of all rows. */
    static Map<String, Object> page(List<?> all, Req r) {
        int num = Math.max((int) r.n("pageNum", 1), 1), size = Math.max((int) r.n("pageSize", 10), 1);
        long from = Math.min((long) (num - 1) * size, all.size());
        Map<String, Object> m = env("000000", "处理成功", true, all.subList((int) from, (int) Math.min(from + size, all.size())), all.size());
        m.put("pages", (all.size() + size - 1) / size);
        m.put("size", size);
        return m;
    }

    /** A JSON object from key, value pairs (null values are left out when written). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> env(String code, String msg, boolean success, Object data, int total) {
        return map("code", code, "msg", msg, "success", success, "data", data, "total", total);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            String verb = ex.getRequestMethod();
            if (path.startsWith("files/") && verb.equals("GET")) {
                serveFile(ex, path.substring(6));
                return;
            }
            Req r = new Req();
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) for (String kv : rq.split("&")) {
                String[] p = kv.split("=", 2);
                r.query.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
            r.raw = ex.getRequestBody().readAllBytes();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(r.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") && (r.contentType == null || !r.contentType.startsWith("multipart")))
                r.body = JsonParser.parseString(text).getAsJsonObject();
            for (Route rt : routes) {
                Matcher m = rt.path.matcher(path);
                if (!rt.verb.equals(verb) || !m.matches()) continue;
                for (int i = 1; i <= m.groupCount(); i++) r.args.add(m.group(i));
                Map<String, Object> res;
                synchronized (store) {
                    r.user = store.userByToken(ex.getRequestHeaders().getFirst("token"));
                    if (rt.auth && r.user == null) {
                        send(ex, 401, fail("401", "用户授权过期, 请重新登录"));
                        return;
                    }
                    res = rt.h.handle(r);
                }
                send(ex, 200, res);
                return;
            }
            send(ex, 404, fail("404", "接口不存在: " + verb + " /" + path));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, fail("请求参数错误: " + e));
        }
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // ---- uploads and files ----

    /** B2: multipart part "file" is kept in memory and served back at files/<id>.<ext>. */
    private Map<String, Object> upload(Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType == null ? "" : r.contentType);
        if (!bm.find()) return fail("请选择文件");
        String all = new String(r.raw, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        for (int i = all.indexOf(delim); i >= 0; ) {
            int next = all.indexOf(delim, i + delim.length());
            if (next < 0) break;
            String part = all.substring(i + delim.length(), next);
            int he = part.indexOf("\r\n\r\n");
            String head = he < 0 ? "" : part.substring(0, he);
            if (head.matches("(?is).*content-disposition:[^\r\n]*name=\"file\".*")) {
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                String name = fn.find() ? fn.group(1) : "", ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
                if (!ext.matches("[a-z0-9]{1,5}")) ext = "bin";
                String id = Store.id() + "." + ext;
                store.files.put(id, part.substring(he + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return ok(base + "files/" + id);
            }
            i = next;
        }
        return fail("请选择文件");
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (store) {
            b = store.files.get(name);
            if (b == null && name.matches("seed-[\\w-]+\\.png")) b = seedImages.computeIfAbsent(name, BackendServer::png);
        }
        if (b == null) {
            send(ex, 404, fail("404", "文件不存在"));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        Map<String, String> types = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "mp4", "video/mp4", "apk", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Content-Type", types.getOrDefault(ext, "application/octet-stream"));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0, to = b.length - 1, status = 200;
        Matcher rg = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (rg.matches() && b.length > 0) {
            if (rg.group(1).isEmpty()) from = Math.max(0, b.length - Integer.parseInt(rg.group(2)));
            else {
                from = Math.min(Integer.parseInt(rg.group(1)), b.length - 1);
                if (!rg.group(2).isEmpty()) to = Math.min(Integer.parseInt(rg.group(2)), b.length - 1);
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.sendResponseHeaders(status, to - from + 1 > 0 ? to - from + 1 : -1);
        try (OutputStream os = ex.getResponseBody()) {
            if (to >= from) os.write(b, from, to - from + 1);
        }
    }

    /** The package that the version record offers: an archive with a manifest, as an apk is. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\nCreated-By: backend\r\n".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A solid 64x64 placeholder picture for the seed's image URLs, its colour taken from the name. */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
