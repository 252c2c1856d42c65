// Test/run replacement for the app's backend: the catalogue routes (areas, dicts, vehicles, categories, stores, goods,
// group buys, banners, technicians, cases, lectures, version, geocoding). They answer anonymous callers too.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.blank;
import static backend.Store.num;
import static backend.Store.str;
import static backend.Store.strs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Catalog {
    private final Store st;

    Catalog(Store st) {
        this.st = st;
    }

    Map<String, Object> version(BackendServer.Req r) {
        return ok(st.version);
    }

    /** B3: coordinates ("lon,lat") of a seeded store address, store name or city in the query. */
    Map<String, Object> geocode(BackendServer.Req r) {
        String a = r.q("address");
        if (blank(a)) return fail("找不到该地址");
        for (JsonObject s : st.stores.values())
            if (a.contains(str(s, "address")) || str(s, "address").contains(a) || a.contains(str(s, "storeName")))
                return ok(str(s, "longitude") + "," + str(s, "latitude"));
        for (JsonObject c : st.areas.values())
            if (c.has("lat") && a.contains(str(c, "areaName").replace("市", ""))) return ok(str(c, "lon") + "," + str(c, "lat"));
        return fail("找不到该地址");
    }

    Map<String, Object> dictList(BackendServer.Req r) {
        return ok(st.dictsOfType(r.arg(0)));
    }

    Map<String, Object> dict(BackendServer.Req r) {
        JsonObject d = st.dicts.get(r.arg(0));
        return d == null ? fail("字典不存在") : ok(d);
    }

    Map<String, Object> cities(BackendServer.Req r) {
        String type = r.q("areaType") == null ? "2" : r.q("areaType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.areas.values()) if (type.equals(str(a, "areaType"))) out.add(a);
        return ok(out);
    }

    Map<String, Object> districts(BackendServer.Req r) {
        return ok(children(st.areas, r.arg(0)));
    }

    /** C2: a city by its AMap name, with or without the 市 suffix. */
    Map<String, Object> areaByName(BackendServer.Req r) {
        String name = r.arg(0).replaceAll("市$", "");
        for (JsonObject a : st.areas.values())
            if (str(a, "areaName").replaceAll("市$", "").equals(name) && str(a, "areaType").equals(r.arg(1))) return ok(a);
        return fail("未找到该城市");
    }

    Map<String, Object> vehicleConfigs(BackendServer.Req r) {
        return ok(children(st.configs, r.arg(0)));
    }

    Map<String, Object> banners(BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : st.banners)
            if (matches(b, "bannerType", r.s("bannerType")) && matches(b, "bannerSts", r.s("bannerSts"))) out.add(b);
        return page(out, r);
    }

    /** E2: open group buys of the city that fit the car's brand; each row carries its goods. */
    Map<String, Object> groupBuys(BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        List<String> sts = r.list("groupSts");
        for (JsonObject g : st.groupBuys) {
            JsonObject goods = st.goods.get(str(g, "goodsUuid")), store = st.stores.get(str(goods, "storeUuid"));
            if (!sameCity(str(g, "cityName"), r.s("cityName")) || (!sts.isEmpty() && !sts.contains(str(g, "groupSts")))
                    || !brandFits(store, r.s("vehicleBrand")) || str(g, "endTime").compareTo(Store.now()) <= 0) continue;
            JsonObject row = g.deepCopy(), res = new JsonObject();
            res.add("goodsName", goods.get("goodsName"));
            res.add("imgList", goods.get("imgList"));
            JsonArray a = new JsonArray();
            a.add(res);
            row.add("goodsRes", a);
            out.add(row);
        }
        return page(out, r);
    }

    /** E3: categories under parentType (top level by default), each with its count of goods on sale. */
    Map<String, Object> firstList(BackendServer.Req r) {
        String parent = blank(r.s("parentType")) ? "-1" : r.s("parentType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.cats.values()) if (parent.equals(str(c, "parentType"))) addCounted(out, c, r);
        return ok(out);
    }

    /** E4: second-level categories: all of them for Home (isHome), else the children of parentType. */
    Map<String, Object> secondList(BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.cats.values()) {
            String p = str(c, "parentType");
            if ("1".equals(r.s("isHome")) ? !"-1".equals(p) : p.equals(r.s("parentType"))) addCounted(out, c, r);
        }
        return page(out, r);
    }

    Map<String, Object> substances(BackendServer.Req r) {
        return ok(children(st.cats, r.arg(0)));
    }

    /** F1/F2: stores filtered by audit, sale, city, county, type, category sold, car brand, name and distance. */
    Map<String, Object> storeList(BackendServer.Req r) {
        List<String> cats = r.list("parentType"), subs = r.list("subType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.stores.values()) {
            if (!fits(s, r) || (!blank(r.s("searchString")) && !str(s, "storeName").contains(r.s("searchString")))) continue;
            if (!cats.isEmpty() && !cats.contains("-1") || !subs.isEmpty()) {
                boolean sells = false;
                for (JsonObject g : st.goods.values())
                    sells |= str(s, "uuid").equals(str(g, "storeUuid")) && "1".equals(str(g, "sellSts")) && inCategory(g, cats, subs);
                if (!sells) continue;
            }
            JsonObject row = s.deepCopy();
            if (near(row, r)) out.add(row);
        }
        sort(out, r, "sales");
        return page(out, r);
    }

    /** F3/F4: goods (with their store's fields) under the same filters, plus store, subsidy and category. */
    Map<String, Object> goodsList(BackendServer.Req r) {
        List<String> cats = r.list("parentType"), subs = r.list("subType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.goods.values()) {
            JsonObject row = st.stores.get(str(g, "storeUuid")).deepCopy();
            g.entrySet().forEach(e -> row.add(e.getKey(), e.getValue().deepCopy()));
            String q = r.s("searchString");
            if (!fits(row, r) || !inCategory(row, cats.contains("-1") ? List.of() : cats, subs)
                    || (!blank(r.s("storeUuid")) && !r.s("storeUuid").equals(str(row, "storeUuid")))
                    || num(row, "platformSubsidy", 0) < r.n("minPlatformSubsidy", 0)
                    || (!blank(q) && !str(row, "goodsName").contains(q) && !str(row, "storeName").contains(q)) || !near(row, r)) continue;
            out.add(row);
        }
        if ("1".equals(r.s("subsidyDesc"))) out.sort(Comparator.comparingDouble(o -> -num(o, "platformSubsidy", 0)));
        sort(out, r, "sales");
        return page(out, r);
    }

    /** G1: technicians (seeded ones and app users) by city, expert level, brand and technology type. */
    Map<String, Object> experts(BackendServer.Req r) {
        String city = blank(r.s("cityUuid")) ? r.s("presentCityUuid") : r.s("cityUuid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.techs.values())
            if (matches(t, "addressCity", city) && matches(t, "cybAuth", r.s("cybAuth")) && hasBrand(t, r.s("brandUuid"))
                    && matches(t, "technologyType", r.s("technologyTypeUuid"))) out.add(t);
        return page(out, r);
    }

    Map<String, Object> technician(BackendServer.Req r) {
        return ok(st.techs.get(r.arg(0)));
    }

    /** G3: experts who take questions, with the expert consult price after the platform subsidy. */
    Map<String, Object> answerers(BackendServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject t : st.techs.values()) {
            if (!"1".equals(str(t, "cybAuth")) || !matches(t, "addressCity", r.s("cityUuid")) || !hasBrand(t, r.s("brandUuid"))
                    || !matches(t, "technologyType", r.s("technologyTypeUuid"))) continue;
            out.add(map("uuid", str(t, "uuid"), "photoImgUrl", str(t, "photoImgUrl"), "name", str(t, "userNameF"),
                    "technologyType", str(t, "technologyTypeName"), "technicalTypeUuid", str(t, "technologyType"), "score", str(t, "score"),
                    "workingYear", t.get("workingYear"), "qaCount", t.get("qaCount"), "brandResList", t.get("brandList"),
                    "addressCityName", str(t, "addressCityName"), "answerAmt", st.dictValue("6208")));
        }
        return page(out, r);
    }

    /** G4: technicians with a map position within `distance` metres (15 km by default) of the point. */
    Map<String, Object> technicianLocations(BackendServer.Req r) {
        double lat = r.n("latitude", 0), lon = r.n("longitude", 0), max = r.n("distance", 15000);
        String type = r.s("technologyType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject t : st.techs.values()) {
            if (!t.has("lat") || Store.dist(lat, lon, num(t, "lat", 0), num(t, "lon", 0)) > max || !hasBrand(t, r.s("brandUuid"))
                    || !(blank(type) || type.equals(str(t, "technologyType")) || type.equals(str(t, "technologyTypeName")))) continue;
            Map<String, Object> m = map("userName", str(t, "userNameF"), "brands", str(t, "technicianBrands"));
            for (String k : new String[]{"uuid", "photoImgUrl", "score", "technologyTypeName", "addressLatitude", "addressLongitude",
                    "cybAuth", "workingYear", "shareCount", "basicDoorAmountSubsidy"}) m.put(k, t.get(k));
            out.add(m);
        }
        return ok(out);
    }

    /** J1: cases by brand, model, system and title. */
    Map<String, Object> cases(BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.cases.values()) {
            JsonObject row = c.deepCopy();
            row.remove("solution");
            if (matches(c, "brandUuid", r.s("brandUuid")) && matches(c, "model", r.s("model")) && matches(c, "attachSys", r.s("attachSys"))
                    && (blank(r.s("searchString")) || str(c, "title").contains(r.s("searchString")))) out.add(row);
        }
        return page(out, r);
    }

    /** J2: a case; its solution only for a buyer (isBuy 1). orderUuid is the caller's case order, if any. */
    Map<String, Object> caseDetail(BackendServer.Req r) {
        JsonObject c = st.cases.get(r.arg(0));
        if (c == null) return fail("案例不存在");
        JsonObject row = c.deepCopy();
        boolean bought = false;
        for (Store.Order o : st.orders.values())
            if (r.user != null && "case".equals(o.kind) && o.ref.equals(r.arg(0)) && o.ownerUuid.equals(r.user.uuid)) {
                bought = o.paid;
                row.addProperty("orderUuid", o.uuid);
            }
        row.addProperty("isBuy", bought ? 1 : 0);
        row.addProperty("attachSysName", str(st.dicts.get(str(c, "attachSys")), "lableDesc"));
        row.addProperty("brandName", st.names(List.of(str(c, "brandUuid"))));
        row.addProperty("modelName", st.names(List.of(str(c, "model"))));
        if (!bought) row.remove("solution");
        return ok(row);
    }

    /** J4: lectures; a lecture without a brand, model or system fits every choice of it. */
    Map<String, Object> lectures(BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : st.lectures)
            if (general(l, "vehicleBrandUuid", r.s("vehicleBrandUuid")) && general(l, "vehicleModelUuid", r.s("vehicleModelUuid"))
                    && general(l, "belongingSystemUuid", r.s("belongingSystemUuid"))) out.add(l);
        return page(out, r);
    }

    // ---- helpers ----

    private static List<JsonObject> children(Map<String, JsonObject> m, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : m.values()) if (parent.equals(str(o, "parentUuid")) || parent.equals(str(o, "parentType"))) out.add(o);
        return out;
    }

    /** An empty filter value matches everything. */
    private static boolean matches(JsonObject o, String k, String want) {
        return blank(want) || want.equals(str(o, k));
    }

    private static boolean general(JsonObject o, String k, String want) {
        return blank(want) || !o.has(k) || want.equals(str(o, k));
    }

    private static boolean hasBrand(JsonObject tech, String brand) {
        return blank(brand) || strs(tech, "brands").contains(brand);
    }

    private static boolean brandFits(JsonObject store, String brand) {
        return blank(brand) || strs(store, "brandUuids").isEmpty() || strs(store, "brandUuids").contains(brand);
    }

    private static boolean sameCity(String a, String want) {
        return blank(want) || a.replaceAll("市$", "").equals(want.replaceAll("市$", ""));
    }

    private static boolean inCategory(JsonObject g, List<String> cats, List<String> subs) {
        return (cats.isEmpty() || cats.contains(str(g, "parentType")) || cats.contains(str(g, "subType")))
                && (subs.isEmpty() || subs.contains(str(g, "subType")));
    }

    /** The request filters shared by stores and goods rows. */
    private static boolean fits(JsonObject o, BackendServer.Req r) {
        List<String> chk = r.list("checkSts"), types = r.list("storeType");
        String brand = blank(r.s("vehicleBrandCar")) ? r.s("vehicleBrand") : r.s("vehicleBrandCar");
        return (chk.isEmpty() || chk.contains(str(o, "checkSts"))) && matches(o, "sellSts", r.s("sellSts"))
                && (blank(r.s("storeCityUuid")) ? sameCity(str(o, "cityName"), r.s("cityName")) : r.s("storeCityUuid").equals(str(o, "cityUuid")))
                && matches(o, "countyUuid", r.s("storeCountyUuid")) && (types.isEmpty() || types.contains(str(o, "storeType")))
                && brandFits(o, brand);
    }

    /** Puts the distance (metres) into the row when the request has a position; false when past maxDistance. */
    private static boolean near(JsonObject row, BackendServer.Req r) {
        double lat = r.n("latitude", 0), lon = r.n("longitude", 0);
        if (lat == 0 && lon == 0) return true;
        double d = Store.dist(lat, lon, num(row, "latitude", 0), num(row, "longitude", 0));
        row.addProperty("distance", Math.round(d));
        return r.n("maxDistance", 0) <= 0 || d <= r.n("maxDistance", 0);
    }

    private static void sort(List<JsonObject> rows, BackendServer.Req r, String salesKey) {
        if ("1".equals(r.s("storeScoreDesc"))) rows.sort(Comparator.comparingDouble(o -> -num(o, "score", 0)));
        else if ("1".equals(r.s("salesDesc"))) rows.sort(Comparator.comparingDouble(o -> -num(o, salesKey, 0)));
        else if (r.s("distanceDesc") != null) rows.sort(Comparator.comparingDouble(o -> num(o, "distance", 0)));
    }

    /** A category row with num = goods on sale under it in the city, for the car's brand; isFilter drops empty ones. */
    private void addCounted(List<JsonObject> out, JsonObject c, BackendServer.Req r) {
        if (!blank(r.s("type")) && !r.s("type").equals(str(c, "type"))) return;
        int n = 0;
        for (JsonObject g : st.goods.values()) {
            JsonObject s = st.stores.get(str(g, "storeUuid"));
            if ("1".equals(str(g, "sellSts")) && inCategory(g, List.of(str(c, "uuid")), List.of())
                    && (blank(r.s("presentCityUuid")) || r.s("presentCityUuid").equals(str(s, "cityUuid")))
                    && brandFits(s, r.s("vehicleBrand"))) n++;
        }
        if (n == 0 && "1".equals(r.s("isFilter"))) return;
        JsonObject row = c.deepCopy();
        row.addProperty("num", n);
        out.add(row);
    }
}
