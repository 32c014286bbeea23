/*
 * Stub backend (a stand-in for the product's server): the express program's order book beside
 * ExpressOrders, for the screens no launcher path reaches: arrival at the sender (SHIP, with the
 * "fill in the form for the sender" choice), the price of a weight (GETPRICE), the change of a
 * picked-up order awaiting payment (GET_PACKAGE with is_update=1), the courier's orders by status
 * (SHIPORDER_GETORDERSBYCOURIER type 3 all / 0 awaiting payment / 1 paid / 2 cancelled, or no type
 * = all; types 4/5 stay ExpressOrders' history), deleting a finished order from the courier's lists
 * (SHIPORDER_DELETE), and the kuaidi100 tracking query (an outside service: GET
 * /kuaidi100/query?type=<company code>&postid=<waybill no.>, answered in kuaidi100's own shape
 * {status,state,message,data[{context,time}]} from the orders' own times).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressOrderBook {
    /** What the courier earns for filling in the waybill for the sender (cents). */
    public static final long FILL_IN_FEE = 200;
    /** SHIP on an order the sender cancelled: the express app reads status 2 as "user cancelled". */
    static final int USER_CANCELLED = 11110199;

    private final StubServer s;
    private final ExpressOrders eo;
    /** fill_in_receipt chosen at the sender's door, by order id ("1" the courier fills in the waybill). */
    public final Map<Integer, String> fillIn = new ConcurrentHashMap<>();
    /** Orders the courier deleted from the own lists. */
    public final Set<Integer> deleted = ConcurrentHashMap.newKeySet();

    ExpressOrderBook(StubServer s, ExpressOrders eo) {
        this.s = s;
        this.eo = eo;
    }

    void routes(ExpressApi x) {
        x.user("/order/ship", this::ship);
        x.user("/order/price", this::price);
        x.user("/order/delete", this::delete);
        // these two extend ExpressOrders' endpoints (registered before)
        x.user("/order/list", r -> !r.has("type") || r.str("type").matches("[0-3]") ? byStatus(r) : eo.history(r));
        x.user("/order/package", r -> "1".equals(r.opt("is_update")) ? update(r) : eo.pack(r));
    }

    /** The order fields of the express OrderBean this book owns (added to ExpressOrders.order). */
    void more(Orders.Order o, Map<String, Object> m) {
        String fill = fillIn.getOrDefault(o.id, "0");
        m.put("fill_in_receipt", fill);
        m.put("fillin_receipt_price", String.format("%.2f", (fill.equals("1") ? FILL_IN_FEE : 0) / 100.0));
        m.put("courier_price", String.format("%.2f", o.awarded / 100.0));
        m.put("delete", deleted.contains(o.id) ? "1" : "0");
        m.put("user", Json.obj("tel", o.sender.mobile, "nickname", o.sender.name, "image_url", ""));
    }

    private Orders.Order mine(Req r) {
        Orders.Order o = s.orders.mine(r.integer("order_id"), r.account);
        if (deleted.contains(o.id)) throw new ApiException(Codes.ORDER_UNKNOWN, "订单不存在");
        return o;
    }

    /** SHIP {+auth, order_id, fill_in_receipt}: the courier is at the sender's door; a cancelled order answers status 2. */
    Object ship(Req r) {
        Orders.Order o = mine(r);
        String fill = r.opt("fill_in_receipt", "0");
        if (!fill.isEmpty() && !fill.equals("0") && !fill.equals("1")) throw new ApiException(Codes.BAD_PARAM, "fill_in_receipt 不正确");
        synchronized (s.orders) {
            if (o.status.equals("close")) throw new ApiException(USER_CANCELLED, "用户取消了订单");
            if (!o.status.equals("accept")) throw new ApiException(Codes.ORDER_STATE, "订单不是待取件状态");
            fillIn.put(o.id, fill.equals("1") ? "1" : "0");
        }
        return ExpressApi.answer("已到达寄件人处", null, eo.order(o));
    }

    private static int kg(String w) {
        double d;
        try {
            d = Double.parseDouble(w);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiException(Codes.BAD_PARAM, "重量不正确");
        }
        if (!(d > 0) || d > 100) throw new ApiException(Codes.BAD_PARAM, "重量应在0-100kg之间");
        return (int) Math.ceil(d);
    }

    /** GETPRICE {+auth, from_province_id, to_province_id, weight}: the postage of the weight (yuan), as the pickup charges it. */
    Object price(Req r) {
        if (r.str("from_province_id").trim().isEmpty() || r.str("to_province_id").trim().isEmpty())
            throw new ApiException(Codes.BAD_PARAM, "请选择始发地和目的地");
        Orders.Order probe = new Orders.Order(0, "", 0, 0, null, null, null, "", 0);
        probe.weight = kg(r.str("weight"));
        return Json.obj("price", probe.postage() / 100, "weight", (int) probe.weight);
    }

    /** GET_PACKAGE {+auth, order_id, is_update=1, ship=[{ship_no, weight, price, id}]}: changes a picked-up order awaiting payment. */
    Object update(Req r) {
        Orders.Order o = mine(r);
        Object ship = Json.parse(r.str("ship"));
        if (!(ship instanceof List) || ((List<?>) ship).isEmpty() || !(((List<?>) ship).get(0) instanceof Map))
            throw new ApiException(Codes.BAD_PARAM, "运单信息不正确");
        Map<?, ?> one = (Map<?, ?>) ((List<?>) ship).get(0);
        Object id = one.get("id");
        if (id != null && !String.valueOf(id).isEmpty() && !String.valueOf(id).equals(String.valueOf(o.id)))
            throw new ApiException(Codes.BAD_PARAM, "运单不存在");
        int kg = kg(String.valueOf(one.get("weight")));
        String no = one.get("ship_no") == null ? "" : String.valueOf(one.get("ship_no")).trim();
        if (!no.isEmpty() && !no.matches("[A-Za-z0-9]{8,30}")) throw new ApiException(Codes.BAD_PARAM, "运单号应为8-30位字母或数字");
        synchronized (s.orders) {
            if (!o.status.equals("take")) throw new ApiException(Codes.ORDER_STATE, "只有待支付的订单可以修改");
            o.weight = kg;
            o.shippingPrice = o.postage() + o.packFee;
            if (!no.isEmpty()) o.trackingNo = no;
        }
        return ExpressApi.answer("修改成功", null, Json.obj("weight", kg, "price", o.shippingPrice / 100f,
                "single_award", String.format("%.2f", o.awarded / 100.0)));
    }

    private static String status(String type) {
        switch (type) {
            case "0":
                return "waitpayment";
            case "1":
                return "process";
            case "2":
                return "close";
            default:
                return null;
        }
    }

    /** SHIPORDER_GETORDERSBYCOURIER {+auth, p, [type 0-3]}: the courier's orders (not deleted) of a status, newest first, paged. */
    Object byStatus(Req r) {
        String want = r.has("type") ? status(r.str("type")) : null;
        List<Orders.Order> all = new ArrayList<>();
        for (Orders.Order o : s.orders.all())
            if (o.courierId == r.account.id && !deleted.contains(o.id) && (want == null || want.equals(ExpressOrders.status(o))))
                all.add(0, o);
        int p = Math.max(1, r.integer("p", 1));
        int from = Math.min(all.size(), (p - 1) * ExpressOrders.PAGE_SIZE), to = Math.min(all.size(), from + ExpressOrders.PAGE_SIZE);
        return ExpressApi.answer("成功", String.valueOf(all.size()), eo.list(all.subList(from, to)));
    }

    /** SHIPORDER_DELETE {+auth, order_id}: only finished orders (paid or cancelled) leave the courier's lists. */
    Object delete(Req r) {
        Orders.Order o = mine(r);
        if (!o.finished()) throw new ApiException(Codes.ORDER_STATE, "订单未完成,不能删除");
        deleted.add(o.id);
        return ExpressApi.answer("删除成功", null, null);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /**
     * kuaidi100 GET ?type=<company code>&postid=<waybill no.>: the steps of the parcel that carries
     * this waybill number, newest first. state 1 = collected (the courier handed it over), 0 = in
     * transit is not modelled; an unknown number answers status "201" as kuaidi100 does.
     */
    String kuaidi100(Req r) {
        String type = r.opt("type", ""), no = r.opt("postid", "");
        Orders.Order found = null;
        for (Orders.Order o : s.orders.all())
            if (!no.isEmpty() && no.equalsIgnoreCase(o.trackingNo) && o.status.equals("shiped") && type.equals(o.expressCode)) found = o;
        if (found == null)
            return Json.write(Json.obj("message", "快递公司参数异常：单号不存在或者已经过期", "nu", no, "ischeck", "0", "com", type,
                    "status", "201", "state", "0", "data", new ArrayList<>()));
        Catalog.Express company = Catalog.express(type);
        Store.Account c = s.store.byId(found.courierId);
        String name = c == null || c.realname.isEmpty() ? "快递员" : c.realname;
        List<Object> data = new ArrayList<>();
        data.add(Json.obj("time", time(found.shipTime), "ftime", time(found.shipTime),
                "context", "【" + found.sender.city + "】" + (company == null ? "" : company.name) + " 已揽收,运单号 " + found.trackingNo));
        data.add(Json.obj("time", time(found.collectTime), "ftime", time(found.collectTime),
                "context", "【" + found.sender.city + "】" + name + " 已上门取件"));
        return Json.write(Json.obj("message", "ok", "nu", found.trackingNo, "ischeck", "0", "com", type,
                "status", "1", "state", "1", "data", data));
    }
}
