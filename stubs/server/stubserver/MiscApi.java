/*
 * Stub backend (a stand-in for the product's server): messages, adverts, feedback, version check,
 * invitation records and the location upload. Messages are written by what happens to the courier
 * (welcome, attestation result, withdrawal, cancelled order ...) and by tests (addMessage);
 * read flags and the unread count follow. Adverts and the latest app version are server settings
 * that tests can change. The location upload keeps the courier's position and refuses an upload
 * that comes before the time gate and within the distance gate it answers with.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiscApi {
    /** Location gates: seconds between uploads, metres of movement. */
    public static final int LOCATION_TIME = 300, LOCATION_DISTANCE = 300;
    /** Uploads are ignored between 23:00 and 07:59 (the app stops too), not enforced here. */

    static final class Message {
        final int id, userId;
        final String title, content, url;
        final long time;
        boolean read;

        Message(int id, int userId, String title, String content, String url, long time) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.content = content;
            this.url = url;
            this.time = time;
        }
    }

    public static final class Advert {
        public final int id;
        public final String title, img, link;
        public final long start, end;

        public Advert(int id, String title, String img, String link, long start, long end) {
            this.id = id;
            this.title = title;
            this.img = img;
            this.link = link;
            this.start = start;
            this.end = end;
        }
    }

    private final StubServer s;
    private final Store st;
    final List<Message> messages = new ArrayList<>();
    public final List<Advert> adverts = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();
    /** Latest version: code, name, minimum supported code, description. */
    volatile int latestCode = 0, minCode = 0;
    volatile String latestName = "", latestDescription = "";

    MiscApi(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    void routes() {
        s.user("/courier/message/list", this::messageList);
        s.user("/courier/message/read", this::messageRead);
        s.user("/courier/message/unread", this::unread);
        s.user("/courier/advert", this::advert);
        s.user("/courier/feedback", this::feedback);
        s.open("/courier/version", this::version);
        s.user("/courier/location", this::location);
        s.user("/courier/recommend/record", this::recommendRecord);
    }

    /** Writes a message to a courier (0 = to all couriers). */
    public Message add(int userId, String title, String content, String url) {
        synchronized (st) {
            Message m = new Message(st.nextId(), userId, title, content, url == null ? "" : url, st.now());
            messages.add(m);
            return m;
        }
    }

    /** Sets the latest app version; below minCode the update is forced (status 2). */
    public void setVersion(int code, String name, int minCode, String description) {
        this.latestCode = code;
        this.latestName = name;
        this.minCode = minCode;
        this.latestDescription = description;
    }

    private List<Message> of(Store.Account a) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) if (m.userId == a.id || m.userId == 0) out.add(0, m);
        return out;
    }

    /** Broadcasts (user 0) keep their read flag per courier. */
    final Map<String, Boolean> broadcastRead = new HashMap<>();

    private boolean isRead(Message m, Store.Account a) {
        return m.userId == 0 ? broadcastRead.containsKey(m.id + "|" + a.id) : m.read;
    }

    Object messageList(Req r) {
        int page = Math.max(1, r.integer("page", 1));
        List<Object> items = new ArrayList<>();
        synchronized (st) {
            List<Message> l = of(r.account);
            for (int i = (page - 1) * 10; i < l.size() && i < page * 10; i++) {
                Message m = l.get(i);
                String url = m.url.isEmpty() ? s.httpUrl() + "/web/message.html?message_id=" + m.id : m.url;
                items.add(Json.obj("message_id", m.id, "title", m.title, "content", m.content, "url", url,
                        "img_url", "", "is_readed", isRead(m, r.account) ? 1 : 0, "send_time", m.time / 1000));
            }
        }
        return Json.obj("items", items);
    }

    Object messageRead(Req r) {
        int id = r.integer("message_id");
        synchronized (st) {
            for (Message m : messages) {
                if (m.id == id && (m.userId == r.account.id || m.userId == 0)) {
                    if (m.userId == 0) broadcastRead.put(m.id + "|" + r.account.id, true);
                    else m.read = true;
                    return StubServer.answer("已读", null);
                }
            }
        }
        throw new ApiException(Codes.NOT_FOUND, "消息不存在");
    }

    Object unread(Req r) {
        int n = 0;
        synchronized (st) {
            for (Message m : of(r.account)) if (!isRead(m, r.account)) n++;
        }
        return Json.obj("unread", n);
    }

    /** Message page opened from the list. */
    String messageText(int id) {
        synchronized (st) {
            for (Message m : messages) if (m.id == id) return m.title + "\n" + m.content;
        }
        return null;
    }

    Object advert(Req r) {
        List<Object> list = new ArrayList<>();
        long t = st.now();
        synchronized (adverts) {
            for (Advert a : adverts)
                if (a.start <= t && t < a.end)
                    list.add(Json.obj("ad_id", a.id, "ad_title", a.title, "ad_img", s.httpUrl() + "/img/" + a.img,
                            "ad_link", a.link, "start_time", a.start / 1000, "end_time", a.end / 1000));
        }
        return list;
    }

    Object feedback(Req r) {
        String content = r.str("content");
        if (content.length() < 10) throw new ApiException(Codes.BAD_PARAM, "反馈内容不能少于10个字");
        if (content.length() > 500) throw new ApiException(Codes.BAD_PARAM, "反馈内容不能超过500个字");
        synchronized (feedback) {
            feedback.add(new String[]{String.valueOf(r.account.id), content});
        }
        return StubServer.answer("感谢您的反馈,我们会尽快处理", null);
    }

    /** status 0 = up to date, 1 = optional update, 2 = forced (below the minimum supported version). */
    Object version(Req r) {
        int code = r.integer("version_code");
        int status = code < minCode ? 2 : code < latestCode ? 1 : 0;
        // nothing to update: no data (the app shows no dialog)
        if (status == 0) return StubServer.answer("已是最新版本", null);
        return Json.obj("status", status, "version_code", latestCode, "version_name", latestName,
                "title", status == 0 ? "已是最新版本" : "发现新版本 " + latestName,
                "description", status == 0 ? "" : latestDescription,
                "packages", status == 0 ? "" : s.httpUrl() + "/download/courier-" + latestCode + ".apk");
    }

    Object location(Req r) {
        Store.Account a = r.account;
        double lng = r.number("lng"), lat = r.number("lat");
        if (lng < -180 || lng > 180 || lat < -90 || lat > 90 || (lng == 0 && lat == 0))
            throw new ApiException(Codes.BAD_PARAM, "坐标不正确");
        synchronized (st) {
            long t = st.now();
            if (a.locationTime > 0 && t - a.locationTime < LOCATION_TIME * 1000L
                    && Orders.distance(a.lng, a.lat, lng, lat) < LOCATION_DISTANCE)
                throw new ApiException(Codes.BAD_PARAM, "位置上传过于频繁");
            a.lng = lng;
            a.lat = lat;
            a.locationTime = t;
        }
        return StubServer.answer("位置已更新", Json.obj("lng", lng, "lat", lat, "location_time", LOCATION_TIME,
                "location_distance", LOCATION_DISTANCE));
    }

    /** Invited couriers grouped by day, newest first; record_id pages (0 = from the newest). */
    Object recommendRecord(Req r) {
        int last = r.integer("record_id", 0);
        List<Store.Account> invited = new ArrayList<>();
        synchronized (st) {
            for (Store.Account x : st.accounts.values())
                if (x.invitedBy == r.account.id && (last == 0 || x.id < last)) invited.add(0, x);
        }
        if (invited.size() > 10) invited = invited.subList(0, 10);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        Map<String, List<Object>> byDay = new java.util.LinkedHashMap<>();
        int lastId = 0;
        for (Store.Account x : invited) {
            String d = day.format(new java.util.Date(x.createTime));
            String nick = x.phone.substring(0, 3) + "****" + x.phone.substring(7);
            byDay.computeIfAbsent(d, k -> new ArrayList<>()).add(Json.obj("record_id", x.id, "last_record_id", x.id,
                    "user_nickname", nick, "user_headimg", x.avatar, "create_time", x.createTime / 1000, "date", d,
                    "address_detail", x.city + x.district, "reward_amount", AccountApi.money(AccountApi.RECOMMEND_REWARD),
                    "reward_amount_text", "+" + AccountApi.money(AccountApi.RECOMMEND_REWARD) + "元"));
            lastId = x.id;
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDay.entrySet())
            items.add(Json.obj("date", e.getKey(), "recommend_count", e.getValue().size() + "人",
                    "recommend_reward", AccountApi.money(e.getValue().size() * AccountApi.RECOMMEND_REWARD) + "元",
                    "records", e.getValue()));
        return Json.obj("items", items, "last_record_id", lastId);
    }
}
