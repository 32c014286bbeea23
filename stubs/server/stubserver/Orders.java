/*
 * Stub backend (a stand-in for the product's server): the order engine. Orders are created by the
 * sender side (here: the test/admin hook createOrder near a position), offered over socket.io to
 * approved, on-duty couriers near them, and move pend/assign -> accept -> take -> shiped (or
 * close when the sender cancels), then collect -> complete by outside parties (advance). Prices:
 * first weight + extra per started kg over 1 kg, plus the pack fee; on delivery the courier's
 * income goes to the wallet with a statement line.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {
    /** Radius in which a courier gets offered / sees an order. */
    public static final double NEAR_METRES = 5000;
    /** How long an assigned order waits for the courier's answer. */
    public static final long ASSIGN_MS = 60_000L;
    /** At most this many orders in hand (accepted, not yet shipped). */
    public static final int MAX_IN_HAND = 10;
    /** Pickup within this time of creation earns the full reward, within REWARD_HALF_MS half of it. */
    public static final long REWARD_FULL_MS = 30 * 60_000L, REWARD_HALF_MS = 60 * 60_000L;

    /** A party of an order (sender or receiver). */
    public static final class Party {
        public String name, mobile, province, city, district, address;

        public Party(String name, String mobile, String province, String city, String district, String address) {
            this.name = name;
            this.mobile = mobile;
            this.province = province;
            this.city = city;
            this.district = district;
            this.address = address;
        }
    }

    public static final class Order {
        public final int id;
        public final String orderNo;
        public volatile String status = "pend";
        public final double lng, lat;
        public final String locationKey;
        public final Party sender, receiver;
        public String goods = "日用品", remark = "";
        public final List<String> remarkTags = new ArrayList<>();
        public long reward;              // cents, offered by the sender for a quick pickup
        public long awarded;             // cents of the reward earned at pickup
        public final String pickupCode;  // the sender tells it to the courier at the door
        public long firstPrice = 1000, extraPrice = 500; // cents: first kg, each further started kg
        public final long createTime;
        public int courierId;            // who accepted
        public int assignedTo;           // who it is assigned to (status assign)
        public long assignExpire;
        public long acceptTime, collectTime, shipTime, cancelTime;
        public String cancelReason = "";
        public double weight;            // kg, entered at pickup
        public long packFee;             // cents
        public List<String> packTypes = new ArrayList<>();
        public long shippingPrice;       // postage + pack fee, cents
        public long income;              // courier's income, cents
        public String expressCode = "", trackingNo = "";
        public int surfaceId;            // e-waybill used (0 = none)
        public final List<Integer> offeredTo = new ArrayList<>();

        Order(int id, String orderNo, double lng, double lat, String locationKey, Party sender, Party receiver,
              String pickupCode, long createTime) {
            this.id = id;
            this.orderNo = orderNo;
            this.lng = lng;
            this.lat = lat;
            this.locationKey = locationKey == null ? "" : locationKey;
            this.sender = sender;
            this.receiver = receiver;
            this.pickupCode = pickupCode;
            this.createTime = createTime;
        }

        public long postage() {
            int kg = (int) Math.ceil(weight);
            return firstPrice + extraPrice * Math.max(0, kg - 1);
        }

        /** Shipped, and maybe collected by the express company and paid by the sender since. */
        public boolean delivered() {
            return status.equals("shiped") || status.equals("collect") || status.equals("complete");
        }

        public boolean finished() {
            return delivered() || status.equals("close");
        }
    }

    private final StubServer s;
    private final Store st;
    final Map<Integer, Order> orders = new LinkedHashMap<>();

    Orders(StubServer s) {
        this.s = s;
        this.st = s.store;
        s.socket.orderStatusQuery = this::anyOpen;
    }

    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    public synchronized Order get(int id) {
        return orders.get(id);
    }

    public synchronized List<Order> all() {
        return new ArrayList<>(orders.values());
    }

    /** Is the courier near the order: last reported position within the radius, or joined under its location key. */
    boolean near(Store.Account a, Order o) {
        if (a.locationTime > 0 && distance(a.lng, a.lat, o.lng, o.lat) <= NEAR_METRES) return true;
        String key = s.socket.locationKeyOf(String.valueOf(a.id));
        return !o.locationKey.isEmpty() && o.locationKey.equals(key);
    }

    /** Couriers who get offers: approved, on duty. */
    List<Store.Account> couriersNear(Order o) {
        List<Store.Account> out = new ArrayList<>();
        synchronized (st) {
            for (Store.Account a : st.accounts.values())
                if (a.authStatus == 1 && a.online && near(a, o)) out.add(a);
        }
        return out;
    }

    /** Sender side: a new order at a position; offered over socket.io to couriers near it. */
    public Order create(double lng, double lat, String locationKey, Party sender, Party receiver, long rewardCents) {
        Order o;
        synchronized (this) {
            int id = st.nextId();
            o = new Order(id, String.format("KD%tY%<tm%<td%06d", new java.util.Date(st.now()), id), lng, lat, locationKey,
                    sender, receiver, st.randomDigits(4), st.now());
            o.reward = Math.max(0, rewardCents);
            orders.put(id, o);
        }
        for (Store.Account a : couriersNear(o)) {
            // the express program reads the order in its own form (OrderBean)
            String json = Json.write(s.express.isExpress(a) ? s.express.orders.order(o)
                    : s.orderApi.near(o, a.locationTime > 0 ? new double[]{a.lng, a.lat} : null));
            if (s.socket.callFunction(String.valueOf(a.id), json, 0) > 0) o.offeredTo.add(a.id);
        }
        return o;
    }

    /** Sender side: the order goes to one courier, who must answer within ASSIGN_MS. */
    public synchronized void assign(Order o, Store.Account a) {
        if (!o.status.equals("pend")) throw new ApiException(Codes.ORDER_STATE, "订单状态不可指派: " + o.status);
        o.status = "assign";
        o.assignedTo = a.id;
        o.assignExpire = st.now() + ASSIGN_MS;
        String json = Json.write(s.orderApi.push(o));
        s.socket.callFunction(String.valueOf(a.id), json, 1);
        s.socket.orderAssigned(String.valueOf(a.id), o.id);
    }

    /** Sender side: cancel; tells the couriers concerned. */
    public synchronized void cancel(Order o, String reason) {
        String before = expire(o);
        if (o.finished()) throw new ApiException(Codes.ORDER_STATE, "订单已结束");
        o.status = "close";
        o.cancelTime = st.now();
        o.cancelReason = reason == null ? "用户取消" : reason;
        switch (before) {
            case "pend":
                for (Integer id : o.offeredTo) s.socket.userClose(String.valueOf(id), o.id, "0");
                break;
            case "assign":
                s.socket.userClose(String.valueOf(o.assignedTo), o.id, "1");
                break;
            default:
                s.socket.close(String.valueOf(o.courierId), o.id);
                s.misc.add(o.courierId, "订单已取消", "订单 " + o.orderNo + " 已被寄件人取消: " + o.cancelReason, "");
        }
    }

    /** An assignment not answered in time goes back to the pool. Returns the current status. */
    synchronized String expire(Order o) {
        if (o.status.equals("assign") && st.now() > o.assignExpire) {
            o.status = "pend";
            o.assignedTo = 0;
        }
        return o.status;
    }

    public synchronized Order accept(Store.Account a, int orderId) {
        Order o = mine(orderId, null);
        if (a.authStatus != 1) throw new ApiException(Codes.NOT_ATTESTED, "请先完成快递员认证");
        if (!a.online) throw new ApiException(Codes.OFFLINE, "请先上班再接单");
        String status = expire(o);
        if (status.equals("assign") && o.assignedTo != a.id) throw new ApiException(Codes.ORDER_TAKEN, "订单已指派给其他快递员");
        if (status.equals("close")) throw new ApiException(Codes.ORDER_STATE, "订单已取消");
        if (!status.equals("pend") && !status.equals("assign")) {
            if (o.courierId == a.id) throw new ApiException(Codes.ORDER_STATE, "您已接过该订单");
            throw new ApiException(Codes.ORDER_TAKEN, "订单已被其他快递员抢走");
        }
        if (inHand(a).size() >= MAX_IN_HAND) throw new ApiException(Codes.ORDER_STATE, "待完成订单过多,请先完成手上的订单");
        o.status = "accept";
        o.courierId = a.id;
        o.acceptTime = st.now();
        for (Integer id : o.offeredTo) if (id != a.id) s.socket.shiped(String.valueOf(id), o.id);
        return o;
    }

    public synchronized Order refuse(Store.Account a, int orderId) {
        Order o = mine(orderId, null);
        if (!expire(o).equals("assign") || o.assignedTo != a.id) throw new ApiException(Codes.ORDER_STATE, "该订单没有指派给您");
        o.status = "pend";
        o.assignedTo = 0;
        return o;
    }

    public synchronized Order take(Store.Account a, int orderId, double weight, String code, long packFee, List<String> packTypes) {
        Order o = mine(orderId, a);
        if (!o.status.equals("accept")) throw new ApiException(Codes.ORDER_STATE, "订单不是待取件状态");
        if (code == null || !code.equals(o.pickupCode)) throw new ApiException(Codes.PICKUP_CODE_WRONG, "取件码错误");
        if (!(weight > 0) || weight > 100) throw new ApiException(Codes.BAD_PARAM, "重量应在0-100kg之间");
        if (packFee < 0 || packFee > 10000) throw new ApiException(Codes.BAD_PARAM, "包装费不正确");
        o.weight = weight;
        o.packFee = packFee;
        o.packTypes = new ArrayList<>(packTypes);
        o.shippingPrice = o.postage() + packFee;
        o.status = "take";
        o.collectTime = st.now();
        long waited = o.collectTime - o.createTime;
        o.awarded = waited < REWARD_FULL_MS ? o.reward : waited < REWARD_HALF_MS ? o.reward / 2 : 0;
        return o;
    }

    public synchronized Order deliver(Store.Account a, int orderId, String expressCode, String trackingNo) {
        Order o = mine(orderId, a);
        if (!o.status.equals("take")) throw new ApiException(Codes.ORDER_STATE, "订单不是待发货状态");
        if (Catalog.express(expressCode) == null) throw new ApiException(Codes.BAD_PARAM, "未知的快递公司");
        if (trackingNo == null || !trackingNo.matches("[A-Za-z0-9]{8,30}"))
            throw new ApiException(Codes.BAD_PARAM, "运单号应为8-30位字母或数字");
        for (Order x : orders.values())
            if (x != o && trackingNo.equalsIgnoreCase(x.trackingNo) && expressCode.equals(x.expressCode))
                throw new ApiException(Codes.BAD_PARAM, "运单号已被使用");
        o.expressCode = expressCode;
        o.trackingNo = trackingNo;
        o.status = "shiped";
        o.shipTime = st.now();
        o.income = o.shippingPrice + o.awarded;
        s.wallet.credit(a, o.income, "订单收入", "订单 " + o.orderNo);
        return o;
    }

    /** Outside parties after delivery: the express company collects the parcel (shiped -> collect), then the sender pays (-> complete). */
    public synchronized Order advance(Order o) {
        if (o.status.equals("shiped")) o.status = "collect";
        else if (o.status.equals("collect")) o.status = "complete";
        else throw new ApiException(Codes.ORDER_STATE, "订单不是已发货或待支付状态: " + o.status);
        return o;
    }

    /** An order by id; with a courier, it must be that courier's. */
    synchronized Order mine(int orderId, Store.Account a) {
        Order o = orders.get(orderId);
        if (o == null) throw new ApiException(Codes.ORDER_UNKNOWN, "订单不存在");
        if (a != null && o.courierId != a.id) throw new ApiException(Codes.ORDER_NOT_YOURS, "不是您的订单");
        return o;
    }

    /** Accepted or picked up, not yet shipped. */
    public synchronized List<Order> inHand(Store.Account a) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values())
            if (o.courierId == a.id && (o.status.equals("accept") || o.status.equals("take"))) out.add(o);
        return out;
    }

    public synchronized List<Order> history(Store.Account a, long since) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values())
            if (o.courierId == a.id && o.finished() && o.acceptTime >= since) out.add(0, o);
        return out;
    }

    public synchronized int doneCount(Store.Account a) {
        int n = 0;
        for (Order o : orders.values()) if (o.courierId == a.id && o.delivered()) n++;
        return n;
    }

    /** Pending orders near a position (sorted by distance) and orders assigned to the courier. */
    public synchronized List<Order> nearPending(double lng, double lat) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values())
            if (expire(o).equals("pend") && distance(lng, lat, o.lng, o.lat) <= NEAR_METRES) out.add(o);
        out.sort((x, y) -> Double.compare(distance(lng, lat, x.lng, x.lat), distance(lng, lat, y.lng, y.lat)));
        return out;
    }

    public synchronized List<Order> assignedTo(Store.Account a) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (expire(o).equals("assign") && o.assignedTo == a.id) out.add(o);
        return out;
    }

    /** socket orderStatus: does one of these orders still wait for this courier (or anyone)? */
    synchronized boolean anyOpen(String userId, List<String> ids) {
        for (String id : ids) {
            try {
                Order o = orders.get(Integer.parseInt(id));
                if (o == null) continue;
                String status = expire(o);
                if (status.equals("pend") || (status.equals("assign") && String.valueOf(o.assignedTo).equals(userId))) return true;
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }
}
