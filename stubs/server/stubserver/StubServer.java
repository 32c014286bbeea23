/*
 * Stub backend (a stand-in for the product's server that the courier app talks to).
 * Runs the HTTP API (JDK com.sun.net.httpserver) and the socket.io order channel (netty-socketio,
 * see SocketHub) on 127.0.0.1 only, with in-memory state (Store). Every API answer is the envelope
 * {"code":200,"msg":"...","time":<epoch s>,"data":...}; a request whose "signature" query parameter
 * does not match the client's signing rule (kelvin.framework.utils.Signature) is refused.
 * The express program's API (/express/...) has its own envelope and rules: see ExpressApi.
 * Also serves /debug/sms?phone=... (last SMS code), simple web pages and generated images.
 *
 * Alone (README "Run the stub server alone"): mvn -q -B compile dependency:build-classpath
 *   -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=runtime && java -cp target/classes:$(cat target/cp.txt) stubserver.StubServer [httpPort [socketPort]]
 * In tests: new StubServer().start(0, 0) and use httpUrl()/socketUrl() and the test hooks.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** The client's shared signing key: same property and default as Constant.KEY_SECRET. */
    public static final String DEFAULT_SIGN_KEY = "ipaikuaidi-courier";

    /** Names under which the client sends the user id and the token. */
    static final String[] USER_ID_PARAMS = {"user_id", "userId", "uid"};
    static final String[] TOKEN_PARAMS = {"token", "user_token"};

    /** An endpoint: computes the data part of the answer (or throws ApiException). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Data with its own success message. */
    public static final class Answer {
        final String msg;
        final Object data;

        Answer(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static Answer answer(String msg, Object data) {
        return new Answer(msg, data);
    }

    private static final class Route {
        final boolean session;
        final Handler handler;

        Route(boolean session, Handler handler) {
            this.session = session;
            this.handler = handler;
        }
    }

    public final Store store = new Store();
    public final SocketHub socket = new SocketHub(this);
    private final Map<String, Route> routes = new HashMap<>();
    private final String signKey = System.getProperty("ipaikuaidi.key", DEFAULT_SIGN_KEY);
    private HttpServer http;
    private ExecutorService pool;
    private int httpPort, socketPort;

    final AccountApi accountApi;
    final Web web;
    final MiscApi misc;
    final WalletApi wallet;
    final Orders orders;
    final OrderApi orderApi;
    final PrinterApi printer;
    final CourierApi courierApi;
    /** The express program's API (/express/...). */
    public final ExpressApi express;
    /** How many HTTP API requests have been answered (tests wait for the program to go quiet). */
    public final java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();

    public StubServer() {
        accountApi = new AccountApi(this);
        web = new Web(this);
        misc = new MiscApi(this);
        wallet = new WalletApi(this);
        orders = new Orders(this);
        orderApi = new OrderApi(this, orders);
        printer = new PrinterApi(this, orders);
        courierApi = new CourierApi(this);
        express = new ExpressApi(this);
        express.routes();
        accountApi.routes();
        courierApi.routes();
        orderApi.routes();
        printer.routes();
        wallet.routes();
        misc.routes();
    }

    /** Registers an endpoint that needs no session. */
    public void open(String path, Handler h) {
        routes.put(norm(path), new Route(false, h));
    }

    /** Registers an endpoint that needs user id + token; Req.account is the checked account. */
    public void user(String path, Handler h) {
        routes.put(norm(path), new Route(true, h));
    }

    private static String norm(String path) {
        if (!path.startsWith("/")) path = "/" + path;
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    // ---- lifecycle ----

    public synchronized StubServer start(int httpPort, int socketPort) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        this.httpPort = http.getAddress().getPort();
        this.socketPort = socketPort == 0 ? freePort() : socketPort;
        try {
            socket.start(this.socketPort);
        } catch (RuntimeException e) {
            http.stop(0);
            http = null;
            throw e;
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        socket.stop();
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + httpPort;
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    // ---- test hooks ----

    /** The last SMS code "sent" to this phone (any purpose), or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** Admin: approves the courier attestation of this phone's account (auth_status 1). */
    public void approve(String phone) {
        accountApi.approve(phone, true, null);
    }

    /** Admin: refuses the courier attestation of this phone's account (auth_status 3) with a reason. */
    public void refuse(String phone, String reason) {
        accountApi.approve(phone, false, reason);
    }

    /** Admin: the express login's order rules of this phone's account (defaults 0, 1, 1; is_more_single 0 = one order at a time). */
    public void orderRules(String phone, int isInside, int moreSingle, int singleNumShow) {
        Store.Account a = account(phone);
        synchronized (store) {
            a.isInside = isInside;
            a.moreSingle = moreSingle;
            a.singleNumShow = singleNumShow;
        }
    }

    /** The account of a phone, or null. */
    public Store.Account account(String phone) {
        return store.byPhone(phone);
    }

    /** Sender side: a new order at a position (location key "province,city,district" may be null), offered to couriers near it. */
    public Orders.Order createOrder(double lng, double lat, String locationKey) {
        String[] area = locationKey == null ? new String[0] : locationKey.split(",");
        return createOrder(lng, lat, locationKey,
                new Orders.Party("寄件人", "13500000000", area.length > 0 ? area[0] : "", area.length > 1 ? area[1] : "",
                        area.length > 2 ? area[2] : "", "寄件地址 " + String.format("%.5f,%.5f", lng, lat)),
                new Orders.Party("收件人", "13600000000", "北京市", "北京市", "朝阳区", "建国路2号"), 0);
    }

    /** As above with given parties and a quick-pickup reward in cents (0 = none). */
    public Orders.Order createOrder(double lng, double lat, String locationKey, Orders.Party sender, Orders.Party receiver,
                                    long rewardCents) {
        return orders.create(lng, lat, locationKey, sender, receiver, rewardCents);
    }

    /** An order by id (an assignment left unanswered past its time is back in the pool), or null. */
    public Orders.Order order(int orderId) {
        Orders.Order o = orders.get(orderId);
        if (o != null) orders.expire(o);
        return o;
    }

    /** Sender side: assigns a pending order to the courier of this phone (emits callFunction(…,1) and orderAssigned). */
    public void assignOrder(int orderId, String phone) {
        Store.Account a = store.byPhone(phone);
        if (a == null) throw new IllegalArgumentException("no account for " + phone);
        orders.assign(orders.mine(orderId, null), a);
    }

    /**
     * The courier of this phone has brought the order this far through the order rules: "accept"
     * (grabbed), "take" (picked up: 2 kg, the sender's code) or "shiped" (waybill no. returned:
     * the courier's company, "WB" + 10 digits of the order id).
     */
    public Orders.Order courierProgress(String phone, int orderId, String upTo) {
        Store.Account a = store.byPhone(phone);
        if (a == null) throw new IllegalArgumentException("no account for " + phone);
        Orders.Order o = orders.accept(a, orderId);
        if (!upTo.equals("accept")) orders.take(a, orderId, 2, o.pickupCode, 0, new ArrayList<>());
        if (upTo.equals("shiped")) orders.deliver(a, orderId, a.expressCode, String.format("WB%010d", orderId));
        return o;
    }

    /** Test hook: the order engine (accept, take, deliver orders as a courier would). */
    public Orders orders() {
        return orders;
    }

    /** Sender side: cancels an order (emits userClose or close to the couriers concerned). */
    public void cancelOrder(int orderId, String reason) {
        orders.cancel(orders.mine(orderId, null), reason);
    }

    /** Outside parties: the express company collects a shipped order ("collect"), then the sender pays ("complete"). */
    public Orders.Order advanceOrder(int orderId) {
        return orders.advance(orders.mine(orderId, null));
    }

    /** Writes a message to the courier of this phone (null phone = to every courier). */
    public void addMessage(String phone, String title, String content, String url) {
        Store.Account a = phone == null ? null : store.byPhone(phone);
        if (phone != null && a == null) throw new IllegalArgumentException("no account for " + phone);
        misc.add(a == null ? 0 : a.id, title, content, url);
    }

    /** Someone registers through the share page of the courier of inviterPhone (register with invite_id). */
    public Store.Account invite(String inviterPhone, String phone) {
        Store.Account inviter = store.byPhone(inviterPhone);
        if (inviter == null) throw new IllegalArgumentException("no account for " + inviterPhone);
        return accountApi.create(phone, null, String.valueOf(inviter.id));
    }

    /** Feedback received so far: [user id, content] each. */
    public List<String[]> feedback() {
        synchronized (misc.feedback) {
            return new ArrayList<>(misc.feedback);
        }
    }

    /** Shows an advert between two times (ms). */
    public void addAdvert(String title, String img, String link, long start, long end) {
        synchronized (misc.adverts) {
            misc.adverts.add(new MiscApi.Advert(store.nextId(), title, img, link, start, end));
        }
    }

    /** Sets the latest app version; callers below minCode must update (status 2). */
    public void setVersion(int code, String name, int minCode, String description) {
        misc.setVersion(code, name, minCode, description);
    }

    /** Order income stays pending (not withdrawable) this long; 0 = at once (default). */
    public void setSettleDelay(long ms) {
        wallet.settleMs = ms;
    }

    /** How many e-waybill accounts the courier of this phone has (not deleted). */
    public int waybillAccounts(String phone) {
        Store.Account a = store.byPhone(phone);
        if (a == null) throw new IllegalArgumentException("no account for " + phone);
        return printer.of(a).size();
    }

    /** Adds money to a courier's wallet with a statement line (e.g. a reward). */
    public void credit(String phone, long cents, String type) {
        Store.Account a = store.byPhone(phone);
        if (a == null) throw new IllegalArgumentException("no account for " + phone);
        wallet.credit(a, cents, type, "");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = norm(ex.getRequestURI().getPath());
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        try {
            Web.Page page = web.page(path, ex.getRequestURI().getRawQuery());
            if (page != null) {
                type = page.type;
                body = page.body;
                status = page.status;
                if (page.location != null) ex.getResponseHeaders().set("Location", page.location);
            } else {
                body = api(ex, path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Store.LOG.warning("stubserver: " + path + " failed: " + e);
            body = envelope(Codes.SERVER_ERROR, "服务器错误: " + e, null).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    private String api(HttpExchange ex, String path) throws Exception {
        Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
        String out;
        if (path.equals("/kuaidi100/query")) out = express.book.kuaidi100(r); // the outside tracking service
        else if (path.startsWith("/express/")) out = express.serve(r);
        else try {
            Object result = dispatch(r);
            if (result instanceof Answer) out = envelope(Codes.OK, ((Answer) result).msg, ((Answer) result).data);
            else out = envelope(Codes.OK, "成功", result);
        } catch (ApiException e) {
            out = envelope(e.code, e.getMessage(), null);
        }
        System.out.println("[stubserver] " + r.method + " " + path + " " + r.params + " -> " + out);
        answered.incrementAndGet();
        return out;
    }

    private Object dispatch(Req r) throws Exception {
        if (r.path.equals("/debug/sms")) return web.debugSms(r);
        Route route = routes.get(r.path);
        if (route == null) throw new ApiException(Codes.NOT_FOUND, "接口不存在: " + r.path);
        checkSignature(r);
        if (route.session) r.account = store.checkSession(first(r, USER_ID_PARAMS), first(r, TOKEN_PARAMS));
        return route.handler.handle(r);
    }

    private static String first(Req r, String[] names) {
        for (String n : names) if (r.has(n)) return r.opt(n);
        return null;
    }

    /**
     * The client's rule: query parameters (without "signature") sorted by key, "key=value&" for
     * each until the first empty value, then the secret key; MD5, upper-case hex.
     */
    void checkSignature(Req r) {
        String given = null;
        List<String[]> signed = new ArrayList<>();
        for (String[] kv : r.query) {
            if (kv[0].equals("signature")) given = kv[1];
            else signed.add(kv);
        }
        if (given == null || given.isEmpty()) throw new ApiException(Codes.BAD_SIGNATURE, "缺少签名");
        String expected = sign(signed, signKey);
        if (!expected.equalsIgnoreCase(given)) throw new ApiException(Codes.BAD_SIGNATURE, "签名错误");
    }

    public static String sign(List<String[]> params, String key) {
        List<String[]> sorted = new ArrayList<>(params);
        sorted.sort(Comparator.comparing(kv -> kv[0]));
        StringBuilder sb = new StringBuilder();
        for (String[] kv : sorted) {
            if (kv[1] == null || kv[1].isEmpty()) break;
            sb.append(kv[0]).append('=').append(kv[1]).append('&');
        }
        sb.append(key);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String envelope(int code, String msg, Object data) {
        return Json.write(Json.obj("code", code, "msg", msg, "time", store.now() / 1000, "data", data));
    }

    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int sp = args.length > 1 ? Integer.parseInt(args[1]) : 3000;
        StubServer s = new StubServer().start(hp, sp);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[stubserver] HTTP " + s.httpUrl() + "  socket.io " + s.socketUrl()
                + "  (run the app with -Dipaikuaidi.server=" + s.httpUrl() + " -Dipaikuaidi.socket=" + s.socketUrl() + ")");
        Thread.currentThread().join();
    }
}
