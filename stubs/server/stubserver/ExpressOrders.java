/*
 * Stub backend (a stand-in for the product's server): the express program's order endpoints over
 * the same order engine as the courier API (Orders): nearby orders (SHIPORDER_FINDORDERS), grab
 * (SHIPORDER_TAKEORDER; pending orders of the same sender at the same address are merged into the
 * grab), orders in hand (CHECKUNCOMPLETEDORDER), pickup with the sender's fetch code and the weight
 * (GET_PACKAGE), the waybill number (SHIP_REPORT), history (SHIPORDER_GETORDERSBYCOURIER type 5
 * today / 4 all, paged) and the express companies (FREQUENT_COMPANY).
 * Express order states: accept = "ship" (to pick up), take = "waitpayment" (picked up, waybill
 * number to return), shiped = "process" (done), close = "close".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ExpressOrders {
    public static final int PAGE_SIZE = 10;

    private final StubServer s;
    private final Store st;
    private final Orders orders;

    ExpressOrders(StubServer s) {
        this.s = s;
        this.st = s.store;
        this.orders = s.orders;
    }

    void routes(ExpressApi x) {
        x.user("/order/near", this::near);
        x.user("/order/take", this::take);
        x.user("/order/uncompleted", r -> list(orders.inHand(r.account)));
        x.user("/order/package", this::pack);
        x.user("/order/report", this::report);
        x.user("/order/list", this::history);
        x.user("/company/frequent", r -> companies());
    }

    static String status(Orders.Order o) {
        switch (o.status) {
            case "accept":
                return "ship";
            case "take":
                return "waitpayment";
            case "shiped":
                return "process";
            case "close":
                return "close";
            default:
                return "0";
        }
    }

    private static String time(long ms) {
        return ms <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** 耗时: from the grab to the pickup, e.g. "1小时5分钟". */
    private static String took(Orders.Order o) {
        if (o.acceptTime <= 0 || o.collectTime <= 0) return "";
        long min = Math.max(0, (o.collectTime - o.acceptTime) / 60000);
        return (min >= 60 ? min / 60 + "小时" : "") + min % 60 + "分钟";
    }

    private static String area(Orders.Party p) {
        return p.province + "," + p.city + "," + p.district;
    }

    /** An order as the express app's OrderBean (with its one ship_order and the courier's company). */
    Map<String, Object> order(Orders.Order o) {
        Store.Account c = o.courierId == 0 ? null : st.byId(o.courierId);
        long price = o.weight > 0 ? o.shippingPrice : o.firstPrice;
        Map<String, Object> ship = Json.obj(
                "id", String.valueOf(o.id), "order_id", String.valueOf(o.id), "ship_no", o.trackingNo,
                "company_name", Catalog.express(o.expressCode) != null ? Catalog.express(o.expressCode).name : c == null ? "" : c.expressName, "weight", (int) Math.ceil(o.weight),
                "estimate_price", String.format("%.2f", price / 100.0),
                "to_price", (int) (o.firstPrice / 100), "to_extra_price", (int) (o.extraPrice / 100), "is_public_order", 0,
                "send_name", o.sender.name, "send_tel", o.sender.mobile, "send_province", o.sender.province,
                "send_address", area(o.sender), "send_address_detail", o.sender.address,
                "receive_name", o.receiver.name, "receive_tel", o.receiver.mobile, "receive_province", o.receiver.province,
                "receive_address", area(o.receiver), "receive_address_detail", o.receiver.address,
                "created_at", time(o.createTime));
        List<Object> ships = new ArrayList<>();
        ships.add(ship);
        Map<String, Object> m = Json.obj("id", String.valueOf(o.id), "user_id", o.sender.mobile, "courier_id", String.valueOf(o.courierId),
                "price", String.format("%.2f", o.shippingPrice / 100.0), "create_at", time(o.createTime),
                "courier_time", time(o.acceptTime), "consume_time", took(o), "receive_time", time(o.collectTime),
                "aging_time", "", "aging_reward", (o.awarded > 0 ? o.awarded : o.reward) / 100f, "is_effective", 1,
                "hope_time", Orders.REWARD_HALF_MS / 1000, "status", status(o), "delete", "0",
                "lat", o.lat, "lng", o.lng, "ship_order", ships,
                "sendLocalAddress", o.sender.province + o.sender.city + o.sender.district + o.sender.address, "track_no", o.trackingNo, "cancel_reason", o.cancelReason,
                "courier", Json.obj("courier_company", c == null ? "" : c.expressName, "courier_company_code", !o.expressCode.isEmpty() ? o.expressCode : c == null ? "" : c.expressCode),
                "cancel_time", time(o.cancelTime), "income", o.income / 100f, "refund_price", 0f, "refund_time", "");
        s.express.book.more(o, m);
        return m;
    }

    List<Object> list(List<Orders.Order> in) {
        List<Object> out = new ArrayList<>();
        for (Orders.Order o : in) out.add(order(o));
        return out;
    }

    /** SHIPORDER_FINDORDERS {+auth, lat, lng}: pending orders near the position (on duty only). */
    Object near(Req r) {
        Store.Account a = r.account;
        if (a.authStatus != 1) throw new ApiException(Codes.NOT_ATTESTED, "请先完成快递员认证");
        if (!a.online) throw new ApiException(Codes.OFFLINE, "请先上线再抢单");
        double lat = r.has("lat") ? r.number("lat") : 0, lng = r.has("lng") ? r.number("lng") : 0;
        if (lat == 0 && lng == 0 && a.locationTime > 0) {
            lat = a.lat;
            lng = a.lng;
        }
        return list(orders.nearPending(lng, lat));
    }

    /** SHIPORDER_TAKEORDER {+auth, order_id, price}: grabs the order and the pending ones of the same sender and address. */
    Object take(Req r) {
        Store.Account a = r.account;
        Orders.Order o = orders.accept(a, r.integer("order_id"));
        int n = 1;
        for (Orders.Order x : orders.all()) {
            if (x == o || !orders.expire(x).equals("pend")) continue;
            if (!x.sender.mobile.equals(o.sender.mobile) || !x.sender.address.equals(o.sender.address)) continue;
            try {
                orders.accept(a, x.id);
                n++;
            } catch (ApiException e) {
                break; // too many in hand
            }
        }
        Map<String, Object> m = order(o);
        m.put("order_number", n);
        List<Object> out = new ArrayList<>();
        out.add(m);
        return ExpressApi.answer(n > 1 ? "抢单成功,已合并" + n + "个订单" : "抢单成功", null, out);
    }

    /** GET_PACKAGE {+auth, order_id, fetch_code, ship=[{ship_no, weight, id}]}: picks the parcel up. */
    Object pack(Req r) {
        Store.Account a = r.account;
        Object ship = Json.parse(r.str("ship"));
        double weight = 0;
        if (ship instanceof List && !((List<?>) ship).isEmpty() && ((List<?>) ship).get(0) instanceof Map) {
            Object w = ((Map<?, ?>) ((List<?>) ship).get(0)).get("weight");
            try {
                weight = Double.parseDouble(String.valueOf(w));
            } catch (NumberFormatException e) {
                throw new ApiException(Codes.BAD_PARAM, "重量不正确");
            }
        }
        Orders.Order o = orders.take(a, r.integer("order_id"), weight, r.str("fetch_code"), 0, new ArrayList<>());
        return ExpressApi.answer("取件成功", null, Json.obj("status", status(o), "weight", (int) Math.ceil(o.weight),
                "price", o.shippingPrice / 100f, "single_award", o.awarded / 100.0));
    }

    /** SHIP_REPORT {+auth, order_id, ship_no, code}: the waybill number; the order is done. */
    Object report(Req r) {
        Orders.Order o = orders.deliver(r.account, r.integer("order_id"), r.str("code"), r.str("ship_no"));
        return ExpressApi.answer("回传单号成功", null, order(o));
    }

    /** SHIPORDER_GETORDERSBYCOURIER {+auth, p, type 5 today / 4 all}: finished orders, newest first. */
    Object history(Req r) {
        int type = r.integer("type");
        if (type != 4 && type != 5) throw new ApiException(Codes.BAD_PARAM, "参数 type 不正确");
        int p = Math.max(1, r.integer("p", 1));
        List<Orders.Order> all = orders.history(r.account, type == 5 ? s.orderApi.startOfToday() : 0);
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE), to = Math.min(all.size(), from + PAGE_SIZE);
        return ExpressApi.answer("成功", String.valueOf(all.size()), list(all.subList(from, to)));
    }

    static List<Object> companies() {
        List<Object> out = new ArrayList<>();
        for (Catalog.Express e : Catalog.EXPRESS) out.add(Json.obj("name", e.name, "code", e.code));
        return out;
    }
}
