// Test/run replacement for the app's backend: the user's own routes - SMS login, user, cars, the consult order state
// machine (SERVER.md 7.3) with its money rules, grabs, sit-in and case orders, payment, coupons, bookings and messages.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.blank;
import static backend.Store.money;
import static backend.Store.now;
import static backend.Store.num;
import static backend.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the user-facing routes from the in-memory Store it shares with the rest of the backend:
 * each handler checks the caller's ownership and the order state, changes Store records and
 * answers with the ok or fail map. Consult orders carry five-digit state codes whose first digit
 * is the state family. consult creates one unpaid, applyCoupon and pay price it, and settle marks
 * it paid and moves it to 10003 or 10004. After that, grab, answer, askForInfo, addInfo, refuse,
 * refund and score move it on. Each consult change goes through touch so the stored amount and
 * update time follow the order, and most steps post a message to the other party.
 */
final class Orders {
    private static final Map<String, String> STATE_NAMES = Map.ofEntries(Map.entry("00001", "待支付"), Map.entry("10001", "待抢单"),
            Map.entry("10002", "客服驳回"), Map.entry("10003", "待抢答"), Map.entry("10004", "待回答"), Map.entry("10005", "补充描述待审核"),
            Map.entry("10006", "质检驳回"), Map.entry("10007", "待补充信息"), Map.entry("10008", "补充信息待审核"), Map.entry("10009", "补充信息驳回"),
            Map.entry("10010", "待答疑"), Map.entry("10011", "补充信息审核通过"), Map.entry("20001", "用户主动取消"), Map.entry("30001", "系统取消"),
            Map.entry("30002", "申请退款"), Map.entry("30003", "已拒绝"), Map.entry("30004", "回答驳回"), Map.entry("30005", "退款完成"),
            Map.entry("60001", "待评分"), Map.entry("60002", "交易完成"));
    /** States in which a grabbed order is still unfinished for its technician. */
    private static final Set<String> ACTIVE = Set.of("10004", "10005", "10006", "10007", "10008", "10009", "10010");
    private final Store st;
    private final SecureRandom random = new SecureRandom();

    Orders(Store st) {
        this.st = st;
    }

    // ---- 5.A login and user ----

    Map<String, Object> loginCode(BackendServer.Req r) {
        String phone = r.arg(0).trim();
        if (!phone.matches("\\d{11}")) return fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        long ttl = (long) num(st.cfg, "codeTtlSeconds", 300) * 1000;
        st.codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + ttl)});
        // No SMS is sent in this stub: the code is printed to standard output and also returned as
        // the response data, where an SMS service delivers it only to the phone.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok(code);
    }

    Map<String, Object> login(BackendServer.Req r) {
        String phone = r.s("phoneValue"), code = r.s("code");
        String[] sent = phone == null ? null : st.codes.get(phone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) return fail("验证码错误");
        st.codes.remove(phone);
        Store.User u = null;
        for (Store.User x : st.users.values()) if (x.mobile.equals(phone)) u = x;
        if (u == null) u = st.newUser(phone, null);
        String token = Store.id();
        st.tokens.put(token, u.uuid);
        return ok(map("token", token, "uuid", u.uuid, "userType", 1));
    }

    Map<String, Object> userInfo(BackendServer.Req r) {
        Store.User u = r.user;
        return ok(map("uuid", u.uuid, "userName", u.userName, "mobile", u.mobile, "photoImgUrl", u.photoImgUrl, "userType", 1, "vehicleUserCardRes", u.card));
    }

    Map<String, Object> recordVip(BackendServer.Req r) {
        r.user.vipClicks++;
        return ok(null);
    }

    /** A5: keeps the position and moves the user's technician profile to the nearest seeded city. */
    Map<String, Object> reportPosition(BackendServer.Req r) {
        r.user.lat = r.n("latitude", 0);
        r.user.lon = r.n("longitude", 0);
        if (r.user.lat != 0 || r.user.lon != 0) {
            JsonObject t = st.techs.get(r.user.uuid);
            t.addProperty("addressCity", st.cityOf(r.user.lat, r.user.lon));
            t.addProperty("addressCityName", str(st.areas.get(str(t, "addressCity")), "areaName"));
        }
        return ok(null);
    }

    Map<String, Object> cars(BackendServer.Req r) {
        return ok(st.cars.getOrDefault(r.user.uuid, new ArrayList<>()));
    }

    // ---- 5.H consultation ----

    /** H1: a new unpaid consult order; directed (consultType 1) to an expert when technicianUuid is set, else rush (2). */
    Map<String, Object> consult(BackendServer.Req r) {
        if (blank(r.s("consultTitle")) || blank(r.s("consultContent"))) return fail("请填写问题标题和描述");
        if (blank(r.s("technicalTypeUuid"))) return fail("请选择技术类型");
        String tech = blank(r.s("technicianUuid")) ? null : r.s("technicianUuid");
        if (tech != null && !st.techs.containsKey(tech)) return fail("该专家不存在");
        if (r.user.uuid.equals(tech)) return fail("不能向自己提问");
        Store.Order o = st.newOrder("consult", r.user.uuid, null, null);
        o.orderAmount = st.dictValue(tech != null ? "6208" : "6210");
        Double after = st.subsidised(o.orderAmount, "6215");
        o.platformSubsidy = after == null ? 0 : Store.round(o.orderAmount - after);
        Store.Consult c = o.c = new Store.Consult();
        c.uuid = Store.id();
        c.consultType = tech != null ? 1 : 2;
        c.technicianUuid = tech;
        c.technicianType = tech != null ? 1 : null;
        c.title = r.s("consultTitle");
        c.consultDesc = r.s("consultContent");
        c.consultImgList = r.list("consultImgList");
        c.technicalTypeUuid = r.s("technicalTypeUuid");
        c.technicalTypeName = name(r.s("technicalTypeName"), str(st.dicts.get(c.technicalTypeUuid), "lableDesc"));
        c.vehicleBrand = r.s("vehicleBrand");
        c.vehicleModel = r.s("vehicleModel");
        c.vehicleBrandName = name(r.s("vehicleBrandName"), str(st.configs.get(c.vehicleBrand), "configName"));
        c.vehicleModelName = name(r.s("vehicleModelName"), str(st.configs.get(c.vehicleModel), "configName"));
        c.carOwnerUuid = r.user.uuid;
        c.carOwnerMobile = r.user.mobile;
        c.carOwnerName = blank(r.user.userName) ? "用户" + r.user.mobile : r.user.userName;
        c.carOwnerImgUrl = r.user.photoImgUrl;
        touch(o);
        return ok(o.uuid);
    }

    /** H2: the price after the platform subsidy of the order type's rule, "0" when no rule is seeded. */
    Map<String, Object> platformSubsidy(BackendServer.Req r) {
        Double after = st.subsidised(r.n("orderAmt", 0), r.s("orderType"));
        return ok(after == null ? "0" : money(after));
    }

    /** H3: the caller's own consult orders and the rush orders of others that can be grabbed now, newest first. */
    Map<String, Object> consultList(BackendServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (o.c == null) continue;
            boolean mine = o.ownerUuid.equals(r.user.uuid), grabbable = o.c.consultType == 2 && "10003".equals(o.state) && o.c.technicianUuid == null;
            if (!mine && !grabbable) continue;
            out.add(map("uuid", o.uuid, "consultUuid", o.c.uuid, "title", o.c.title, "createdTime", o.createdTime,
                    "vehicleBrandName", o.c.vehicleBrandName, "vehicleModelName", o.c.vehicleModelName, "orderSubSts", o.state,
                    "orderSubStsName", STATE_NAMES.get(o.state), "receivableAmount", money(o.receivable()), "consultType", o.c.consultType,
                    "technicianUuid", o.c.technicianUuid, "imgUrl", o.c.consultImgList));
        }
        Collections.reverse(out);
        return page(out, r);
    }

    /** H4: any logged-in user may read; a sit-in order shows its consult with the sit-in order's own payment fields. */
    Map<String, Object> consultDetail(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.arg(0));
        if (o != null && "audit".equals(o.kind)) {
            Map<String, Object> m = detail(st.orders.get(o.ref));
            m.putAll(payment(o));
            return ok(m);
        }
        return o == null || o.c == null ? fail("订单不存在") : ok(detail(o));
    }

    /** H14: the flat consult record (by consult or order uuid) with the order's orderSts. */
    Map<String, Object> consultRecord(BackendServer.Req r) {
        Store.Order o = byConsult(r.arg(0));
        if (o == null) return fail("订单不存在");
        JsonObject m = new com.google.gson.Gson().toJsonTree(o.c).getAsJsonObject();
        m.addProperty("orderSts", orderSts(o));
        return ok(m);
    }

    /** H5: grab a rush order by its consultUuid. */
    Map<String, Object> grab(BackendServer.Req r) {
        Store.Order o = byConsult(r.arg(0));
        if (o == null) return fail("订单不存在");
        String me = r.user.uuid;
        if (o.ownerUuid.equals(me)) return fail("不能抢答自己的提问");
        if (me.equals(o.c.technicianUuid) && ACTIVE.contains(o.state)) return ok(null);
        if (o.c.consultType != 2 || !"10003".equals(o.state) || o.c.technicianUuid != null) return fail("11009", "很遗憾，手慢了！");
        for (Store.Order x : st.orders.values())
            if (x.c != null && me.equals(x.c.technicianUuid) && ACTIVE.contains(x.state)) return fail("11011", "您还有未完成的抢答订单");
        o.c.technicianUuid = me;
        o.c.technicianType = 1;
        o.c.receivingTime = now();
        o.state = "10004";
        touch(o);
        st.message(o.ownerUuid, "2", "您的提问「" + o.c.title + "」已被技师抢答，请等待回答");
        return ok(null);
    }

    /** H6: the assigned technician answers (auto-approved) → 60001. */
    Map<String, Object> answer(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.s("orderUuid"));
        if (o == null || o.c == null) return fail("订单不存在");
        if (!r.user.uuid.equals(o.c.technicianUuid)) return fail("您不是该订单的技师");
        if (!Set.of("10004", "10010").contains(o.state)) return fail("当前状态不能回答");
        if (blank(r.s("answerContent"))) return fail("请填写回答内容");
        o.c.answerDesc = r.s("answerContent");
        o.c.answerImgList = r.list("answerImgList");
        o.c.answerTime = o.c.answerCheckDate = now();
        o.c.answerSts = o.c.answerCheckSts = 1;
        o.state = "60001";
        touch(o);
        JsonObject t = st.techs.get(o.c.technicianUuid);
        t.addProperty("qaCount", (int) num(t, "qaCount", 0) + 1);
        st.message(o.ownerUuid, "2", "技师已回答您的提问「" + o.c.title + "」，请查看并评分");
        return ok(null);
    }

    /** H7: the technician asks the owner for more information (auto-approved) → 10007. */
    Map<String, Object> askForInfo(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.s("orderUuid"));
        if (o == null || o.c == null) return fail("订单不存在");
        if (!r.user.uuid.equals(o.c.technicianUuid)) return fail("您不是该订单的技师");
        if (!Set.of("10003", "10004", "10010").contains(o.state)) return fail("当前状态不能要求补充信息");
        if (blank(r.s("appendConsulInfo"))) return fail("请填写需要补充的内容");
        prompt(o, r.s("appendConsulInfo"), r.list("consultImgList"));
        return ok(null);
    }

    /** H8: the owner adds the information asked for (auto-approved) → 10010. */
    Map<String, Object> addInfo(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.s("orderUuid"));
        if (o == null || o.c == null) return fail("订单不存在");
        if (!o.ownerUuid.equals(r.user.uuid)) return fail("您不是该订单的提问人");
        if (!Set.of("10007", "10009").contains(o.state)) return fail("当前状态不能补充信息");
        if (blank(r.s("appendConsulInfo"))) return fail("请填写补充信息");
        supplement(o, r.s("appendConsulInfo"), r.list("consultImgList"));
        return ok(null);
    }

    /** H9: re-edit, by role and state: the owner's question (10002), the technician's request, the owner's supplement. */
    Map<String, Object> reEdit(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.s("orderUuid"));
        if (o == null || o.c == null) return fail("订单不存在");
        String text = r.s("content");
        if (blank(text)) return fail("请填写内容");
        boolean owner = o.ownerUuid.equals(r.user.uuid);
        if (owner && "10002".equals(o.state)) {
            o.c.consultDesc = text;
            o.c.consultImgList = r.list("consultImgList");
            o.state = "10003";
            touch(o);
        } else if (r.user.uuid.equals(o.c.technicianUuid) && Set.of("10006", "10007").contains(o.state)) {
            prompt(o, text, r.list("consultImgList"));
        } else if (owner && Set.of("10007", "10009").contains(o.state)) {
            supplement(o, text, r.list("consultImgList"));
        } else return fail("当前状态不能编辑");
        return ok(null);
    }

    /** The back office's review turns the question down (10002): the owner may re-edit it (H9) or get a refund (H11). */
    void reject(Store.Order o, String reason) {
        o.c.consultRemarks = reason;
        o.state = "10002";
        touch(o);
        st.message(o.ownerUuid, "2", "您的提问「" + o.c.title + "」未通过审核：" + reason);
    }

    /** H10: the assigned technician refuses → 30003, the owner is refunded. */
    Map<String, Object> refuse(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.q("uuid"));
        if (o == null || o.c == null) return fail("订单不存在");
        if (!r.user.uuid.equals(o.c.technicianUuid)) return fail("您不是该订单的技师");
        if (!"10003".equals(o.state) && !ACTIVE.contains(o.state)) return fail("当前状态不能拒绝");
        o.state = "30003";
        giveBackCoupon(o);
        touch(o);
        st.message(o.ownerUuid, "2", "技师已拒绝您的提问「" + o.c.title + "」，费用¥" + money(o.receivable()) + "将原路退回");
        return ok(null);
    }

    /** H11: the owner asks for a refund → 30002. */
    Map<String, Object> refund(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.q("orderUuid"));
        if (o == null || o.c == null) return fail("订单不存在");
        if (!o.ownerUuid.equals(r.user.uuid)) return fail("您不是该订单的提问人");
        if (!Set.of("10002", "10003", "10009").contains(o.state)) return fail("当前状态不能退款");
        o.state = "30002";
        giveBackCoupon(o);
        touch(o);
        st.message(o.ownerUuid, "2", "您的提问「" + o.c.title + "」已申请退款，¥" + money(o.receivable()) + "将原路退回");
        return ok(null);
    }

    /** H12: the owner rates the answer → 60002; the technician's score becomes the mean of the ratings. */
    Map<String, Object> score(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.s("orderUuid"));
        int star = (int) r.n("scoreStar", 0);
        if (o == null || o.c == null) return fail("订单不存在");
        if (!o.ownerUuid.equals(r.user.uuid)) return fail("您不是该订单的提问人");
        if (!"60001".equals(o.state)) return fail("当前状态不能评分");
        if (star < 1 || star > 5) return fail("请选择评分");
        o.scoreStar = star;
        o.evaluateSts = 1;
        o.evaluateTime = now();
        o.state = "60002";
        touch(o);
        List<Integer> all = st.ratings.computeIfAbsent(o.c.technicianUuid, k -> new ArrayList<>());
        all.add(star);
        st.techs.get(o.c.technicianUuid).addProperty("score", String.format("%.1f", all.stream().mapToInt(i -> i).average().orElse(5)));
        st.message(o.c.technicianUuid, "2", "您的回答「" + o.c.title + "」获得了" + star + "星评价");
        return ok(null);
    }

    /** H16: answered consults to sit in on (yesOrNo 1 = the caller may already read it, through auditorOrderUuid); type/answerType 2 = only those. */
    Map<String, Object> auditList(BackendServer.Req r) {
        boolean onlyMine = "2".equals(r.s("type")) || "2".equals(r.s("answerType"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (o.c == null || !Set.of("60001", "60002").contains(o.state)) continue;
            String mine = readingOrder(o, r.user.uuid);
            int yes = mine != null ? 1 : 0;
            if (onlyMine && yes == 0) continue;
            out.add(map("uuid", o.uuid, "consultUuid", o.c.uuid, "auditorOrderUuid", mine, "title", o.c.title, "createdTime", o.createdTime,
                    "vehicleBrandName", o.c.vehicleBrandName, "vehicleModelName", o.c.vehicleModelName, "yesOrNo", yes,
                    "consultAmt", money(num(st.cfg, "auditAmt", 0))));
        }
        Collections.reverse(out);
        return page(out, r);
    }

    /** H17: an unpaid sit-in order (orderType 4) for an answered consult (orderUuid, consultUuid or uuid); data = its uuid. */
    Map<String, Object> addAudit(BackendServer.Req r) {
        String key = r.s("orderUuid") != null ? r.s("orderUuid") : r.s("consultUuid") != null ? r.s("consultUuid") : r.s("uuid");
        Store.Order o = key == null ? null : st.orders.containsKey(key) ? st.orders.get(key) : byConsult(key);
        if (o == null || o.c == null) return fail("订单不存在");
        if (!Set.of("60001", "60002").contains(o.state)) return fail("该问题尚未回答，暂不能旁听");
        if (audited(o, r.user.uuid)) return fail("您已旁听过该问题");
        for (Store.Order a : st.orders.values())
            if ("audit".equals(a.kind) && a.ref.equals(o.uuid) && a.ownerUuid.equals(r.user.uuid)) return ok(a.uuid);
        Store.Order a = st.newOrder("audit", r.user.uuid, o.uuid, null);
        a.orderAmount = num(st.cfg, "auditAmt", 0);
        return ok(a.uuid);
    }

    // ---- 5.I payment and coupons ----

    /** I1: the amount to pay, after the subsidy and before any coupon. */
    Map<String, Object> orderInfo(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.arg(0));
        if (o == null || !o.ownerUuid.equals(r.user.uuid)) return fail("订单不存在");
        Map<String, Object> d = payment(o);
        d.put("receivableAmount", money(o.orderAmount - o.platformSubsidy));
        return ok(d);
    }

    /** I2: the caller's coupons; type 1 usable (for the order type), 2 used, 3 expired. */
    Map<String, Object> couponList(BackendServer.Req r) {
        int type = (int) r.n("type", 1), orderType = (int) r.n("orderType", 0);
        List<Store.Coupon> out = new ArrayList<>();
        for (Store.Coupon c : st.coupons) {
            if (!c.userUuid.equals(r.user.uuid)) continue;
            boolean fits = orderType <= 0 || c.orderType == 0 || c.orderType == orderType;
            if (type == 1 ? st.usable(c) && fits : type == 2 ? c.used : !c.used && c.endDate.compareTo(now()) < 0) out.add(c);
        }
        return ok(out);
    }

    /** I3/I6: apply (or with a null couponUserUuid clear) a coupon on an unpaid order; data = the new amount due. */
    Map<String, Object> applyCoupon(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.s("orderUuid"));
        if (o == null || !o.ownerUuid.equals(r.user.uuid)) return fail("订单不存在");
        if (o.paid) return fail("订单已支付");
        String id = r.s("couponUserUuid");
        if (id == null) {
            o.couponUuid = null;
            o.couponAmount = 0;
        } else if (!id.equals(o.couponUuid)) {
            Store.Coupon c = coupon(id);
            if (c == null || !c.userUuid.equals(r.user.uuid) || !st.usable(c)) return fail("优惠券不可用");
            if (c.orderType != 0 && c.orderType != o.orderType()) return fail("该优惠券不适用于此订单");
            o.couponUuid = id;
            o.couponAmount = Math.min(c.money, Store.round(o.orderAmount - o.platformSubsidy));
        }
        touch(o);
        return ok(money(o.receivable()));
    }

    /**
     * I4: the payment order for a channel. WeChat and Alipay are billing services that answer unpaid here, so an amount
     * due is left to the gateway (see settle); an amount due of 0 after the coupon is paid at once. Idempotent.
     */
    Map<String, Object> pay(BackendServer.Req r) {
        Store.Order o = st.orders.get(r.s("orderUuid"));
        if (o == null || !o.ownerUuid.equals(r.user.uuid)) {
            Map<String, Object> f = fail("订单不存在");
            f.put("data", map("paySuccess", false));
            return f;
        }
        if (o.paid) return ok(map("paySuccess", true));
        Store.Coupon c = o.couponUuid == null ? null : coupon(o.couponUuid);
        if (c != null && !st.usable(c)) {
            o.couponUuid = null;
            o.couponAmount = 0;
        }
        boolean ali = "alipay".equals(r.s("channelType"));
        o.payType = ali ? 1 : 2;
        if (o.receivable() > 0) {
            String amount = money(o.receivable());
            // The Alipay order string here has only the trade number, amount and subject, with no
            // app id or signature. The WeChat prepayId, nonceStr and paySign are random ids rather
            // than values from WeChat Pay's order API and its signature. So no real payment is
            // started from either answer.
            return ok(ali ? map("paySuccess", false, "body", "out_trade_no=" + o.orderNum + "&total_amount=" + amount + "&subject=" + o.uuid)
                    : map("paySuccess", false, "partnerId", "car", "prepayId", Store.id(), "nonceStr", Store.id(),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "paySign", Store.id(), "body", amount));
        }
        settle(o);
        return ok(map("paySuccess", true));
    }

    /** The gateway's notice that an order is paid. Consult orders move on: rush → 10003, directed → 10004. */
    void settle(Store.Order o) {
        if (o.paid) return;
        Store.Coupon c = o.couponUuid == null ? null : coupon(o.couponUuid);
        if (c != null) c.used = true;
        o.paid = true;
        o.payTime = now();
        if (o.c != null) {
            o.state = o.c.consultType == 2 ? "10003" : "10004";
            if (o.c.consultType == 1) {
                o.c.receivingTime = now();
                st.message(o.c.technicianUuid, "2", "您收到一个新的提问「" + o.c.title + "」，请及时回答");
            }
            touch(o);
            st.message(o.ownerUuid, "2", "您的提问「" + o.c.title + "」已支付¥" + money(o.receivable()) + (o.c.consultType == 2 ? "，等待技师抢答" : "，等待专家回答"));
        } else {
            o.state = "paid";
            if ("case".equals(o.kind)) {
                JsonObject cs = st.cases.get(o.ref);
                cs.addProperty("purchaseNumber", (int) num(cs, "purchaseNumber", 0) + 1);
                st.message(o.ownerUuid, "2", "您已购买案例「" + str(cs, "title") + "」");
            } else if ("audit".equals(o.kind)) {
                st.message(o.ownerUuid, "2", "您已成功旁听「" + st.orders.get(o.ref).c.title + "」");
            } else st.message(o.ownerUuid, "4", "您的订单" + o.orderNum + "已支付¥" + money(o.receivable()));
        }
    }

    /** I5: coupons not announced yet; they are flagged as shown. */
    Map<String, Object> newCoupons(BackendServer.Req r) {
        List<Store.Coupon> out = new ArrayList<>();
        for (Store.Coupon c : st.coupons)
            if (c.userUuid.equals(r.user.uuid) && !c.shown && st.usable(c)) {
                c.shown = true;
                out.add(c);
            }
        return ok(out);
    }

    // ---- 5.J case purchase ----

    /** J3: an unpaid case order (orderType 3) for the case; data = its uuid. */
    Map<String, Object> buyCase(BackendServer.Req r) {
        JsonObject cs = st.cases.get(r.arg(0));
        if (cs == null) return fail("案例不存在");
        for (Store.Order o : st.orders.values())
            if ("case".equals(o.kind) && o.ref.equals(r.arg(0)) && o.ownerUuid.equals(r.user.uuid))
                return o.paid ? fail("您已购买过该案例") : ok(o.uuid);
        Store.Order o = st.newOrder("case", r.user.uuid, r.arg(0), null);
        o.orderAmount = num(cs, "amt", 0);
        return ok(o.uuid);
    }

    // ---- 5.K bookings of paid goods orders ----

    Map<String, Object> goodsOrder(BackendServer.Req r) {
        Store.Order o = goodsOrderOf(r, r.arg(0));
        if (o == null) return fail("订单不存在");
        JsonObject g = st.goods.get(o.ref);
        Map<String, Object> d = payment(o);
        d.putAll(map("weekly", str(st.cfg, "weekly"), "goodsName", str(g, "goodsName"), "storeName", str(st.stores.get(str(g, "storeUuid")), "storeName"),
                "paid", o.paid, "reserveServiceDate", o.reserveDate, "reservePartType", o.reserveHour < 0 ? null : String.valueOf(o.reserveHour)));
        return ok(d);
    }

    /** K2: the store's hourly slots of a day, less the reservations already made. */
    Map<String, Object> bookingPeriod(BackendServer.Req r) {
        Store.Order o = goodsOrderOf(r, r.q("uuid"));
        if (o == null) return fail("订单不存在");
        String date = r.q("reserveDate");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return fail("请选择预约日期");
        List<Map<String, Object>> slots = new ArrayList<>();
        for (int h : hours()) slots.add(map("times", h, "num", free(o, date, h)));
        return ok(map("unlimited", false, "goodsSubscribeReqList", slots));
    }

    /** K3: reserves a free, future slot on a service weekday for a paid goods order. */
    Map<String, Object> reserve(BackendServer.Req r) {
        Store.Order o = goodsOrderOf(r, r.s("uuid"));
        if (o == null) return fail("订单不存在");
        if (!o.paid) return fail("订单未支付");
        String date = r.s("reserveServiceDate");
        int hour = (int) r.n("reservePartType", -1);
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}") || !hours().contains(hour)) return fail("请选择预约时段");
        LocalDate day = LocalDate.parse(date);
        if (!str(st.cfg, "weekly").contains("星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1))) return fail("该日期不提供服务");
        if (!day.atTime(hour, 0).isAfter(LocalDateTime.now())) return fail("该时段已过期");
        if (free(o, date, hour) <= 0 && !(date.equals(o.reserveDate) && hour == o.reserveHour)) return fail("该时段已约满");
        String car = r.s("reserveVehicleUuid");
        if (car != null && st.cars.getOrDefault(r.user.uuid, List.of()).stream().noneMatch(c -> car.equals(str(c, "uuid")))) return fail("车辆不存在");
        o.reserveDate = date;
        o.reserveHour = hour;
        o.reserveVehicleUuid = car;
        st.message(o.ownerUuid, "4", "您已预约" + date + " " + hour + ":00 的「" + str(st.goods.get(o.ref), "goodsName") + "」服务");
        return ok(null);
    }

    // ---- 5.L messages ----

    Map<String, Object> msgCount(BackendServer.Req r) {
        int n = 0;
        for (Store.Msg m : st.msgs) if (m.userUuid.equals(r.user.uuid) && m.status == 1) n++;
        return ok(n);
    }

    Map<String, Object> msgList(BackendServer.Req r) {
        List<Store.Msg> out = new ArrayList<>();
        for (Store.Msg m : st.msgs)
            if (m.userUuid.equals(r.user.uuid) && (blank(r.s("status")) || r.s("status").equals(String.valueOf(m.status)))
                    && (blank(r.s("type")) || r.s("type").equals(m.type))) out.add(m);
        Collections.reverse(out);
        return ok(out);
    }

    Map<String, Object> readMsg(BackendServer.Req r) {
        for (Store.Msg m : st.msgs)
            if (m.userUuid.equals(r.user.uuid) && m.uuid.equals(r.q("id"))) {
                m.status = 2;
                return ok(null);
            }
        return fail("消息不存在");
    }

    Map<String, Object> readAllMsgs(BackendServer.Req r) {
        for (Store.Msg m : st.msgs) if (m.userUuid.equals(r.user.uuid)) m.status = 2;
        return ok(null);
    }

    // ---- helpers ----

    private Map<String, Object> detail(Store.Order o) {
        Store.Consult c = o.c;
        JsonObject t = c.technicianUuid == null ? null : st.techs.get(c.technicianUuid);
        c.technicianName = str(t, "userNameF");
        c.technicianImgUrl = str(t, "photoImgUrl");
        c.cybAuth = (int) num(t, "cybAuth", 0);
        Map<String, Object> m = payment(o);
        m.putAll(map("consultUuid", c.uuid, "carOwnerUuid", o.ownerUuid, "orderSubSts", o.state, "orderSubStsName", STATE_NAMES.get(o.state),
                "platformMoney", Store.round(o.orderAmount * num(st.cfg, "platformRate", 0)), "scoreStar", o.scoreStar,
                "evaluateSts", o.evaluateSts, "evaluateTime", o.evaluateTime, "consultRes", c));
        // read by RushDetailActivity: the state family (6 = answered), the names and the technician's figures
        List<String> brands = new ArrayList<>();
        if (t != null) for (JsonElement b : t.getAsJsonArray("brandList")) brands.add(str(b.getAsJsonObject(), "brandName"));
        m.putAll(map("orderSts", orderSts(o), "brandName", c.vehicleBrandName, "modelName", c.vehicleModelName, "carOwnerImgUrl", c.carOwnerImgUrl,
                "byConsultNumber", str(t, "qaCount"), "technicianScore", str(t, "score"), "consultPrice", money(st.dictValue("6208")),
                "brandList", brands));
        return m;
    }

    /** The first digit of the order state: 0 unpaid, 1 in progress, 2 cancelled by the owner, 3 closed, 6 answered. */
    private static int orderSts(Store.Order o) {
        return o.state.charAt(0) - '0';
    }

    /** The order fields that every order kind shares. */
    private static Map<String, Object> payment(Store.Order o) {
        return map("uuid", o.uuid, "orderNum", o.orderNum, "orderType", o.orderType(), "createdTime", o.createdTime,
                "orderAmount", money(o.orderAmount), "platformSubsidy", money(o.platformSubsidy), "couponAmount", o.couponAmount,
                "couponFee", o.couponAmount, "receivableAmount", money(o.receivable()), "payType", o.payType, "payTime", o.payTime);
    }

    private void touch(Store.Order o) {
        if (o.c == null) return;
        o.c.consultAmt = money(o.receivable());
        o.c.lastUpdatedTime = now();
    }

    private void prompt(Store.Order o, String text, List<String> imgs) {
        o.c.appendPromptContent = text;
        o.c.appendPromptImgList = imgs;
        o.c.appendPromptCreateDate = o.c.appendPromptDate = now();
        o.state = "10007";
        touch(o);
        st.message(o.ownerUuid, "2", "技师需要您补充提问「" + o.c.title + "」的信息");
    }

    private void supplement(Store.Order o, String text, List<String> imgs) {
        o.c.appendConsultContent = text;
        o.c.appendConsultImgList = imgs;
        o.c.appendConsultCreateDate = o.c.appendConsultDate = now();
        o.state = "10010";
        touch(o);
        st.message(o.c.technicianUuid, "2", "提问「" + o.c.title + "」已补充信息，请及时回答");
    }

    private void giveBackCoupon(Store.Order o) {
        Store.Coupon c = o.couponUuid == null ? null : coupon(o.couponUuid);
        if (c != null) c.used = false;
    }

    private boolean audited(Store.Order o, String user) {
        return readingOrder(o, user) != null;
    }

    /** The caller's own order that lets it read o: o itself for its asker and technician, else a paid sit-in order. */
    private String readingOrder(Store.Order o, String user) {
        if (o.ownerUuid.equals(user) || user.equals(o.c.technicianUuid)) return o.uuid;
        for (Store.Order a : st.orders.values()) if ("audit".equals(a.kind) && a.paid && a.ref.equals(o.uuid) && a.ownerUuid.equals(user)) return a.uuid;
        return null;
    }

    private Store.Order byConsult(String id) {
        for (Store.Order o : st.orders.values()) if (o.c != null && (o.c.uuid.equals(id) || o.uuid.equals(id))) return o;
        return null;
    }

    private Store.Coupon coupon(String id) {
        for (Store.Coupon c : st.coupons) if (c.uuid.equals(id)) return c;
        return null;
    }

    private Store.Order goodsOrderOf(BackendServer.Req r, String uuid) {
        Store.Order o = uuid == null ? null : st.orders.get(uuid);
        return o != null && "goods".equals(o.kind) && o.ownerUuid.equals(r.user.uuid) ? o : null;
    }

    private List<Integer> hours() {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : st.cfg.getAsJsonArray("slotHours")) out.add(e.getAsInt());
        return out;
    }

    /** Slots left at the order's store on a day and hour. */
    private int free(Store.Order o, String date, int hour) {
        String store = str(st.goods.get(o.ref), "storeUuid");
        int n = (int) num(st.cfg, "slotNum", 1);
        for (Store.Order x : st.orders.values())
            if ("goods".equals(x.kind) && date.equals(x.reserveDate) && x.reserveHour == hour && store.equals(str(st.goods.get(x.ref), "storeUuid"))) n--;
        return Math.max(n, 0);
    }

    private static String name(String given, String lookedUp) {
        return blank(given) ? lookedUp : given;
    }
}
