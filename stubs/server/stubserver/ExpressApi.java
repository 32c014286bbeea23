/*
 * Stub backend (a stand-in for the product's server): the API of the express program (the older
 * version), paths /express/... as listed at the top of
 * com.briteria.heberer.ipaikuaidi.express.config.ApiUrl. Every call is a form POST without a
 * signature; every answer is {"status":1|0|2,"msg":...,["code":...,]"data":...} as
 * library.api.ApiUtils reads it (1 ok, 0 fail, 2 token no longer valid). Accounts, sessions
 * (user_id + token) and SMS codes are the courier API's (Store): a phone has one account in both
 * programs, and the express SMS login code is the courier "login" code.
 * Endpoints: sms/send (signed with MD5(phone+time+salt), answers the send's "keys" in code),
 * login (SMS code + keys; creates the account on first login), user/push (push alias and device
 * token), user/online (on/off duty). Other express endpoints register with open()/user().
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressApi {
    public static final int OK = 1, FAIL = 0, INVALID = 2;
    /** An order someone else has grabbed (the app greys it out). */
    public static final int TAKEN = 3;
    /** The salt of the SMS request signature: same property and default as the app's. */
    static final String SIGN_SALT = System.getProperty("ipaikuaidi.smsSalt", "YOUR_SIGN_SALT");
    /** How far the signed request time may be from the server's clock. */
    static final long SIGN_WINDOW_MS = 30 * 60_000L;

    /** An answer with its own message and a "code" field next to the data. */
    public static final class Answer {
        final String msg, code;
        final Object data;

        Answer(String msg, String code, Object data) {
            this.msg = msg;
            this.code = code;
            this.data = data;
        }
    }

    public static Answer answer(String msg, String code, Object data) {
        return new Answer(msg, code, data);
    }

    /** A push registration (JPUSH): the alias pushes are sent to and the device token. */
    public static final class Push {
        public final String alias, deviceToken;
        public final long time;

        Push(String alias, String deviceToken, long time) {
            this.alias = alias;
            this.deviceToken = deviceToken;
            this.time = time;
        }
    }

    private static final class Route {
        final boolean session;
        final StubServer.Handler handler;

        Route(boolean session, StubServer.Handler handler) {
            this.session = session;
            this.handler = handler;
        }
    }

    private final StubServer s;
    private final Store st;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** The keys answered with the last code sent to a phone; login must bring them back. */
    final Map<String, String> smsKeys = new HashMap<>();
    /** Courier registration, real name, status, info, pictures, wallet summary (ExpressCourier). */
    public final ExpressCourier courier;
    /** Orders: nearby, grab, in hand, pickup, waybill, history (ExpressOrders). */
    public final ExpressOrders orders;
    /** Share, campaigns, messages, phone change, feedback, version, check-in (ExpressInfo). */
    public final ExpressInfo info;
    /** Arrival at the sender, price, change after pickup, lists by status, delete, kuaidi100 (ExpressOrderBook). */
    public final ExpressOrderBook book;
    /** Push registrations by account id. */
    public final Map<Integer, Push> push = new ConcurrentHashMap<>();
    /** The token of each account's last express login: the account uses the express program while it holds. */
    final Map<Integer, String> sessions = new ConcurrentHashMap<>();

    /** Whether the account's session is the express program's (orders go to it in the express form). */
    public boolean isExpress(Store.Account a) {
        return a.token != null && a.token.equals(sessions.get(a.id));
    }

    ExpressApi(StubServer s) {
        this.s = s;
        this.st = s.store;
        this.courier = new ExpressCourier(s);
        this.orders = new ExpressOrders(s);
        this.info = new ExpressInfo(s);
        this.book = new ExpressOrderBook(s, orders);
    }

    /** Registers an express endpoint that needs no session. */
    public void open(String path, StubServer.Handler h) {
        routes.put("/express" + path, new Route(false, h));
    }

    /** Registers an express endpoint that needs user_id + token; Req.account is the checked account. */
    public void user(String path, StubServer.Handler h) {
        routes.put("/express" + path, new Route(true, h));
    }

    /** Answers one /express/... request. */
    String serve(Req r) {
        try {
            Route route = routes.get(r.path);
            if (route == null) throw new ApiException(Codes.NOT_FOUND, "接口不存在: " + r.path);
            if (route.session) r.account = st.checkSession(r.opt("user_id"), r.opt("token"));
            Object result = route.handler.handle(r);
            if (result instanceof Answer) {
                Answer a = (Answer) result;
                return envelope(OK, a.msg, a.code, a.data);
            }
            return envelope(OK, "成功", null, result);
        } catch (ApiException e) {
            boolean session = e.code == Codes.TOKEN_INVALID || e.code == Codes.LOGGED_ELSEWHERE || e.code == Codes.ACCOUNT_GONE;
            return envelope(session ? INVALID : e.code == Codes.ORDER_TAKEN ? TAKEN
                    : e.code == ExpressOrderBook.USER_CANCELLED ? INVALID : FAIL, e.getMessage(), null, null);
        } catch (Exception e) {
            Store.LOG.warning("stubserver: " + r.path + " failed: " + e);
            return envelope(FAIL, "服务器错误: " + e, null, null);
        }
    }

    private String envelope(int status, String msg, String code, Object data) {
        Map<String, Object> m = Json.obj("status", status, "msg", msg);
        if (code != null) m.put("code", code);
        m.put("data", data);
        return Json.write(m);
    }

    // ---- rules ----

    static String md5Upper(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MSG_SEND_NEW {phone, time, sign}: sends a login code; code = the keys login must bring back. */
    Object sendSms(Req r) {
        String phone = AccountApi.phone(r, "phone");
        String time = r.str("time");
        if (!md5Upper(phone + time + SIGN_SALT).equalsIgnoreCase(r.str("sign")))
            throw new ApiException(Codes.BAD_SIGNATURE, "签名错误");
        long t;
        try {
            t = Long.parseLong(time) * 1000;
        } catch (NumberFormatException e) {
            throw new ApiException(Codes.BAD_PARAM, "参数 time 不是整数");
        }
        if (Math.abs(st.now() - t) > SIGN_WINDOW_MS) throw new ApiException(Codes.BAD_SIGNATURE, "请求已过期,请检查手机时间");
        Store.SmsCode c = st.sendSms(phone, AccountApi.LOGIN);
        String keys = st.randomToken();
        synchronized (smsKeys) {
            smsKeys.put(phone, keys);
        }
        return answer("验证码已发送至 " + c.phone.substring(0, 3) + "****" + c.phone.substring(7), keys, null);
    }

    /** REGISTER {tel, code, password, type, keys}: logs in by SMS code, creating the account on first login. */
    Object login(Req r) {
        String phone = AccountApi.phone(r, "tel");
        String keys;
        synchronized (smsKeys) {
            keys = smsKeys.get(phone);
        }
        if (keys == null || !keys.equals(r.opt("keys"))) throw new ApiException(Codes.SMS_WRONG, "请先获取验证码");
        st.checkSms(phone, AccountApi.LOGIN, r.str("code"), true);
        synchronized (smsKeys) {
            smsKeys.remove(phone);
        }
        Store.Account a;
        synchronized (st) {
            a = st.byPhone(phone);
            if (a == null) {
                a = st.createAccount(phone, null);
                s.misc.add(a.id, "欢迎加入", "注册成功, 完成快递员认证后即可接单。", "");
            }
        }
        st.login(a);
        sessions.put(a.id, a.token);
        return answer("登录成功", null, user(a));
    }

    /** The UserBean fields of an account (login answer). */
    Map<String, Object> user(Store.Account a) {
        return Json.obj(
                "id", a.id,
                "token", a.token,
                "tel", a.phone,
                "nickname", a.realname.isEmpty() ? a.phone.substring(0, 3) + "****" + a.phone.substring(7) : a.realname,
                "image_url", a.avatar,
                "online", a.online ? 1 : 0,
                "state", "1",
                "status", String.valueOf(a.authStatus),
                "is_inside", a.isInside,
                "is_more_single", a.moreSingle,
                "single_num_show", a.singleNumShow);
    }

    /** JPUSH {+auth, hw_device_token, [jpush_id]}: the alias pushes go to (the user id unless given) and the device token. */
    Object pushRegister(Req r) {
        Store.Account a = r.account;
        Push p = new Push(r.opt("jpush_id", String.valueOf(a.id)), r.opt("hw_device_token", ""), st.now());
        push.put(a.id, p);
        return answer("推送绑定成功", null, Json.obj("alias", p.alias));
    }

    /** ON_LINE {+auth, online 1/0, lat, lng}: on duty needs an approved courier. */
    Object online(Req r) {
        Store.Account a = r.account;
        boolean on = r.str("online").equals("1");
        if (on && a.authStatus != 1) throw new ApiException(Codes.NOT_ATTESTED, "请先完成快递员认证");
        double lat = r.has("lat") ? r.number("lat") : 0, lng = r.has("lng") ? r.number("lng") : 0;
        synchronized (st) {
            a.online = on;
            if (lat != 0 || lng != 0) {
                a.lat = lat;
                a.lng = lng;
                a.locationTime = st.now();
            }
        }
        return answer(on ? "已上线" : "已下线", null, Json.obj("online", on ? 1 : 0));
    }

    void routes() {
        open("/sms/send", this::sendSms);
        open("/login", this::login);
        user("/user/push", this::pushRegister);
        user("/user/online", this::online);
        courier.routes(this);
        orders.routes(this);
        info.routes(this);
        new ExpressWallet(s).routes(this);
        book.routes(this);
    }
}
