/*
 * Stub backend (a stand-in for the product's server): courier verification endpoints. Regions
 * (Address of Province trees), express companies (Paging<Company>), branches of a company in a
 * district, attestation step 1 (name, ID number with checksum, area, company, branch, job no.),
 * ID photo uploads (multipart part "file", images only) and step 2 (the three uploaded photos),
 * which puts the courier under review (auth_status 2) until an admin approves or refuses.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourierApi {
    private final StubServer s;
    private final Store st;

    CourierApi(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    void routes() {
        s.user("/courier/sendreceipt", this::sendreceipt);
        s.user("/courier/company/list", this::companyList);
        s.user("/courier/express/branch", this::expressBranch);
        s.user("/courier/attestation/info", this::attestationInfo);
        s.user("/courier/attestation/upload", this::upload);
        s.user("/courier/attestation/idcard", this::attestationIdCard);
    }

    static Map<String, Object> region(Catalog.Region r) {
        List<Object> child = new ArrayList<>();
        for (Catalog.Region c : r.children) child.add(region(c));
        return Json.obj("id", String.valueOf(r.code), "name", r.name, "child", child);
    }

    /** Regions; the defaults are the courier's own district when set, else the first one. */
    Object sendreceipt(Req r) {
        List<Object> provinces = new ArrayList<>();
        for (Catalog.Region p : Catalog.PROVINCES) provinces.add(region(p));
        Catalog.Region d = Catalog.district(r.account.districtCode);
        if (d == null) d = Catalog.PROVINCES.get(0).children.get(0).children.get(0);
        return Json.obj("def_time", st.now() / 1000,
                "def_province", d.parent.parent.code, "def_city", d.parent.code, "def_district", d.code,
                "def_province_name", d.parent.parent.name, "def_city_name", d.parent.name, "def_district_name", d.name,
                "province", provinces);
    }

    static Map<String, Object> company(Catalog.Express e) {
        return Json.obj("code", e.code, "ename", e.name, "logo", e.logo);
    }

    Object companyList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Catalog.Express e : Catalog.EXPRESS) list.add(company(e));
        int n = list.size();
        return Json.obj("current_page", "1", "last_page", "1", "per_page", String.valueOf(n), "total", String.valueOf(n), "data", list);
    }

    static Map<String, Object> branch(Catalog.ExpressBranch b) {
        return Json.obj("branch_id", b.id, "branch_name", b.name, "express_code", b.expressCode, "branch_code", b.code,
                "branch_address", b.address, "branch_tel", b.tel, "is_status", 1);
    }

    Object expressBranch(Req r) {
        String express = r.str("express_code");
        String district = r.str("district_code");
        if (Catalog.express(express) == null) throw new ApiException(Codes.BAD_PARAM, "未知的快递公司");
        if (Catalog.district(district) == null) throw new ApiException(Codes.BAD_PARAM, "未知的地区");
        List<Object> items = new ArrayList<>();
        for (Catalog.ExpressBranch b : Catalog.BRANCHES)
            if (b.expressCode.equals(express) && String.valueOf(b.districtCode).equals(district)) items.add(branch(b));
        return Json.obj("items", items);
    }

    /** GB 11643 check: 17 digits + check character. */
    static boolean idCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static void editable(Store.Account a) {
        if (a.authStatus == 1) throw new ApiException(Codes.ATTESTATION_STATE, "您已通过认证");
        if (a.authStatus == 2) throw new ApiException(Codes.ATTESTATION_STATE, "认证资料审核中,请耐心等待");
    }

    Object attestationInfo(Req r) {
        Store.Account a = r.account;
        editable(a);
        String name = r.str("realname");
        String id = r.str("idcard_no").toUpperCase();
        String districtCode = r.str("district_code");
        String expressCode = r.str("express_code");
        String jobNo = r.opt("job_no", "");
        String tel = r.opt("tel", "");
        int branchId = r.integer("branch_id", 0); // the branch is optional in the app
        if (name.length() < 2 || name.length() > 20) throw new ApiException(Codes.BAD_PARAM, "请填写真实姓名");
        if (!idCardValid(id)) throw new ApiException(Codes.BAD_PARAM, "身份证号不正确");
        Catalog.Region d = Catalog.district(districtCode);
        if (d == null) throw new ApiException(Codes.BAD_PARAM, "未知的地区");
        Catalog.Express e = Catalog.express(expressCode);
        if (e == null) throw new ApiException(Codes.BAD_PARAM, "未知的快递公司");
        Catalog.ExpressBranch b = branchId == 0 ? null : Catalog.branch(branchId);
        if (branchId != 0 && (b == null || !b.expressCode.equals(expressCode) || !String.valueOf(b.districtCode).equals(districtCode)))
            throw new ApiException(Codes.BAD_PARAM, "网点不属于所选快递公司和地区");
        if (!tel.isEmpty() && !tel.matches("[0-9\\-]{7,20}")) throw new ApiException(Codes.BAD_PARAM, "联系电话格式不正确");
        synchronized (st) {
            for (Store.Account x : st.accounts.values())
                if (x != a && x.idcardNo.equalsIgnoreCase(id) && x.authStatus != 0)
                    throw new ApiException(Codes.ID_MISMATCH, "该身份证号已被其他账号认证");
            a.realname = name;
            a.idcardNo = id;
            a.districtCode = districtCode;
            a.district = d.name;
            a.city = d.parent.name;
            a.province = d.parent.parent.name;
            a.expressCode = expressCode;
            a.expressName = e.name;
            a.jobNo = jobNo;
            a.tel = tel;
            a.branchId = b == null ? "" : String.valueOf(b.id);
            a.branchName = b == null ? "" : b.name;
        }
        return StubServer.answer("资料已保存", null);
    }

    private static boolean isImage(byte[] b) {
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpg = b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
        return png || jpg;
    }

    Object upload(Req r) {
        Store.Account a = r.account;
        editable(a);
        int type = r.integer("type");
        if (type < 1 || type > 3) throw new ApiException(Codes.BAD_PARAM, "type 应为 1正面 2反面 3手持");
        Req.Part f = r.files.get("file");
        if (f == null) throw new ApiException(Codes.BAD_PARAM, "缺少文件 file");
        if (f.bytes.length > 5 * 1024 * 1024) throw new ApiException(Codes.BAD_PARAM, "图片不能超过5MB");
        if (!isImage(f.bytes)) throw new ApiException(Codes.BAD_PARAM, "只能上传 JPG 或 PNG 图片");
        String url = s.web.keepUpload(f);
        synchronized (st) {
            a.idUploads.put(type, url);
        }
        return StubServer.answer("上传成功", Json.obj("url", url, "type", type));
    }

    Object attestationIdCard(Req r) {
        Store.Account a = r.account;
        editable(a);
        if (a.realname.isEmpty() || a.idcardNo.isEmpty()) throw new ApiException(Codes.ATTESTATION_STATE, "请先填写认证资料");
        String[] urls = {r.str("front_img"), r.str("reverse_img"), r.str("hand_img")};
        synchronized (st) {
            for (int i = 0; i < 3; i++)
                if (!urls[i].equals(a.idUploads.get(i + 1)))
                    throw new ApiException(Codes.BAD_PARAM, new String[]{"身份证正面", "身份证反面", "手持身份证"}[i] + "照片未上传");
            a.idFront = urls[0];
            a.idBack = urls[1];
            a.idHand = urls[2];
            a.authStatus = 2;
            a.authResult = "资料审核中";
            a.attestTime = st.now();
        }
        return StubServer.answer("提交成功,请等待审核", null);
    }
}
