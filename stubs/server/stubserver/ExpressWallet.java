/*
 * Stub backend (a stand-in for the product's server): the express program's wallet and location
 * endpoints, on the same accounts, balance, statement lines and bank cards as the courier API
 * (Store.Account, WalletApi):
 * UPDATE_LOCATION (/user/location: keeps the courier's position, answers the upload intervals),
 * GETWALLET with type/page (/wallet/info: statement lines of one kind, 10 a page; without type the
 * summary of ExpressCourier), GETMONEY (/wallet/withdraw: to a bank card or Alipay, checked
 * against the real name, the card number and the withdrawable balance) and BANK_NUMBER
 * (/wallet/bank: the courier's cards, oldest first).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpressWallet {
    /** Upload intervals answered to UPDATE_LOCATION: seconds and metres. */
    public static final int LOCATION_SECONDS = 60, LOCATION_METRES = 100;

    private final StubServer s;
    private final Store st;

    ExpressWallet(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    void routes(ExpressApi x) {
        x.user("/user/location", this::location);
        x.user("/wallet/info", this::wallet);
        x.user("/wallet/withdraw", this::withdraw);
        x.user("/wallet/bank", this::banks);
    }

    /** UPDATE_LOCATION {+auth, lng, lat}. */
    Object location(Req r) {
        double lng = r.number("lng"), lat = r.number("lat");
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new ApiException(Codes.BAD_PARAM, "坐标不正确");
        synchronized (st) {
            r.account.lng = lng;
            r.account.lat = lat;
            r.account.locationTime = st.now();
        }
        return Json.obj("location_time", LOCATION_SECONDS, "location_distance", LOCATION_METRES);
    }

    /** The express record kind (atype) of a statement line. */
    static String atype(WalletApi.Line l) {
        if (l.amount < 0) return "6";
        switch (l.type) {
            case "订单收入": return "2";
            case "面单收益": return "1";
            case "冲单奖励": return "3";
            case "邀请奖励": case "推广奖励": return "5";
            case "时效奖励": return "8";
            default: return "9";
        }
    }

    /** The tab ("what") a kind belongs to: 1 grab income, 4 waybill, 3 invitation, 5 rush rewards, 2 expenses, 6 all. */
    static boolean ofType(String atype, int type) {
        switch (type) {
            case 1: return atype.equals("2") || atype.equals("9");
            case 4: return atype.equals("1");
            case 3: return atype.equals("5");
            case 5: return atype.equals("3") || atype.equals("8");
            case 2: return atype.equals("6");
            default: return true;
        }
    }

    /** GETWALLET {+auth, [type, page]}: without type the summary, else the lines of that kind, newest first. */
    Object wallet(Req r) {
        if (!r.has("type")) return s.express.courier.wallet(r);
        int type = r.integer("type"), page = Math.max(1, r.integer("page", 1));
        List<WalletApi.Line> match = new ArrayList<>();
        synchronized (st) {
            for (WalletApi.Line l : s.wallet.lines.getOrDefault(r.account.id, new ArrayList<>()))
                if (ofType(atype(l), type)) match.add(0, l);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * 10; i < match.size() && i < page * 10; i++) {
            WalletApi.Line l = match.get(i);
            // a withdrawal is complete ("1") once a day has passed
            boolean done = l.amount >= 0 || st.now() - l.time > 24 * 3600_000L;
            rows.add(Json.obj("money", AccountApi.money(Math.abs(l.amount)), "ctime", f.format(new Date(l.time)),
                    "atype", atype(l), "status", done ? "1" : "0", "aging_time", "", "aging_reward", 0));
        }
        long pending = s.wallet.pending(r.account);
        return Json.obj("count", match.size(), "row", rows, "user_id", String.valueOf(r.account.id),
                "use_money", AccountApi.money(r.account.balance - pending), "no_use_money", AccountApi.money(pending));
    }

    /** GETMONEY {+auth, name, account, amount, bank_name, type card|alipay}. */
    Object withdraw(Req r) {
        Store.Account a = r.account;
        String type = r.str("type"), account = r.str("account").replace(" ", ""), name = r.str("name").trim();
        long amount = WalletApi.cents(r.str("amount"));
        if (a.realname.isEmpty()) throw new ApiException(Codes.NOT_ATTESTED, "请先完成实名认证");
        if (!name.equals(a.realname)) throw new ApiException(Codes.ID_MISMATCH, "收款人姓名与实名信息不一致");
        synchronized (st) {
            if (amount < WalletApi.MIN_WITHDRAW) throw new ApiException(Codes.BAD_PARAM, "提现金额不能少于" + AccountApi.money(WalletApi.MIN_WITHDRAW) + "元");
            if (amount > a.balance - s.wallet.pending(a)) throw new ApiException(Codes.BALANCE_LOW, "可提现余额不足");
            String to;
            if (type.equals("card")) {
                Catalog.Bank bank = null;
                for (Catalog.Bank b : Catalog.BANKS) if (b.name.equals(r.str("bank_name"))) bank = b;
                if (bank == null) throw new ApiException(Codes.BAD_PARAM, "暂不支持提现到" + r.str("bank_name"));
                if (!account.matches("\\d{16,19}") || !WalletApi.luhn(account)) throw new ApiException(Codes.CARD_NO_BAD, "银行卡号不正确");
                WalletApi.Card card = null;
                for (List<WalletApi.Card> l : s.wallet.cards.values())
                    for (WalletApi.Card c : l)
                        if (c.cardNo.equals(account)) {
                            if (!l.equals(s.wallet.cards.get(a.id))) throw new ApiException(Codes.CARD_NO_BAD, "该银行卡已被他人绑定");
                            card = c;
                        }
                if (card == null) {
                    List<WalletApi.Card> mine = s.wallet.cards.computeIfAbsent(a.id, k -> new ArrayList<>());
                    card = new WalletApi.Card(st.nextId(), account, bank, "");
                    card.isDefault = mine.isEmpty();
                    mine.add(card);
                } else if (card.bank != bank) throw new ApiException(Codes.CARD_NO_BAD, "卡号与开户银行不符");
                to = bank.name + "(尾号" + account.substring(account.length() - 4) + ")";
            } else if (type.equals("alipay")) {
                if (!account.matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[a-z]+")) throw new ApiException(Codes.BAD_PARAM, "支付宝账号不正确");
                to = "支付宝(" + account + ")";
            } else throw new ApiException(Codes.BAD_PARAM, "提现方式应为 card 或 alipay");
            a.balance -= amount;
            a.used += amount;
            s.wallet.lines.computeIfAbsent(a.id, k -> new ArrayList<>()).add(new WalletApi.Line(st.now(), -amount, "提现", to));
            s.misc.add(a.id, "提现申请已提交", "提现 " + AccountApi.money(amount) + " 元到" + to + ", 预计两个工作日到账", "");
            return ExpressApi.answer("提现申请已提交", null, Json.obj("amount", AccountApi.money(amount), "balance", AccountApi.money(a.balance)));
        }
    }

    /** BANK_NUMBER {+auth}: [{bank_name, account}], oldest first. */
    Object banks(Req r) {
        List<Object> out = new ArrayList<>();
        synchronized (st) {
            for (WalletApi.Card c : s.wallet.cards.getOrDefault(r.account.id, new ArrayList<>()))
                out.add(Json.obj("bank_name", c.bank.name, "account", c.cardNo));
        }
        return out;
    }
}
