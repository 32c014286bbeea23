/*
 * Stub backend (a stand-in for the product's server): the express program's share, campaign,
 * message, phone-change, feedback, version and check-in rules, on the state the courier API keeps
 * where they mean the same thing:
 * - SHARE_INFO / SHAREREWARD: one share reward a day (credited to the wallet, WalletApi.credit);
 *   the invited couriers are the accounts with invitedBy (AccountApi invite_id).
 * - ACTIVITYS: the campaigns are the adverts showing now (MiscApi.adverts), 10 a page.
 * - INFORM_LIST / INFORM_SORT_LIST: message types 1 (system messages: MiscApi messages, read when
 *   listed) and 2 (campaigns).
 * - /user/phone {tel, code, keys}: the new phone's login code (MSG_SEND_NEW) changes the phone.
 * - /feedback: the courier API's feedback rules and list (MiscApi.feedback).
 * - UPDATE_VERSION {os, version}: the latest express version name (setVersion), compared by name.
 * - the check-in page (/web/check_ins.html?token&user_id): one check-in a day.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressInfo {
    /** The share reward (cents), once a day. */
    public static final long SHARE_REWARD = 100;
    public static final int PAGE = 10;

    private final StubServer s;
    private final Store st;
    /** Days (yyyy-MM-dd) an account got its share reward / checked in. */
    public final Map<Integer, Set<String>> shareDays = new ConcurrentHashMap<>(), checkInDays = new ConcurrentHashMap<>();
    /** Latest express version name, oldest name still allowed, its description. */
    volatile String latest = "", minimum = "", content = "";

    ExpressInfo(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    void routes(ExpressApi x) {
        x.user("/share/info", this::shareInfo);
        x.user("/share/reward", this::shareReward);
        x.user("/activity/list", this::activities);
        x.user("/message/list", this::messageTypes);
        x.user("/message/sort", this::messages);
        x.user("/user/phone", r -> changePhone(x, r));
        x.user("/feedback", r -> {
            s.misc.feedback(r);
            return ExpressApi.answer("感谢您的反馈,我们会尽快处理", null, null);
        });
        x.open("/version/update", this::version);
    }

    private String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(st.now()));
    }

    /** The share link of a courier (Web serves it with the courier's name). */
    String shareLink(Store.Account a) {
        return s.httpUrl() + "/web/share.html?user_id=" + a.id;
    }

    Object shareInfo(Req r) {
        int num = 0;
        synchronized (st) {
            for (Store.Account x : st.accounts.values()) if (x.invitedBy == r.account.id) num++;
        }
        long amount = num * AccountApi.RECOMMEND_REWARD + shareDays.getOrDefault(r.account.id, Set.of()).size() * SHARE_REWARD;
        return Json.obj("amount", AccountApi.money(amount), "num", num, "link", shareLink(r.account));
    }

    Object shareReward(Req r) {
        Set<String> days = shareDays.computeIfAbsent(r.account.id, k -> ConcurrentHashMap.newKeySet());
        if (!days.add(today())) throw new ApiException(Codes.BAD_PARAM, "今天已领取过分享奖励");
        s.wallet.credit(r.account, SHARE_REWARD, "分享奖励", "分享应用");
        return ExpressApi.answer("分享奖励 " + AccountApi.money(SHARE_REWARD) + " 元已到账", null,
                Json.obj("amount", AccountApi.money(SHARE_REWARD)));
    }

    private List<MiscApi.Advert> campaigns() {
        List<MiscApi.Advert> out = new ArrayList<>();
        long t = st.now();
        synchronized (s.misc.adverts) {
            for (MiscApi.Advert a : s.misc.adverts) if (a.start <= t && t < a.end) out.add(0, a);
        }
        return out;
    }

    /** An image address after the app's host (Constant.SERVERS_IP): the port and path. */
    private String hostRelative(String img) {
        String url = s.httpUrl() + "/img/" + img;
        return url.substring(url.indexOf(':', url.indexOf("//")));
    }

    Object activities(Req r) {
        int page = Math.max(1, r.integer("page", 1));
        List<MiscApi.Advert> all = campaigns();
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            MiscApi.Advert a = all.get(i);
            String img = s.httpUrl() + "/img/" + a.img;
            String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.end));
            rows.add(Json.obj("id", a.id, "title", a.title, "img", hostRelative(a.img),
                    "content", "<h3>" + a.title + "</h3><p><img src=\"" + img + "\"/></p><p>活动截止: " + end + "</p>"
                            + (a.link.isEmpty() ? "" : "<p><a href=\"" + a.link + "\">" + a.link + "</a></p>")));
        }
        return Json.obj("count", all.size(), "row", rows);
    }

    private List<MiscApi.Message> messagesOf(Store.Account a) {
        List<MiscApi.Message> out = new ArrayList<>();
        synchronized (st) {
            for (MiscApi.Message m : s.misc.messages) if (m.userId == a.id || m.userId == 0) out.add(0, m);
        }
        return out;
    }

    Object messageTypes(Req r) {
        List<Object> list = new ArrayList<>();
        List<MiscApi.Message> ms = messagesOf(r.account);
        list.add(Json.obj("type", 1, "title", "系统消息", "img", s.httpUrl() + "/img/system.png",
                "summary", ms.isEmpty() ? "暂无消息" : ms.get(0).title, "optime", ms.isEmpty() ? 0 : ms.get(0).time / 1000));
        List<MiscApi.Advert> cs = campaigns();
        list.add(Json.obj("type", 2, "title", "活动通知", "img", s.httpUrl() + "/img/campaign.png",
                "summary", cs.isEmpty() ? "暂无活动" : cs.get(0).title, "optime", cs.isEmpty() ? 0 : cs.get(0).start / 1000));
        return Json.obj("list", list);
    }

    Object messages(Req r) {
        int page = Math.max(1, r.integer("page", 1)), type = r.integer("type");
        List<Object> all = new ArrayList<>();
        if (type == 1) {
            for (MiscApi.Message m : messagesOf(r.account)) {
                String url = m.url.isEmpty() ? s.httpUrl() + "/web/message.html?message_id=" + m.id : m.url;
                all.add(Json.obj("title", m.title, "content", m.content, "img", "", "url", url, "optime", m.time / 1000));
                if (m.userId == r.account.id) m.read = true;
            }
        } else if (type == 2) {
            for (MiscApi.Advert a : campaigns())
                all.add(Json.obj("title", a.title, "content", a.title, "img", s.httpUrl() + "/img/" + a.img,
                        "url", a.link, "optime", a.start / 1000));
        } else {
            throw new ApiException(Codes.BAD_PARAM, "消息类型不存在");
        }
        List<Object> list = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
        return Json.obj("count", all.size(), "list", new ArrayList<>(list));
    }

    /** {+auth, tel, code, keys}: the code sent to the new phone by MSG_SEND_NEW, with its keys. */
    Object changePhone(ExpressApi x, Req r) {
        String phone = AccountApi.phone(r, "tel");
        Store.Account a = r.account;
        if (phone.equals(a.phone)) throw new ApiException(Codes.SAME_PHONE, "新手机号与当前手机号相同");
        if (st.byPhone(phone) != null) throw new ApiException(Codes.PHONE_TAKEN, "该手机号已注册");
        String keys;
        synchronized (x.smsKeys) {
            keys = x.smsKeys.get(phone);
        }
        if (keys == null || !keys.equals(r.opt("keys"))) throw new ApiException(Codes.SMS_WRONG, "请先获取验证码");
        st.checkSms(phone, AccountApi.LOGIN, r.str("code"), true);
        synchronized (x.smsKeys) {
            x.smsKeys.remove(phone);
        }
        st.changePhone(a, phone);
        return ExpressApi.answer("手机号已修改", null, Json.obj("tel", phone));
    }

    /** Sets the latest express version; below minimum the update is forced (status 2). */
    public void setVersion(String latest, String minimum, String content) {
        this.content = content;
        this.minimum = minimum;
        this.latest = latest;
    }

    /** -1, 0, 1 as version name a is below, equal to, above b ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    Object version(Req r) {
        if (!"3".equals(r.opt("os"))) throw new ApiException(Codes.BAD_PARAM, "不支持的系统");
        String v = r.str("version");
        int status = latest.isEmpty() ? 0 : !minimum.isEmpty() && compare(v, minimum) < 0 ? 2 : compare(v, latest) < 0 ? 1 : 0;
        if (status == 0) return ExpressApi.answer("已是最新版本", null, Json.obj("status", 0, "version", v));
        return Json.obj("status", status, "version", latest, "content", "新版本 " + latest + "\n" + content,
                "downloadUrl", s.httpUrl() + "/download/express-" + latest + ".apk");
    }

    /** The package of the latest express version (a zip naming it), or null. */
    byte[] apk(String name) throws java.io.IOException {
        if (latest.isEmpty() || !name.equals("express-" + latest + ".apk")) return null;
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bos)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
            zip.write(("versionName=" + latest + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bos.toByteArray();
    }

    /** The check-in page: the session's courier checks in once a day; returns {title, text}. */
    String[] checkIn(String userId, String token) {
        Store.Account a;
        try {
            a = st.checkSession(userId, token);
        } catch (ApiException e) {
            return new String[]{"签到失败", e.getMessage()};
        }
        Set<String> days = checkInDays.computeIfAbsent(a.id, k -> ConcurrentHashMap.newKeySet());
        boolean first = days.add(today());
        return new String[]{first ? "签到成功" : "今天已签到", "已累计签到 " + days.size() + " 天"};
    }
}
