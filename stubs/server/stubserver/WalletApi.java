/*
 * Stub backend (a stand-in for the product's server): the courier's wallet. Balance (total),
 * withdrawn (used) and earned (collect) amounts, statement lines written by every credit and
 * withdrawal, payment code (set with ID number + SMS code), Alipay binding (auth string issued
 * here, bound from the SDK's result with a matching target_id and an auth_code), bank cards (Luhn
 * check, known bank, one binding per card number) and withdrawals that check the payment code
 * (locked after 5 wrong tries) and the balance.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {
    public static final long MIN_WITHDRAW = 100; // cents
    public static final int PAYCODE_MAX_TRIES = 5;
    /** Order income stays pending (待入账) this long before it can be withdrawn; 0 = at once. */
    volatile long settleMs = 0;

    static final class Line {
        final long time, amount;
        final String type, remark;

        Line(long time, long amount, String type, String remark) {
            this.time = time;
            this.amount = amount;
            this.type = type;
            this.remark = remark;
        }
    }

    static final class Card {
        final int id;
        final String cardNo, subbranch;
        final Catalog.Bank bank;
        boolean isDefault;

        Card(int id, String cardNo, Catalog.Bank bank, String subbranch) {
            this.id = id;
            this.cardNo = cardNo;
            this.bank = bank;
            this.subbranch = subbranch;
        }
    }

    static final class Alipay {
        final String alipayUserId, nickName;
        final long bindTime;

        Alipay(String alipayUserId, String nickName, long bindTime) {
            this.alipayUserId = alipayUserId;
            this.nickName = nickName;
            this.bindTime = bindTime;
        }
    }

    private final StubServer s;
    private final Store st;
    final Map<Integer, List<Line>> lines = new HashMap<>();
    final Map<Integer, List<Card>> cards = new HashMap<>();
    final Map<Integer, Alipay> alipay = new HashMap<>();
    final Map<Integer, String> alipayTargets = new HashMap<>();
    final Map<Integer, Integer> payCodeFails = new HashMap<>();

    WalletApi(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    void routes() {
        s.user("/courier/account/index", this::index);
        s.user("/courier/account/statement", this::statement);
        s.user("/courier/account/ways", this::ways);
        s.user("/courier/account/paypwd", this::setPayCode);
        s.user("/courier/account/withdraw", this::withdraw);
        s.user("/courier/alipay/auth", this::alipayAuth);
        s.user("/courier/alipay/bind", this::alipayBind);
        s.user("/courier/bank/list", this::bankList);
        s.user("/courier/bank/add", this::bankAdd);
        s.user("/courier/bank/unbind", this::bankUnbind);
    }

    /** Adds money to the balance (and to the earned total) with a statement line. */
    public void credit(Store.Account a, long cents, String type, String remark) {
        synchronized (st) {
            a.balance += cents;
            a.collect += cents;
            lines.computeIfAbsent(a.id, k -> new ArrayList<>()).add(new Line(st.now(), cents, type, remark));
        }
    }

    /** Income credited within the settlement delay, not yet withdrawable. */
    long pending(Store.Account a) {
        long p = 0, since = st.now() - settleMs;
        synchronized (st) {
            for (Line l : lines.getOrDefault(a.id, new ArrayList<>()))
                if (l.amount > 0 && l.time > since && settleMs > 0) p += l.amount;
        }
        return Math.min(p, a.balance);
    }

    static String signed(long cents) {
        return (cents >= 0 ? "+" : "-") + AccountApi.money(Math.abs(cents));
    }

    Object index(Req r) {
        Store.Account a = r.account;
        long pending = pending(a);
        // total = balance, used = withdrawable now, collect = pending income
        return Json.obj("account", Json.obj("total", AccountApi.money(a.balance), "used", AccountApi.money(a.balance - pending),
                        "collect", AccountApi.money(pending)),
                "withdrawn", AccountApi.money(a.used), "earned", AccountApi.money(a.collect),
                "is_paypwd", a.hasPayCode() ? 1 : 0, "min_withdraw", AccountApi.yuan(MIN_WITHDRAW));
    }

    /** Newest first, 10 a page (page from 1). */
    Object statement(Req r) {
        int page = Math.max(1, r.integer("page", 1));
        List<Object> items = new ArrayList<>();
        synchronized (st) {
            List<Line> l = lines.getOrDefault(r.account.id, new ArrayList<>());
            for (int i = l.size() - 1 - (page - 1) * 10, n = 0; i >= 0 && n < 10; i--, n++) {
                Line x = l.get(i);
                items.add(Json.obj("create_time", x.time / 1000, "amount_text", signed(x.amount), "sub_type_text", x.type,
                        "remark", x.remark));
            }
        }
        return Json.obj("items", items, "page", page);
    }

    static String mask(String cardNo) {
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    Map<String, Object> card(Card c) {
        return Json.obj("card_id", String.valueOf(c.id), "card_no", mask(c.cardNo), "bank_id", c.bank.id, "bank_name", c.bank.name,
                "bank_code", c.bank.code, "subbranch", c.subbranch, "is_default", c.isDefault ? 1 : 0);
    }

    Map<String, Object> alipayJson(Alipay x) {
        return x == null ? null : Json.obj("user_id", x.alipayUserId, "nick_name", x.nickName, "bind_time", x.bindTime / 1000);
    }

    Object ways(Req r) {
        List<Object> list = new ArrayList<>();
        synchronized (st) {
            for (Card c : cards.getOrDefault(r.account.id, new ArrayList<>())) list.add(card(c));
            // unbound: an empty account (no nick_name), which the app reads as "not bound"
            Map<String, Object> ali = alipayJson(alipay.get(r.account.id));
            return Json.obj("card_lists", list, "card_num", String.valueOf(list.size()), "alipay", ali == null ? Json.obj() : ali);
        }
    }

    Object setPayCode(Req r) {
        Store.Account a = r.account;
        String id = r.str("idcard_no");
        String code = r.str("code");
        String pay = r.str("paypwd");
        if (a.idcardNo.isEmpty() || !a.idcardNo.equalsIgnoreCase(id)) throw new ApiException(Codes.ID_MISMATCH, "身份证号与认证信息不一致");
        if (!pay.matches("\\d{6}")) throw new ApiException(Codes.BAD_PARAM, "支付密码应为6位数字");
        st.checkSms(a.phone, AccountApi.SET_PAYMENT_CODE, code, true);
        synchronized (st) {
            st.setPayCode(a, pay);
            payCodeFails.remove(a.id);
        }
        return StubServer.answer("支付密码设置成功", null);
    }

    Object withdraw(Req r) {
        Store.Account a = r.account;
        String pay = r.str("paypwd");
        long amount = cents(r.str("amount"));
        String type = r.str("type");
        synchronized (st) {
            if (!a.hasPayCode()) throw new ApiException(Codes.PAYCODE_UNSET, "请先设置支付密码");
            int fails = payCodeFails.getOrDefault(a.id, 0);
            if (fails >= PAYCODE_MAX_TRIES) throw new ApiException(Codes.PAYCODE_WRONG, "支付密码错误次数过多,请重置支付密码");
            if (!st.payCodeMatches(a, pay)) {
                payCodeFails.put(a.id, ++fails);
                throw new ApiException(Codes.PAYCODE_WRONG, "支付密码错误,还可以尝试" + (PAYCODE_MAX_TRIES - fails) + "次");
            }
            payCodeFails.remove(a.id);
            if (amount < MIN_WITHDRAW) throw new ApiException(Codes.BAD_PARAM, "提现金额不能少于" + AccountApi.money(MIN_WITHDRAW) + "元");
            if (amount > a.balance - pending(a)) throw new ApiException(Codes.BALANCE_LOW, "可提现余额不足");
            String to;
            if (type.equals("0")) {
                Alipay x = alipay.get(a.id);
                if (x == null) throw new ApiException(Codes.ALIPAY_UNBOUND, "请先绑定支付宝");
                to = "支付宝(" + x.nickName + ")";
            } else if (type.equals("2")) {
                int cardId = r.integer("card_id");
                Card c = null;
                for (Card x : cards.getOrDefault(a.id, new ArrayList<>())) if (x.id == cardId) c = x;
                if (c == null) throw new ApiException(Codes.CARD_UNKNOWN, "银行卡不存在");
                to = c.bank.name + "(尾号" + c.cardNo.substring(c.cardNo.length() - 4) + ")";
            } else throw new ApiException(Codes.BAD_PARAM, "提现方式应为 0支付宝 或 2银行卡");
            a.balance -= amount;
            a.used += amount;
            lines.computeIfAbsent(a.id, k -> new ArrayList<>()).add(new Line(st.now(), -amount, "提现", to));
            String when = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(st.now()));
            s.misc.add(a.id, "提现申请已提交", "提现 " + AccountApi.money(amount) + " 元到" + to + ", 预计1-3个工作日到账", "");
            List<Object> labels = new ArrayList<>();
            labels.add(Json.obj("text", "提现金额: " + AccountApi.money(amount) + "元"));
            labels.add(Json.obj("text", "到账账户: " + to));
            labels.add(Json.obj("text", "申请时间: " + when));
            labels.add(Json.obj("text", "剩余余额: " + AccountApi.money(a.balance) + "元"));
            return StubServer.answer("提现申请已提交", Json.obj("explain", "预计1-3个工作日到账", "labels", labels,
                    "amount", AccountApi.yuan(amount), "balance", AccountApi.yuan(a.balance)));
        }
    }

    /** "12.5" yuan -> 1250 cents (at most 2 decimals). */
    static long cents(String yuan) {
        if (!yuan.matches("\\d{1,9}(\\.\\d{1,2})?")) throw new ApiException(Codes.BAD_PARAM, "金额格式不正确");
        return new java.math.BigDecimal(yuan).movePointRight(2).longValueExact();
    }

    Object alipayAuth(Req r) {
        Store.Account a = r.account;
        String target = st.randomToken().substring(0, 20);
        synchronized (st) {
            alipayTargets.put(a.id, target);
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("apiname", "com.alipay.account.auth");
        p.put("app_id", "2021000000000000");
        p.put("app_name", "mc");
        p.put("auth_type", "AUTHACCOUNT");
        p.put("biz_type", "openservice");
        p.put("method", "alipay.open.auth.sdk.code.get");
        p.put("pid", "2088000000000000");
        p.put("product_id", "APP_FAST_LOGIN");
        p.put("scope", "kuaijie");
        p.put("sign_type", "RSA2");
        p.put("target_id", target);
        StringBuilder sb = new StringBuilder();
        List<String[]> kv = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
            kv.add(new String[]{e.getKey(), e.getValue()});
        }
        // The string declares sign_type RSA2, and Alipay expects its sign to be an RSA2 signature.
        // This stub instead appends the upper-case MD5 hex from StubServer.sign, computed over the
        // same parameters with a fixed key.
        sb.append("&sign=").append(StubServer.sign(kv, "alipay-stub"));
        return Json.obj("sign_str", sb.toString());
    }

    /** The SDK result string: "success=true&result_code=200&auth_code=...&user_id=...&target_id=..." */
    Object alipayBind(Req r) {
        Store.Account a = r.account;
        String result = r.str("auth_result", "auth_code");
        Map<String, String> m = new HashMap<>();
        for (String part : result.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(part.substring(0, i), part.substring(i + 1).replace("\"", ""));
        }
        if (!m.containsKey("auth_code") && !result.contains("=")) m.put("auth_code", result);
        synchronized (st) {
            String target = alipayTargets.get(a.id);
            if (target == null) throw new ApiException(Codes.BAD_PARAM, "请先获取支付宝授权");
            if (m.containsKey("result_code") && !"200".equals(m.get("result_code")))
                throw new ApiException(Codes.BAD_PARAM, "支付宝授权失败");
            if (m.containsKey("target_id") && !target.equals(m.get("target_id")))
                throw new ApiException(Codes.BAD_PARAM, "授权信息不匹配,请重新授权");
            String authCode = m.get("auth_code");
            if (authCode == null || authCode.isEmpty()) throw new ApiException(Codes.BAD_PARAM, "缺少授权码");
            String aliUser = m.getOrDefault("user_id", m.getOrDefault("alipay_open_id", "2088" + Math.abs(authCode.hashCode())));
            Alipay x = new Alipay(aliUser, "支付宝用户" + aliUser.substring(Math.max(0, aliUser.length() - 4)), st.now());
            alipay.put(a.id, x);
            alipayTargets.remove(a.id);
            return StubServer.answer("支付宝绑定成功", alipayJson(x));
        }
    }

    Object bankList(Req r) {
        List<Object> items = new ArrayList<>();
        for (Catalog.Bank b : Catalog.BANKS) items.add(Json.obj("bank_id", String.valueOf(b.id), "bank_name", b.name, "bank_code", b.code));
        return Json.obj("items", items);
    }

    static boolean luhn(String n) {
        int sum = 0;
        boolean dbl = false;
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    Object bankAdd(Req r) {
        Store.Account a = r.account;
        String no = r.str("card_no").replace(" ", "");
        int bankId = r.integer("bank_id");
        String sub = r.opt("subbranch", "");
        if (a.realname.isEmpty()) throw new ApiException(Codes.NOT_ATTESTED, "请先完成实名认证");
        if (!no.matches("\\d{16,19}") || !luhn(no)) throw new ApiException(Codes.CARD_NO_BAD, "银行卡号不正确");
        Catalog.Bank bank = Catalog.bank(bankId);
        if (bank == null) throw new ApiException(Codes.BAD_PARAM, "请选择开户银行");
        synchronized (st) {
            for (List<Card> l : cards.values())
                for (Card c : l) if (c.cardNo.equals(no)) throw new ApiException(Codes.CARD_NO_BAD, "该银行卡已绑定");
            List<Card> mine = cards.computeIfAbsent(a.id, k -> new ArrayList<>());
            Card c = new Card(st.nextId(), no, bank, sub);
            c.isDefault = mine.isEmpty();
            mine.add(c);
            return StubServer.answer("添加成功", Json.obj("card", card(c)));
        }
    }

    Object bankUnbind(Req r) {
        int id = r.integer("card_id");
        synchronized (st) {
            List<Card> mine = cards.getOrDefault(r.account.id, new ArrayList<>());
            Card c = null;
            for (Card x : mine) if (x.id == id) c = x;
            if (c == null) throw new ApiException(Codes.CARD_UNKNOWN, "银行卡不存在");
            mine.remove(c);
            if (c.isDefault && !mine.isEmpty()) mine.get(0).isDefault = true;
        }
        return StubServer.answer("解绑成功", null);
    }
}
