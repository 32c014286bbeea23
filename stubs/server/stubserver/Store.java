/*
 * Stub backend (a stand-in for the product's server): the in-memory state shared by all endpoints
 * (accounts and their sessions, SMS codes, courier profile, wallet, orders ...) and the rules that
 * several endpoints share: SMS codes (random 6 digits, per phone and purpose, expire, single use,
 * limited tries), and the session check (user id + token).
 * The clock can be moved forward by tests (advance) so expiry rules can be exercised.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class Store {
    static final Logger LOG = Logger.getLogger("stubserver");

    public static final long SMS_TTL_MS = 5 * 60_000L;
    public static final long SMS_RESEND_MS = 60_000L;
    public static final int SMS_MAX_TRIES = 5;
    public static final long TOKEN_TTL_MS = 30L * 24 * 3600_000L;

    /** One courier account with its profile, session and money. */
    public static class Account {
        public final int id;
        public String phone;
        String passwordHash;
        public final long createTime;

        // session
        public String token;
        public long tokenExpire;
        /** Tokens replaced by a later login (answer 10001006 for them). */
        final List<String> replacedTokens = new ArrayList<>();

        // profile / attestation (auth_status 0 none, 1 approved, 2 reviewing, 3 failed)
        public String realname = "", idcardNo = "", avatar = "";
        public int authStatus = 0;
        public String authResult = "";
        public String districtCode = "", province = "", city = "", district = "";
        public String expressCode = "", expressName = "", jobNo = "", tel = "", branchId = "", branchName = "";
        public String idFront = "", idBack = "", idHand = "";
        /** ID photos uploaded by this account, by type (1 front, 2 back, 3 hand-held). */
        public final Map<Integer, String> idUploads = new HashMap<>();
        public long attestTime;
        public boolean online = false;
        /** The express login's order rules: is_inside, is_more_single, single_num_show. */
        public int isInside = 0, moreSingle = 1, singleNumShow = 1;
        public final String pushId;
        public int invitedBy = 0;

        // location (last accepted upload)
        public double lng, lat;
        public long locationTime;

        // wallet (amounts in cents)
        String payCodeHash;
        public long balance, used, collect;

        Account(int id, String phone, String passwordHash, long now) {
            this.id = id;
            this.phone = phone;
            this.passwordHash = passwordHash;
            this.createTime = now;
            this.pushId = "courier_" + id;
        }

        public boolean hasPassword() {
            return passwordHash != null;
        }

        public boolean hasPayCode() {
            return payCodeHash != null;
        }
    }

    /** A code "sent" by SMS. */
    public static class SmsCode {
        public final String phone, type, code;
        public final long sentAt, expireAt;
        int tries;
        boolean used;

        SmsCode(String phone, String type, String code, long sentAt) {
            this.phone = phone;
            this.type = type;
            this.code = code;
            this.sentAt = sentAt;
            this.expireAt = sentAt + SMS_TTL_MS;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private volatile long clockOffset;

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> byPhone = new HashMap<>();
    /** Live code per phone + purpose. */
    final Map<String, SmsCode> sms = new HashMap<>();
    /** Last code sent per phone, any purpose (for tests and runs). */
    final Map<String, SmsCode> lastSms = new HashMap<>();

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server clock forward (tests: expire codes, tokens, location gates). */
    public void advance(long ms) {
        clockOffset += ms;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    public String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String hash(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(("stub:" + s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts ----

    public synchronized Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    public synchronized Account byId(int id) {
        return accounts.get(id);
    }

    public synchronized Account createAccount(String phone, String password) {
        if (byPhone.containsKey(phone)) throw new ApiException(Codes.PHONE_TAKEN, "该手机号已注册");
        Account a = new Account(nextId(), phone, password == null ? null : hash(password), now());
        accounts.put(a.id, a);
        byPhone.put(phone, a);
        return a;
    }

    public synchronized void setPassword(Account a, String password) {
        a.passwordHash = hash(password);
    }

    public boolean passwordMatches(Account a, String password) {
        return a.passwordHash != null && a.passwordHash.equals(hash(password));
    }

    public synchronized void setPayCode(Account a, String code) {
        a.payCodeHash = hash("pay:" + code);
    }

    public boolean payCodeMatches(Account a, String code) {
        return a.payCodeHash != null && a.payCodeHash.equals(hash("pay:" + code));
    }

    public synchronized void changePhone(Account a, String newPhone) {
        if (byPhone.containsKey(newPhone)) throw new ApiException(Codes.PHONE_TAKEN, "该手机号已注册");
        byPhone.remove(a.phone);
        a.phone = newPhone;
        byPhone.put(newPhone, a);
    }

    /** Issues a new token; the previous one is kept as "replaced" (logged in elsewhere). */
    public synchronized String login(Account a) {
        if (a.token != null) a.replacedTokens.add(a.token);
        a.token = randomToken();
        a.tokenExpire = now() + TOKEN_TTL_MS;
        return a.token;
    }

    public synchronized void logout(Account a) {
        a.token = null;
        a.tokenExpire = 0;
        a.online = false;
    }

    /** The session check for calls that carry user id + token. */
    public synchronized Account checkSession(String userId, String token) {
        if (userId == null || userId.isEmpty() || token == null || token.isEmpty())
            throw new ApiException(Codes.TOKEN_INVALID, "请先登录");
        Account a;
        try {
            a = accounts.get(Integer.parseInt(userId.trim()));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) throw new ApiException(Codes.ACCOUNT_GONE, "账号不存在,请重新登录");
        if (token.equals(a.token)) {
            if (now() > a.tokenExpire) {
                a.token = null;
                throw new ApiException(Codes.TOKEN_INVALID, "登录已过期,请重新登录");
            }
            return a;
        }
        if (a.replacedTokens.contains(token))
            throw new ApiException(Codes.LOGGED_ELSEWHERE, "您的账号已在其他设备登录");
        throw new ApiException(Codes.TOKEN_INVALID, "登录已失效,请重新登录");
    }

    // ---- SMS codes ----

    private static String smsKey(String phone, String type) {
        return phone + "|" + type;
    }

    /** "Sends" a fresh code: keeps it, logs it. At most one per phone and purpose a minute. */
    public synchronized SmsCode sendSms(String phone, String type) {
        SmsCode old = sms.get(smsKey(phone, type));
        long t = now();
        if (old != null && !old.used && t - old.sentAt < SMS_RESEND_MS)
            throw new ApiException(Codes.SMS_TOO_OFTEN, "验证码发送太频繁,请" + ((SMS_RESEND_MS - (t - old.sentAt)) / 1000 + 1) + "秒后再试");
        SmsCode c = new SmsCode(phone, type, randomDigits(6), t);
        sms.put(smsKey(phone, type), c);
        lastSms.put(phone, c);
        LOG.info("SMS to " + phone + " (type " + type + "): " + c.code);
        System.out.println("[stubserver] SMS to " + phone + " type=" + type + " code=" + c.code);
        return c;
    }

    /** Checks a code; consume=true uses it up (the final step of a flow), false only verifies. */
    public synchronized void checkSms(String phone, String type, String code, boolean consume) {
        SmsCode c = sms.get(smsKey(phone, type));
        if (c == null) throw new ApiException(Codes.SMS_WRONG, "验证码错误,请先获取验证码");
        if (c.used) throw new ApiException(Codes.SMS_EXPIRED, "验证码已使用,请重新获取");
        if (now() > c.expireAt) {
            sms.remove(smsKey(phone, type));
            throw new ApiException(Codes.SMS_EXPIRED, "验证码已过期,请重新获取");
        }
        if (code == null || !c.code.equals(code.trim())) {
            if (++c.tries >= SMS_MAX_TRIES) {
                sms.remove(smsKey(phone, type));
                throw new ApiException(Codes.SMS_WRONG, "验证码错误次数过多,请重新获取");
            }
            throw new ApiException(Codes.SMS_WRONG, "验证码错误");
        }
        if (consume) c.used = true;
    }

    public synchronized String lastSmsCode(String phone) {
        SmsCode c = lastSms.get(phone);
        return c == null ? null : c.code;
    }

    public synchronized SmsCode lastSms(String phone) {
        return lastSms.get(phone);
    }
}
