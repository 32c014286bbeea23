/*
 * Stub backend (a stand-in for the product's server): the order endpoints over the Orders engine:
 * today's statistics, nearby + assigned orders, accept/refuse, orders in hand, pickup (weight,
 * pickup code, pack fee/types), express companies, delivery (company + tracking no.), detail and
 * history (today/all, paged). Also turns orders into the JSON of the app's order beans.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class OrderApi {
    public static final int PAGE_SIZE = 10;
    /** Pickup overtime: warn this many seconds before, expire this many minutes after acceptance. */
    static final int WARN_S = 600, EXPIRE_MIN = 60;

    private final StubServer s;
    private final Store st;
    private final Orders orders;

    OrderApi(StubServer s, Orders orders) {
        this.s = s;
        this.st = s.store;
        this.orders = orders;
    }

    void routes() {
        s.user("/courier/today", this::today);
        s.user("/courier/order/near", this::near);
        s.user("/courier/order/accept", r -> accepted(orders.accept(r.account, r.integer("order_id"))));
        s.user("/courier/order/refuse", r -> {
            orders.refuse(r.account, r.integer("order_id"));
            return StubServer.answer("已拒绝", null);
        });
        s.user("/courier/order/uncompleted", this::uncompleted);
        s.user("/courier/order/take", this::take);
        s.user("/courier/express/company", this::expressCompany);
        s.user("/courier/order/deliver", r -> StubServer.answer("发货成功",
                done(orders.deliver(r.account, r.integer("order_id"), r.str("express_code"), r.str("tracking_no")), r.account)));
        s.user("/courier/order/detail", r -> done(orders.mine(r.integer("order_id"), r.account), r.account));
        s.user("/courier/order/history/today", r -> history(r, startOfToday()));
        s.user("/courier/order/history/all", r -> history(r, 0));
    }

    long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(st.now());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    Object today(Req r) {
        long since = startOfToday(), income = 0;
        int n = 0;
        for (Orders.Order o : orders.history(r.account, 0)) {
            if (o.delivered() && o.shipTime >= since) {
                n++;
                income += o.income;
            }
        }
        return Json.obj("statistics", Json.obj("order_income", AccountApi.yuan(income), "order_number", n));
    }

    Object near(Req r) {
        Store.Account a = r.account;
        if (a.authStatus != 1) throw new ApiException(Codes.NOT_ATTESTED, "请先完成快递员认证");
        double lng = r.has("lng") ? r.number("lng") : a.lng, lat = r.has("lat") ? r.number("lat") : a.lat;
        List<Object> items = new ArrayList<>(), assign = new ArrayList<>();
        if (a.online) for (Orders.Order o : orders.nearPending(lng, lat)) items.add(near(o, new double[]{lng, lat}));
        for (Orders.Order o : orders.assignedTo(a)) assign.add(push(o));
        return Json.obj("items", items, "assign", assign);
    }

    Object accepted(Orders.Order o) {
        // order_num: how many orders this accept took (one here: the stub has no merged orders)
        return StubServer.answer("接单成功", Json.obj("order_id", o.id, "order_num", 1));
    }

    Object uncompleted(Req r) {
        List<Object> items = new ArrayList<>();
        for (Orders.Order o : orders.inHand(r.account)) items.add(uncompleted(o));
        return Json.obj("items", items);
    }

    Object take(Req r) {
        double weight = r.number("weight");
        long packFee = r.has("pack_fee") ? WalletApi.cents(r.str("pack_fee")) : 0;
        List<String> packTypes = new ArrayList<>();
        if (r.has("pack_type")) {
            Object parsed;
            try {
                parsed = Json.parse(r.str("pack_type"));
            } catch (RuntimeException e) {
                throw new ApiException(Codes.BAD_PARAM, "pack_type 应为 JSON 数组");
            }
            if (!(parsed instanceof List)) throw new ApiException(Codes.BAD_PARAM, "pack_type 应为 JSON 数组");
            for (Object x : (List<?>) parsed) packTypes.add(String.valueOf(x));
        }
        Orders.Order o = orders.take(r.account, r.integer("order_id"), weight, r.opt("code"), packFee, packTypes);
        return StubServer.answer("取件成功", uncompleted(o));
    }

    Object expressCompany(Req r) {
        List<Object> items = new ArrayList<>();
        for (Catalog.Express e : Catalog.EXPRESS) items.add(CourierApi.company(e));
        Catalog.Express def = Catalog.express(r.account.expressCode);
        return Json.obj("items", items, "defaults", def == null ? null : CourierApi.company(def));
    }

    Object history(Req r, long since) {
        int page = Math.max(1, r.integer("page", 1));
        List<Orders.Order> all = orders.history(r.account, since);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) items.add(done(all.get(i), r.account));
        return Json.obj("page", page, "size", items.size(), "total", all.size(), "items", items);
    }

    // ---- JSON of the order beans ----

    /** OrderInfoBaean: cityname is "province,city,district". */
    static Map<String, Object> party(Orders.Party p) {
        return Json.obj("name", p.name, "phone", p.mobile, "provincename", p.province,
                "cityname", p.province.isEmpty() && p.city.isEmpty() && p.district.isEmpty() ? "" : p.province + "," + p.city + "," + p.district, "address", p.address, "address_remark", "");
    }

    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }

    static Map<String, Object> step(long seconds, long cents, String template) {
        return Json.obj("time", seconds, "money", AccountApi.yuan(cents), "template", template);
    }

    /** RewardBean: the steps still reachable now (descending time to the last deadline), and what was earned. */
    Map<String, Object> reward(Orders.Order o) {
        List<Object> steps = new ArrayList<>(), awarded = new ArrayList<>();
        long now = st.now();
        if (o.reward > 0 && o.collectTime == 0 && !o.finished()) {
            long end = o.createTime + Orders.REWARD_HALF_MS;
            if (now < o.createTime + Orders.REWARD_FULL_MS) {
                steps.add(step((end - now) / 1000, o.reward, "{{#time}}内取件奖励{{#money}}元"));
                steps.add(step((Orders.REWARD_HALF_MS - Orders.REWARD_FULL_MS) / 1000, o.reward / 2, "{{#time}}内取件奖励{{#money}}元"));
            } else if (now < end) {
                steps.add(step((end - now) / 1000, o.reward / 2, "{{#time}}内取件奖励{{#money}}元"));
            }
        }
        if (o.awarded > 0) awarded.add(step(0, o.awarded, "时效奖励{{#money}}元"));
        return Json.obj("step_aging", steps, "awarded", awarded);
    }

    /** OrderBean fields; from = the viewer's position for the distance, or null. */
    Map<String, Object> base(Orders.Order o, double[] from) {
        Map<String, Object> m = Json.obj(
                "order_id", o.id,
                "order_no", o.orderNo,
                "status", o.status,
                "create_time", o.createTime / 1000,
                "lng", o.lng,
                "lat", o.lat,
                "distance", from == null ? "" : distanceText(Orders.distance(from[0], from[1], o.lng, o.lat)),
                "sender", party(o.sender),
                "receiver", party(o.receiver),
                "goods", Json.obj("type", o.goods),
                "remark", Json.obj("tags", new ArrayList<>(o.remarkTags), "content", o.remark),
                "reward", reward(o));
        return m;
    }

    Map<String, Object> near(Orders.Order o, double[] from) {
        return base(o, from);
    }

    Map<String, Object> push(Orders.Order o) {
        Map<String, Object> m = base(o, null);
        // seconds left to answer (the app counts down from its own clock: WhenCountdownChronome)
        m.put("assign_expire_time", Math.max(0, (o.assignExpire - st.now()) / 1000));
        return m;
    }

    Map<String, Object> uncompleted(Orders.Order o) {
        Map<String, Object> m = base(o, null);
        m.put("accept_time", o.acceptTime / 1000);
        m.put("collect_time", o.collectTime / 1000);
        m.put("cancel_reason", o.cancelReason);
        m.put("shipping_price", AccountApi.yuan(o.shippingPrice));
        m.put("overtime", Json.obj("warn_time", WARN_S, "expire_time", EXPIRE_MIN, "expire_template", "{{#expire_time}}后超时"));
        m.put("postage", Json.obj("first", AccountApi.yuan(o.firstPrice), "extra", AccountApi.yuan(o.extraPrice),
                // the charged weight (started kg): the receipts show 续重(weight-1 kg) at extra × (weight-1)
                "weight", Math.ceil(o.weight)));
        m.put("reserve_end", (o.acceptTime + EXPIRE_MIN * 60_000L) / 1000);
        m.put("consume_time", o.collectTime > 0 ? ((o.collectTime - o.acceptTime) / 60_000) + "分钟" : "");
        return m;
    }

    Map<String, Object> done(Orders.Order o, Store.Account viewer) {
        Map<String, Object> m = uncompleted(o);
        Catalog.Express e = Catalog.express(o.expressCode);
        m.put("is_printway", o.surfaceId > 0 ? 1 : 0);
        m.put("cancel_time", o.cancelTime / 1000);
        m.put("pack_type", String.join(",", o.packTypes));
        m.put("pack_fee", AccountApi.yuan(o.packFee));
        m.put("income", AccountApi.yuan(o.income));
        m.put("refund_price", o.status.equals("close") && o.collectTime > 0 ? AccountApi.yuan(o.shippingPrice) : 0.0);
        m.put("refund_time", 0);
        m.put("express_logo", e == null ? "" : e.logo);
        m.put("express", Json.obj("tracking_no", o.trackingNo, "express_name", e == null ? "" : e.name));
        m.put("ship_time", o.shipTime / 1000);
        return m;
    }
}
