/*
 * Stub backend (a stand-in for the product's server): the socket.io order channel (netty-socketio,
 * engine.io v3, which socket.io-client 1.0.0 speaks). Keeps which courier joined under which
 * location key ("province,city,district") from the app's courierJoin(userId, locationKey), drops
 * the join on leave/disconnect, answers orderStatus(userId, [orderIds]) with orderStatus(bool),
 * and offers the emits the app listens to (callFunction, shiped, close, userClose, orderMerge,
 * orderAssigned, orderStatus) for the order endpoints and tests.
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public class SocketHub {
    /** Event names the app emits and listens to. */
    public static final String COURIER_JOIN = "courierJoin", ORDER_STATUS = "orderStatus",
            CALL_FUNCTION = "callFunction", SHIPED = "shiped", CLOSE = "close", USER_CLOSE = "userClose",
            ORDER_MERGE = "orderMerge", ORDER_ASSIGNED = "orderAssigned", GO_ONLINE = "goOnline";
    /** Names a client may use to leave (the app's SocketConfig.disconnect and common variants). */
    static final String[] LEAVE_EVENTS = {"disconnect", "courierLeave", "leave"};

    /** One connection's join. */
    public static final class Join {
        public final UUID session;
        public final String userId;
        public final String locationKey;
        public final long time;
        final SocketIOClient client;

        Join(SocketIOClient client, String userId, String locationKey, long time) {
            this.session = client.getSessionId();
            this.client = client;
            this.userId = userId;
            this.locationKey = locationKey;
            this.time = time;
        }
    }

    /** One event sent to a courier (kept for tests). */
    public static final class Sent {
        public final String userId, event;
        public final List<Object> args;

        Sent(String userId, String event, Object[] args) {
            this.userId = userId;
            this.event = event;
            this.args = List.of(args);
        }
    }

    private final StubServer server;
    private SocketIOServer io;
    private final Map<UUID, SocketIOClient> clients = new ConcurrentHashMap<>();
    private final Map<UUID, Join> joins = new ConcurrentHashMap<>();
    public final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    /** Answers orderStatus(userId, ids): true when one of the orders still waits for a courier. */
    volatile BiFunction<String, List<String>, Boolean> orderStatusQuery = (u, ids) -> false;

    SocketHub(StubServer server) {
        this.server = server;
    }

    void start(int port) {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(c);
        io.addConnectListener(client -> clients.put(client.getSessionId(), client));
        io.addDisconnectListener(client -> {
            clients.remove(client.getSessionId());
            leave(client);
        });
        io.addMultiTypeEventListener(COURIER_JOIN, (client, data, ack) -> join(client, arg(data, 0), arg(data, 1)),
                Object.class, Object.class);
        for (String ev : LEAVE_EVENTS)
            io.addEventListener(ev, Object.class, (client, data, ack) -> leave(client));
        io.addMultiTypeEventListener(ORDER_STATUS, (client, data, ack) -> {
            String userId = arg(data, 0);
            List<String> ids = new ArrayList<>();
            Object raw = data.size() > 1 ? data.get(1) : null;
            if (raw instanceof Collection) for (Object o : (Collection<?>) raw) ids.add(idString(o));
            else if (raw instanceof String && ((String) raw).startsWith("[")) {
                // Android's org.json writes a java.util.List argument as its toString(): "[1, 2]"
                for (String id : ((String) raw).replaceAll("[\\[\\]\\s]", "").split(","))
                    if (!id.isEmpty()) ids.add(id);
            } else if (raw != null) ids.add(idString(raw));
            boolean open = Boolean.TRUE.equals(orderStatusQuery.apply(userId, ids));
            client.sendEvent(ORDER_STATUS, open);
            sent.add(new Sent(userId, ORDER_STATUS, new Object[]{open}));
        }, Object.class, Object.class);
        io.start();
    }

    void stop() {
        if (io != null) {
            io.stop();
            io = null;
        }
        clients.clear();
        joins.clear();
    }

    private static String arg(MultiTypeArgs data, int i) {
        if (data == null || data.size() <= i || data.get(i) == null) return null;
        return idString(data.get(i));
    }

    private static String idString(Object o) {
        if (o instanceof Number && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue()))
            return String.valueOf(((Number) o).longValue());
        return String.valueOf(o);
    }

    private void join(SocketIOClient client, String userId, String locationKey) {
        Store.Account a = null;
        try {
            a = userId == null ? null : server.store.byId(Integer.parseInt(userId));
        } catch (NumberFormatException ignored) {
        }
        // Only approved couriers receive orders.
        if (a == null || a.authStatus != 1) {
            System.out.println("[stubserver] socket courierJoin refused for user " + userId);
            return;
        }
        Join j = new Join(client, userId, locationKey == null ? "" : locationKey, server.store.now());
        joins.put(client.getSessionId(), j);
        System.out.println("[stubserver] socket courierJoin user=" + userId + " key=" + locationKey);
        client.sendEvent(GO_ONLINE, userId);
    }

    private void leave(SocketIOClient client) {
        Join j = joins.remove(client.getSessionId());
        if (j != null) System.out.println("[stubserver] socket leave user=" + j.userId);
    }

    // ---- queries ----

    public List<Join> joined() {
        return new ArrayList<>(joins.values());
    }

    public boolean isJoined(String userId) {
        for (Join j : joins.values()) if (j.userId.equals(userId)) return true;
        return false;
    }

    /** The location key the courier last joined under, or null. */
    public String locationKeyOf(String userId) {
        Join last = null;
        for (Join j : joins.values()) if (j.userId.equals(userId) && (last == null || j.time >= last.time)) last = j;
        return last == null ? null : last.locationKey;
    }

    public int connections() {
        return clients.size();
    }

    // ---- emits ----

    /** Sends an event to every connection the courier joined with; returns how many got it. */
    public int emitTo(String userId, String event, Object... args) {
        int n = 0;
        for (Join j : joins.values()) {
            if (j.userId.equals(userId)) {
                j.client.sendEvent(event, args);
                n++;
            }
        }
        if (n > 0) sent.add(new Sent(userId, event, args));
        return n;
    }

    /** A new order (OrderNear JSON) for a courier; distribute 0 = nearby grab order, 1 = assigned. */
    public int callFunction(String userId, String orderJson, int distribute) {
        return emitTo(userId, CALL_FUNCTION, orderJson, distribute);
    }

    /** The order was taken by another courier. */
    public int shiped(String userId, Object orderId) {
        return emitTo(userId, SHIPED, String.valueOf(orderId));
    }

    /** The sender cancelled an order this courier had accepted. */
    public int close(String userId, Object orderId) {
        return emitTo(userId, CLOSE, String.valueOf(orderId));
    }

    /** The sender cancelled before acceptance; status "0" = a nearby order, else an assigned one. */
    public int userClose(String userId, Object orderId, String status) {
        return emitTo(userId, USER_CLOSE, String.valueOf(orderId), status);
    }

    public int orderMerge(String userId, String orderJson) {
        return emitTo(userId, ORDER_MERGE, orderJson);
    }

    public int orderAssigned(String userId, Object orderId) {
        return emitTo(userId, ORDER_ASSIGNED, String.valueOf(orderId));
    }

    public int orderStatus(String userId, boolean open) {
        return emitTo(userId, ORDER_STATUS, open);
    }
}
