// Test/run replacement for the app's backend: the in-memory store (seeded from seed.json), its entities and shared helpers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        String uuid, mobile, userName, photoImgUrl;
        JsonObject card;
        double lat, lon;
        int vipClicks;
    }

    /** Any payable order: consult, case (purchase), audit (sit-in) or goods (made by H5 pages). */
    static final class Order {
        String uuid, orderNum, kind, ownerUuid, ref, couponUuid, payTime, createdTime, evaluateTime;
        String state = "00001";
        boolean paid;
        double orderAmount, platformSubsidy, couponAmount;
        int payType, scoreStar, evaluateSts;
        Consult c;
        String reserveDate, reserveVehicleUuid;
        int reserveHour = -1;

        double receivable() { return round(orderAmount - platformSubsidy - couponAmount); }

        int orderType() { return "consult".equals(kind) ? 2 : "case".equals(kind) ? 3 : "audit".equals(kind) ? 4 : 1; }
    }

    /** The consult record, sent as consultRes; field names are the app's. */
    static final class Consult {
        String uuid, technicianUuid, consultAmt, title, consultDesc, technicalTypeUuid, technicalTypeName;
        int consultType, answerCheckSts, answerSts, cybAuth;
        Integer technicianType;
        List<String> consultImgList = new ArrayList<>(), appendPromptImgList = new ArrayList<>(),
                appendConsultImgList = new ArrayList<>(), answerImgList = new ArrayList<>();
        String vehicleBrand, vehicleBrandName, vehicleModel, vehicleModelName, carOwnerUuid, carOwnerMobile, carOwnerImgUrl,
                carOwnerName, technicianName, technicianImgUrl, receivingTime, lastUpdatedTime, consultRemarks,
                appendPromptContent, appendPromptCreateDate, appendPromptDate, appendPromptRemarks,
                appendConsultContent, appendConsultCreateDate, appendConsultDate, appendConsultRemarks,
                answerDesc, answerTime, answerCheckDate, answerRemarks;
    }

    static final class Coupon {
        String uuid, couponName, startDate, endDate, citys;
        double money;
        int itemType = 1;
        transient String userUuid;
        transient int orderType;
        transient boolean used, shown;
    }

    static final class Msg {
        String uuid, createdTime, content;
        int status = 1;
        transient String type, userUuid;
    }

    final String base;
    final JsonObject cfg, version;
    final Map<String, JsonObject> areas, configs, dicts, cats, stores, goods, techs, cases;
    final List<JsonObject> groupBuys, banners, lectures, couponTemplates;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<String, String[]> codes = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> cars = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, List<Integer>> ratings = new LinkedHashMap<>();
    private int seq;

    Store(String base, InputStream in) throws IOException {
        this.base = base;
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
        Matcher m = Pattern.compile("\\{now([+-]\\d+)d}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, LocalDateTime.now().plusDays(Long.parseLong(m.group(1))).format(TIME));
        JsonObject s = JsonParser.parseString(m.appendTail(sb).toString()).getAsJsonObject();
        cfg = s.getAsJsonObject("config");
        version = s.getAsJsonObject("version");
        areas = index(s, "areas");
        configs = index(s, "vehicleConfigs");
        dicts = index(s, "dicts");
        cats = index(s, "categories");
        stores = index(s, "stores");
        goods = index(s, "goods");
        techs = index(s, "technicians");
        cases = index(s, "cases");
        groupBuys = list(s, "groupBuys");
        banners = list(s, "banners");
        lectures = list(s, "lectures");
        couponTemplates = list(s, "couponTemplates");
        completeSeed();
        for (JsonObject u : list(s, "users")) {
            User user = newUser(str(u, "mobile"), str(u, "uuid"));
            user.userName = str(u, "userName");
            if (user.userName != null) techs.get(user.uuid).addProperty("userNameF", user.userName.charAt(0) + "师傅");
            user.card = u.getAsJsonObject("card");
            if (user.card != null && !user.card.has("cardImg")) user.card.addProperty("cardImg", img(str(user.card, "uuid")));
            if (u.has("car")) addCar(user.uuid, u.getAsJsonObject("car").deepCopy());
        }
        for (JsonObject g : list(s, "goodsOrders")) {
            Order o = newOrder("goods", str(g, "userUuid"), str(g, "goodsUuid"), str(g, "uuid"));
            o.orderAmount = num(goods.get(o.ref), "amt", 0);
            o.paid = g.get("paid").getAsBoolean();
            o.state = o.paid ? "paid" : "00001";
        }
    }

    /** Fills the display fields that the seed leaves to be derived (names, images, defaults). */
    private void completeSeed() {
        configs.values().forEach(c -> def(c, "logoUrl", img(str(c, "uuid"))));
        cats.values().forEach(c -> def(c, "icon", img(str(c, "uuid"))));
        banners.forEach(b -> def(b, "img", img(str(b, "uuid"))));
        lectures.forEach(l -> def(l, "coverImagesUrl", img(str(l, "uuid"))));
        for (JsonObject st : stores.values()) {
            st.addProperty("brandName", st.getAsJsonArray("brandUuids").size() == 0 ? "全品牌" : names(strs(st, "brandUuids")));
            st.addProperty("cityName", str(areas.get(str(st, "cityUuid")), "areaName"));
            def(st, "checkSts", 1);
            def(st, "sellSts", 1);
            if (!st.has("imgList")) st.add("imgList", imgList(str(st, "uuid")));
        }
        for (JsonObject g : goods.values()) {
            for (String k : new String[]{"useVipCard", "takeSend", "platformSubsidy", "surplusNum", "sales"}) def(g, k, 0);
            def(g, "receiveMethod", 1);
            def(g, "checkSts", 1);
            def(g, "sellSts", 1);
            def(g, "subTypeName", str(cats.get(str(g, "subType")), "groupName"));
            g.add("score", stores.get(str(g, "storeUuid")).get("score"));
            if (!g.has("imgList")) g.add("imgList", imgList(str(g, "uuid")));
        }
        for (JsonObject t : techs.values()) {
            String id = str(t, "uuid");
            def(t, "photoImgUrl", img(id));
            t.addProperty("technicianBrands", names(strs(t, "brands")));
            JsonArray bl = new JsonArray();
            for (String b : strs(t, "brands")) {
                JsonObject o = new JsonObject();
                o.addProperty("brandName", str(configs.get(b), "configName"));
                o.addProperty("brandUuid", b);
                bl.add(o);
            }
            t.add("brandList", bl);
            t.addProperty("addressLatitude", str(t, "lat"));
            t.addProperty("addressLongitude", str(t, "lon"));
            t.add("shareCount", t.get("shareNum"));
            t.add("hostImgList", arr(img(id + "-host")));
            t.add("stateImgList", arr(img(id + "-state")));
            t.addProperty("electricianCertificateUrl", img(id + "-cert"));
            t.addProperty("electricianCertificateBackUrl", img(id + "-certback"));
            techDefaults(t);
        }
        for (JsonObject c : cases.values()) {
            def(c, "caseLogoUrl", img(str(c, "uuid")));
            JsonObject t = techs.get(str(c, "technicianUuid")), st = stores.get(str(c, "technicianUuid"));
            if (t != null) {
                c.addProperty("technicianName", str(t, "userNameF"));
                c.add("workingYear", t.get("workingYear"));
                c.add("addressCityName", t.get("addressCityName"));
                c.add("score", t.get("score"));
                def(c, "cybAuth", str(t, "cybAuth"));
                def(c, "cybAuthName", "1".equals(str(t, "cybAuth")) ? "认证专家" : "技师");
            } else if (st != null) {
                c.addProperty("technicianName", str(st, "storeName"));
                c.addProperty("addressCityName", str(st, "cityName"));
                c.addProperty("score", str(st, "score"));
                c.addProperty("workingYear", 0);
            }
        }
    }

    /** Fields every technician profile has, seeded or made for a user. */
    private void techDefaults(JsonObject t) {
        for (String k : new String[]{"workingYear", "qaCount", "caseCount", "shareNum", "shareCount", "supportCount", "takeSendCount", "cybAuth", "basicDoorAmountSubsidy"})
            def(t, k, 0);
        def(t, "orderCity", 1);
        def(t, "onOffLine", 1);
        def(t, "score", "5.0");
        if (!t.has("brandList")) t.add("brandList", new JsonArray());
        if (!t.has("hostImgList")) t.add("hostImgList", new JsonArray());
        if (!t.has("stateImgList")) t.add("stateImgList", new JsonArray());
        def(t, "technicianBrands", "");
        def(t, "technologyType", dictsOfType("technician_type").get(0).get("uuid").getAsString());
        t.addProperty("technologyTypeName", str(dicts.get(str(t, "technologyType")), "lableDesc"));
        def(t, "addressCity", str(cfg, "defaultCity"));
        t.addProperty("addressCityName", str(areas.get(str(t, "addressCity")), "areaName"));
    }

    // ---- users, tokens, orders, messages ----

    /** Adds a car of the seed's brand and model to the user's cars, after the ones already there. */
    void addCar(String userUuid, JsonObject car) {
        car.addProperty("uuid", id());
        car.addProperty("vehicleBrandName", str(configs.get(str(car, "vehicleBrand")), "configName"));
        car.addProperty("vehicleModelName", str(configs.get(str(car, "vehicleModel")), "configName"));
        car.addProperty("vehicleBrandUrl", str(configs.get(str(car, "vehicleBrand")), "logoUrl"));
        cars.computeIfAbsent(userUuid, k -> new ArrayList<>()).add(car);
    }

    User newUser(String mobile, String uuid) {
        User u = new User();
        u.uuid = uuid != null ? uuid : id();
        u.mobile = mobile;
        users.put(u.uuid, u);
        JsonObject t = new JsonObject();
        t.addProperty("uuid", u.uuid);
        t.addProperty("userNameF", mobile.substring(mobile.length() - 4) + "师傅");
        t.addProperty("photoImgUrl", img("user"));
        techDefaults(t);
        techs.put(u.uuid, t);
        JsonObject car = cfg.getAsJsonObject("newUserCar").deepCopy();
        car.addProperty("plateNumber", "粤B" + mobile.substring(mobile.length() - 5));
        addCar(u.uuid, car);
        for (JsonObject tpl : couponTemplates) {
            Coupon c = new Coupon();
            c.uuid = id();
            c.userUuid = u.uuid;
            c.couponName = str(tpl, "couponName");
            c.money = num(tpl, "money", 0);
            c.orderType = (int) num(tpl, "orderType", 0);
            c.citys = str(tpl, "citys");
            c.startDate = now();
            c.endDate = LocalDateTime.now().plusDays((long) num(tpl, "days", 30)).format(TIME);
            coupons.add(c);
        }
        return u;
    }

    User userByToken(String token) {
        return token == null ? null : users.get(tokens.get(token));
    }

    Order newOrder(String kind, String owner, String ref, String uuid) {
        Order o = new Order();
        o.uuid = uuid != null ? uuid : id();
        o.kind = kind;
        o.ownerUuid = owner;
        o.ref = ref;
        o.createdTime = now();
        o.orderNum = kind.substring(0, 1).toUpperCase() + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++seq);
        orders.put(o.uuid, o);
        return o;
    }

    void message(String userUuid, String type, String content) {
        Msg m = new Msg();
        m.uuid = id();
        m.userUuid = userUuid;
        m.type = type;
        m.content = content;
        m.createdTime = now();
        msgs.add(m);
    }

    boolean usable(Coupon c) {
        String n = now();
        return !c.used && c.startDate.compareTo(n) <= 0 && c.endDate.compareTo(n) >= 0;
    }

    // ---- catalogue lookups ----

    List<JsonObject> dictsOfType(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : dicts.values()) if (type.equals(str(d, "lableType"))) out.add(d);
        return out;
    }

    double dictValue(String uuid) {
        return num(dicts.get(uuid), "lableValue", 0);
    }

    /** Price after the platform subsidy of rule {@code rule}, or null when no such rule is seeded. */
    Double subsidised(double amount, String rule) {
        return dicts.containsKey(rule) ? Math.max(round(amount - dictValue(rule)), 0) : null;
    }

    String names(List<String> configUuids) {
        List<String> n = new ArrayList<>();
        for (String b : configUuids) if (configs.containsKey(b)) n.add(str(configs.get(b), "configName"));
        return String.join(",", n);
    }

    /** The seeded city nearest to a point. */
    String cityOf(double lat, double lon) {
        String best = str(cfg, "defaultCity");
        double d = Double.MAX_VALUE;
        for (JsonObject a : areas.values())
            if (a.has("lat") && dist(lat, lon, num(a, "lat", 0), num(a, "lon", 0)) < d) {
                d = dist(lat, lon, num(a, "lat", 0), num(a, "lon", 0));
                best = str(a, "uuid");
            }
        return best;
    }

    String img(String id) {
        return base + "files/seed-" + id + ".png";
    }

    private JsonArray imgList(String id) {
        JsonObject i = new JsonObject();
        i.addProperty("imgPath", img(id));
        i.addProperty("imageUrl", img(id));
        JsonArray a = new JsonArray();
        a.add(i);
        return a;
    }

    // ---- static helpers ----

    static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return BigDecimal.valueOf(round(v)).stripTrailingZeros().toPlainString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Metres between two points (haversine). */
    static double dist(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.toRadians(lat2 - lat1) / 2, q = Math.toRadians(lon2 - lon1) / 2;
        double h = Math.sin(p) * Math.sin(p) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q) * Math.sin(q);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static double num(JsonObject o, String k, double def) {
        String s = str(o, k);
        try {
            return blank(s) ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A list of strings from an array or a single value; empty when absent. */
    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString());
        } else if (!blank(str(o, k))) out.add(str(o, k));
        return out;
    }

    static JsonArray arr(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static void def(JsonObject o, String k, Object v) {
        if (o.has(k) || v == null) return;
        if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, v.toString());
    }

    private static Map<String, JsonObject> index(JsonObject s, String k) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject o : list(s, k)) m.put(str(o, "uuid"), o);
        return m;
    }

    private static List<JsonObject> list(JsonObject s, String k) {
        List<JsonObject> out = new ArrayList<>();
        if (s.has(k)) for (JsonElement e : s.getAsJsonArray(k)) out.add(e.getAsJsonObject());
        return out;
    }
}
