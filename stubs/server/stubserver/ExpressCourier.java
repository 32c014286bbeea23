/*
 * Stub backend (a stand-in for the product's server): the express program's courier profile
 * endpoints, on the same accounts and attestation state as the courier API (Store.Account):
 * registration (BRANCHLIST, GETCOMPANYLIST, REGISTER_API, REGISTER_INFO), real-name verification
 * (REALNAME_UPLOAD, REALNAME, REALNAME_INFO), status (QUERY_USER_STATUS), user info (GETINFO),
 * profile edits and pictures (USERCOLLECTUSERDATA, USERCOLLECTUSERHEAD, USERCOLLECT_USERIMAGE) and
 * the wallet summary (GETWALLET without type).
 *
 * Status rules (the app packs them as old*100 + new*10 + realName, see P/model/CourierStatus):
 * old = the account's auth_status (0 none, 1 approved, 2 in review, 3 refused; QUERY_USER_STATUS
 * answers a refused one 0, unregistered, as the app knows only 0, 1 and 2); the registration
 * and the real-name step each report 0 until the whole attestation (registration, then real name
 * with the three ID photos) has been submitted, then the attestation's status; a refused
 * attestation asks for the real name again (0), i.e. 330 = submit everything again.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressCourier {
    /** REALNAME_UPLOAD types, in the order of Account.idUploads keys 1, 2, 3. */
    static final String[] ID_TYPES = {"img_info", "img_front", "img_people"};

    /** A picture of the profile (USERCOLLECTUSERHEAD category 0, USERCOLLECT_USERIMAGE 1, 2). */
    static final class Image {
        final int id, category;
        final String url, name;

        Image(int id, int category, String url, String name) {
            this.id = id;
            this.category = category;
            this.url = url;
            this.name = name;
        }
    }

    private final StubServer s;
    private final Store st;
    /** Profile pictures by account id and category. */
    final Map<Integer, Map<Integer, Image>> images = new ConcurrentHashMap<>();
    /** Sex by account id ("0" male, other female). */
    final Map<Integer, String> sex = new ConcurrentHashMap<>();

    ExpressCourier(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    void routes(ExpressApi x) {
        x.open("/branch/list", r -> Json.obj("list", areas()));
        x.user("/company/list", r -> companies());
        x.user("/user/status", r -> Json.obj("status", String.valueOf(r.account.authStatus == 3 ? 0 : r.account.authStatus)));
        x.user("/register/info", r -> registerInfo(r.account));
        x.user("/realname/info", r -> realnameInfo(r.account));
        x.user("/register/submit", this::register);
        x.user("/realname/upload", this::realnameUpload);
        x.user("/realname/submit", this::realname);
        x.user("/user/info", r -> info(r.account));
        x.user("/user/update", this::update);
        x.user("/user/head", r -> picture(r, 0));
        x.user("/user/image", r -> picture(r, r.integer("category")));
        x.user("/wallet/info", this::wallet);
    }

    // ---- catalogues ----

    static List<Object> areas() {
        List<Object> out = new ArrayList<>();
        for (Catalog.Region p : Catalog.PROVINCES)
            for (Catalog.Region c : p.children)
                for (Catalog.Region d : c.children)
                    out.add(Json.obj("district_id", d.code, "district_name", c.name + d.name));
        return out;
    }

    /** Express companies with the numeric ids the express app keeps (position in the catalogue + 1). */
    static List<Object> companies() {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Catalog.EXPRESS.size(); i++) {
            Catalog.Express e = Catalog.EXPRESS.get(i);
            out.add(Json.obj("id", String.valueOf(i + 1), "companyname", e.name, "comAndBra", e.name));
        }
        return out;
    }

    static Catalog.Express company(int id) {
        return id >= 1 && id <= Catalog.EXPRESS.size() ? Catalog.EXPRESS.get(id - 1) : null;
    }

    static int companyId(String expressCode) {
        for (int i = 0; i < Catalog.EXPRESS.size(); i++) if (Catalog.EXPRESS.get(i).code.equals(expressCode)) return i + 1;
        return 0;
    }

    // ---- status ----

    static boolean registered(Store.Account a) {
        return !a.expressCode.isEmpty() && !a.jobNo.isEmpty();
    }

    static boolean submitted(Store.Account a) {
        return registered(a) && !a.idFront.isEmpty() && a.authStatus != 0;
    }

    static int registerStatus(Store.Account a) {
        return submitted(a) ? a.authStatus : 0;
    }

    static int realnameStatus(Store.Account a) {
        return submitted(a) && a.authStatus != 3 ? a.authStatus : 0;
    }

    Object registerInfo(Store.Account a) {
        Catalog.Region d = Catalog.district(a.districtCode);
        return Json.obj("id", a.id, "status", registerStatus(a), "name", a.realname,
                "district_id", d == null ? 0 : d.code, "district_name", d == null ? "" : d.parent.name + d.name,
                "branch_id", a.branchId.isEmpty() ? 0 : Integer.parseInt(a.branchId),
                "company", companyId(a.expressCode), "company_name", a.expressName, "job", a.jobNo);
    }

    Object realnameInfo(Store.Account a) {
        return Json.obj("id", a.id, "status", realnameStatus(a), "name", a.realname, "idcardnum", a.idcardNo,
                "img_info", a.idUploads.getOrDefault(1, ""), "img_front", a.idUploads.getOrDefault(2, ""),
                "img_people", a.idUploads.getOrDefault(3, ""));
    }

    private static void editable(Store.Account a) {
        if (a.authStatus == 1) throw new ApiException(Codes.ATTESTATION_STATE, "您已通过认证");
        if (a.authStatus == 2) throw new ApiException(Codes.ATTESTATION_STATE, "认证资料审核中,请耐心等待");
    }

    /** REGISTER_API {+auth, name, district, branch, company, job}. */
    Object register(Req r) {
        Store.Account a = r.account;
        editable(a);
        String name = r.str("name");
        String district = r.str("district");
        int companyId = r.integer("company");
        String job = r.str("job");
        int branchId = r.integer("branch", 0);
        if (name.length() < 2 || name.length() > 20) throw new ApiException(Codes.BAD_PARAM, "请填写真实姓名");
        Catalog.Region d = Catalog.district(district);
        if (d == null) throw new ApiException(Codes.BAD_PARAM, "未知的区域");
        Catalog.Express e = company(companyId);
        if (e == null) throw new ApiException(Codes.BAD_PARAM, "未知的快递公司");
        if (!job.matches("[A-Za-z0-9\\-]{2,30}")) throw new ApiException(Codes.BAD_PARAM, "工号格式不正确");
        Catalog.ExpressBranch b = branchId == 0 ? null : Catalog.branch(branchId);
        if (branchId != 0 && (b == null || !b.expressCode.equals(e.code) || b.districtCode != d.code))
            throw new ApiException(Codes.BAD_PARAM, "网点不属于所选快递公司和区域");
        synchronized (st) {
            a.realname = name;
            a.districtCode = district;
            a.district = d.name;
            a.city = d.parent.name;
            a.province = d.parent.parent.name;
            a.expressCode = e.code;
            a.expressName = e.name;
            a.jobNo = job;
            a.branchId = b == null ? "" : String.valueOf(b.id);
            a.branchName = b == null ? "" : b.name;
        }
        return ExpressApi.answer("注册信息已提交", null, registerInfo(a));
    }

    private static boolean isImage(byte[] b) {
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpg = b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
        return png || jpg;
    }

    private String keep(Req r, String field) {
        Req.Part f = r.files.get(field);
        if (f == null) throw new ApiException(Codes.BAD_PARAM, "缺少文件 " + field);
        if (f.bytes.length > 5 * 1024 * 1024) throw new ApiException(Codes.BAD_PARAM, "图片不能超过5MB");
        if (!isImage(f.bytes)) throw new ApiException(Codes.BAD_PARAM, "只能上传 JPG 或 PNG 图片");
        return s.web.keepUpload(f);
    }

    /** REALNAME_UPLOAD multipart {+auth, type img_info/img_front/img_people, file}. */
    Object realnameUpload(Req r) {
        Store.Account a = r.account;
        editable(a);
        String type = r.str("type");
        int slot = java.util.Arrays.asList(ID_TYPES).indexOf(type) + 1;
        if (slot == 0) throw new ApiException(Codes.BAD_PARAM, "type 应为 img_info、img_front 或 img_people");
        String url = keep(r, "file");
        synchronized (st) {
            a.idUploads.put(slot, url);
        }
        return ExpressApi.answer("上传成功", null, Json.obj("url", url, "type", type));
    }

    /** REALNAME {+auth, name, idcardnum}: with the registration and the three photos, goes to review. */
    Object realname(Req r) {
        Store.Account a = r.account;
        editable(a);
        String name = r.str("name");
        String id = r.str("idcardnum").toUpperCase();
        if (!registered(a)) throw new ApiException(Codes.ATTESTATION_STATE, "请先提交注册信息");
        if (name.length() < 2 || name.length() > 20) throw new ApiException(Codes.BAD_PARAM, "请填写真实姓名");
        if (!CourierApi.idCardValid(id)) throw new ApiException(Codes.BAD_PARAM, "身份证号不正确");
        synchronized (st) {
            for (int i = 0; i < 3; i++)
                if (!a.idUploads.containsKey(i + 1))
                    throw new ApiException(Codes.BAD_PARAM, "请上传" + new String[]{"身份证正面照", "身份证反面照", "手持身份证照"}[i]);
            for (Store.Account x : st.accounts.values())
                if (x != a && x.idcardNo.equalsIgnoreCase(id) && x.authStatus != 0)
                    throw new ApiException(Codes.ID_MISMATCH, "该身份证号已被其他账号认证");
            a.realname = name;
            a.idcardNo = id;
            a.idFront = a.idUploads.get(1);
            a.idBack = a.idUploads.get(2);
            a.idHand = a.idUploads.get(3);
            a.authStatus = 2;
            a.authResult = "资料审核中";
            a.attestTime = st.now();
        }
        return ExpressApi.answer("提交成功,请等待审核", null, realnameInfo(a));
    }

    /** GETINFO: the UserBean of the account with its order figures. */
    Object info(Store.Account a) {
        Map<String, Object> u = s.express.user(a);
        int done = 0, total = 0, unpaid = 0;
        long income = 0, award = 0;
        for (Orders.Order o : s.orders.all()) {
            if (o.courierId != a.id) continue;
            total++;
            if (o.status.equals("shiped")) {
                done++;
                income += o.income;
                award += o.awarded;
            } else if (o.status.equals("take")) unpaid++;
        }
        u.put("order_number", String.valueOf(done));
        u.put("total", total);
        u.put("no_payment_number", String.valueOf(unpaid));
        u.put("receive_rate", total == 0 ? 0 : Math.round(done * 100f / total));
        u.put("reward_total", income / 100f);
        u.put("reward_sum", award / 100f);
        bill(a, u);
        u.put("sex", sex.getOrDefault(a.id, "0"));
        u.put("courier_company", a.expressName);
        u.put("courier_company_code", a.expressCode);
        u.put("courier_job_id", a.jobNo);
        List<Object> imgs = new ArrayList<>();
        for (Image i : images.getOrDefault(a.id, Map.of()).values())
            imgs.add(Json.obj("id", i.id, "category", i.category, "url", i.url, "images_name", i.name));
        u.put("image", imgs);
        return u;
    }

    /**
     * The bill figures of GETINFO (MyBillActivity): good_rate = orders delivered among those the
     * courier accepted and that ended (the rest were cancelled by the sender after acceptance),
     * level = stars 0-5 from it, rank = place among all couriers by orders delivered, rewards of
     * the last calendar month and of yesterday (yuan).
     */
    void bill(Store.Account a, Map<String, Object> u) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(s.orderApi.startOfToday());
        long today = cal.getTimeInMillis(), yesterday = today - 24 * 3600_000L;
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        long monthStart = cal.getTimeInMillis();
        cal.add(java.util.Calendar.MONTH, -1);
        long lastMonthStart = cal.getTimeInMillis();
        int done = 0, ended = 0;
        long lastMonth = 0, lastDay = 0;
        Map<Integer, Integer> delivered = new java.util.HashMap<>();
        for (Orders.Order o : s.orders.all()) {
            if (o.status.equals("shiped")) delivered.merge(o.courierId, 1, Integer::sum);
            if (o.courierId != a.id || !o.finished()) continue;
            ended++;
            if (!o.status.equals("shiped")) continue;
            done++;
            if (o.shipTime >= lastMonthStart && o.shipTime < monthStart) lastMonth += o.income;
            if (o.shipTime >= yesterday && o.shipTime < today) lastDay += o.income;
        }
        int rate = ended == 0 ? 0 : Math.round(done * 100f / ended);
        int rank = 1;
        for (int n : delivered.values()) if (n > done) rank++;
        u.put("good_rate", rate + "%");
        u.put("level", String.valueOf(done == 0 ? 0 : Math.round(rate / 20f)));
        u.put("rank", String.valueOf(rank));
        u.put("reward_last_month", lastMonth / 100f);
        u.put("reward_last_day", lastDay / 100f);
    }

    /** USERCOLLECTUSERDATA {+auth, [sex], [nickname], [id_card_number], [courier_company], [courier_department], [courier_job_id]}. */
    Object update(Req r) {
        String v = r.opt("sex", null);
        if (v != null) {
            if (!v.equals("0") && !v.equals("1")) throw new ApiException(Codes.BAD_PARAM, "性别不正确");
            sex.put(r.account.id, v);
        }
        Store.Account a = r.account;
        synchronized (st) {
            a.realname = r.opt("nickname", a.realname);
            a.idcardNo = r.opt("id_card_number", a.idcardNo);
            a.expressName = r.opt("courier_company", a.expressName);
            a.branchName = r.opt("courier_department", a.branchName);
            a.jobNo = r.opt("courier_job_id", a.jobNo);
        }
        return ExpressApi.answer("修改成功", null, null);
    }

    /** USERCOLLECTUSERHEAD / USERCOLLECT_USERIMAGE multipart {+auth, [image_id], img, category}. */
    Object picture(Req r, int category) {
        if (category < 0 || category > 2) throw new ApiException(Codes.BAD_PARAM, "category 不正确");
        Store.Account a = r.account;
        Map<Integer, Image> mine = images.computeIfAbsent(a.id, k -> new ConcurrentHashMap<>());
        Image old = mine.get(category);
        if (r.has("image_id") && !r.str("image_id").equals("0") && (old == null || !String.valueOf(old.id).equals(r.str("image_id"))))
            throw new ApiException(Codes.BAD_PARAM, "图片不存在");
        String url = keep(r, "img");
        Image img = new Image(old == null ? st.nextId() : old.id, category, url, r.files.get("img").filename);
        mine.put(category, img);
        if (category == 0) a.avatar = url;
        return ExpressApi.answer(old == null ? "上传成功" : "更新成功", null,
                Json.obj("id", img.id, "category", category, "url", url, "image_url", url, "images_name", img.name));
    }

    /** GETWALLET {+auth}: the wallet summary (amounts in yuan). */
    Object wallet(Req r) {
        Store.Account a = r.account;
        long today = s.orderApi.startOfToday(), yesterday = today - 24 * 3600_000L, yest = 0;
        for (Orders.Order o : s.orders.all())
            if (o.courierId == a.id && o.status.equals("shiped") && o.shipTime >= yesterday && o.shipTime < today) yest += o.income;
        long pending = s.wallet.pending(a);
        return Json.obj("total_money", a.balance / 100f, "account_money", a.balance / 100f,
                "use_money", (a.balance - pending) / 100f, "no_use_money", pending / 100f, "collect_money", a.collect / 100f,
                "yestoday_money", yest / 100f);
    }
}
