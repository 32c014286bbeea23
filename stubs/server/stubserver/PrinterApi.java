/*
 * Stub backend (a stand-in for the product's server): Bluetooth printers and e-waybills. A courier
 * adds e-waybill accounts, at most one per express company, each with a business type
 * (/courier/surface/company, /business, /add); an account is authorised through the web page
 * /web/surface_auth.html (the address the app opens with user_id, surface_id, surface_type), which
 * ends on /web/surface_auth_result.html?auth_result=1 (or 0 with the reason), then configured with a
 * branch (which holds a stock of waybill numbers) and a print template. is_status of an account: 0
 * not authorised, 2 authorised, 1 configured. Deleting removes the account from the list (orders
 * printed with it can still be reprinted). Printing
 * a waybill for a picked-up order takes a number from the branch, ships the order, and answers the
 * CPCL commands for the label; a reprint (surface 0) gives the same label again.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterApi {
    /** Waybill numbers a branch gives an authorised account. */
    public static final int BRANCH_STOCK = 50;
    /** Business types an account can be opened with: [business_type, business_name]. */
    static final String[][] BUSINESS_TYPES = {{"1", "标准快递"}, {"2", "经济快递"}};

    static final class Surface {
        final int id, userId;
        final String expressCode, businessType;
        boolean deleted;
        String surfaceType = "";   // typeid once authorised
        boolean authorised;
        long expire;
        int branchId, templateId;
        int allocated = BRANCH_STOCK, printed, cancelled;

        Surface(int id, int userId, String expressCode, String businessType) {
            this.id = id;
            this.userId = userId;
            this.expressCode = expressCode;
            this.businessType = businessType;
        }

        boolean configured() {
            return authorised && branchId > 0 && templateId > 0;
        }
    }

    private final StubServer s;
    private final Store st;
    private final Orders orders;
    final Map<Integer, List<Surface>> surfaces = new HashMap<>();

    PrinterApi(StubServer s, Orders orders) {
        this.s = s;
        this.st = s.store;
        this.orders = orders;
    }

    void routes() {
        s.user("/courier/printer/devices", this::devices);
        s.user("/courier/printer/company", this::printerCompany);
        s.user("/courier/printer/waybill", this::waybill);
        s.user("/courier/surface/company", this::companies);
        s.user("/courier/surface/business", this::business);
        s.user("/courier/surface/add", this::add);
        s.user("/courier/surface/list", this::list);
        s.user("/courier/surface/del", this::del);
        s.user("/courier/surface/type", this::types);
        s.user("/courier/surface/detail", this::detail);
        s.user("/courier/surface/templates", this::templates);
        s.user("/courier/surface/branch", this::branches);
        s.user("/courier/surface/save", this::save);
    }

    /** The courier's e-waybill accounts that are not deleted, oldest first. */
    List<Surface> of(Store.Account a) {
        List<Surface> l = new ArrayList<>();
        synchronized (st) {
            for (Surface x : surfaces.getOrDefault(a.id, new ArrayList<>())) if (!x.deleted) l.add(x);
        }
        return l;
    }

    Surface surface(Store.Account a, int id) {
        for (Surface x : of(a)) if (x.id == id) return x;
        throw new ApiException(Codes.BAD_PARAM, "电子面单账号不存在");
    }

    /** Express companies the courier has no account with yet (ExpressCompanyListRequest). */
    Object companies(Req r) {
        List<Object> items = new ArrayList<>();
        for (Catalog.Express e : Catalog.EXPRESS) {
            boolean has = false;
            for (Surface x : of(r.account)) has |= x.expressCode.equals(e.code);
            if (!has) items.add(Json.obj("code", e.code, "ename", e.name, "logo", e.logo));
        }
        return Json.obj("items", items);
    }

    Object business(Req r) {
        if (Catalog.express(r.opt("express_code")) == null) throw new ApiException(Codes.BAD_PARAM, "快递公司不存在");
        List<Object> list = new ArrayList<>();
        for (String[] b : BUSINESS_TYPES) list.add(Json.obj("business_type", b[0], "business_name", b[1]));
        return list;
    }

    Object add(Req r) {
        Catalog.Express e = Catalog.express(r.opt("express_code"));
        if (e == null) throw new ApiException(Codes.BAD_PARAM, "快递公司不存在");
        String type = r.opt("business_type");
        boolean typeOk = false;
        for (String[] b : BUSINESS_TYPES) typeOk |= b[0].equals(type);
        if (!typeOk) throw new ApiException(Codes.BAD_PARAM, "业务类型不正确");
        Surface x;
        synchronized (st) {
            for (Surface y : of(r.account))
                if (y.expressCode.equals(e.code)) throw new ApiException(Codes.BAD_PARAM, "已添加该快递公司的电子面单账号");
            x = new Surface(st.nextId(), r.account.id, e.code, type);
            surfaces.computeIfAbsent(r.account.id, k -> new ArrayList<>()).add(x);
        }
        return StubServer.answer("添加成功", template(x));
    }

    String authUrl() {
        return s.httpUrl() + "/web/surface_auth.html";
    }

    Object devices(Req r) {
        List<Object> list = new ArrayList<>();
        for (Catalog.Printer p : Catalog.PRINTERS)
            list.add(Json.obj("name", p.brand, "typecode", p.type, "name_code", p.nameCode, "is_filter", 1,
                    "filter_text", p.type.toLowerCase(), "hardware_img", p.img));
        return list;
    }

    Map<String, Object> template(Surface x) {
        Catalog.Express e = Catalog.express(x.expressCode);
        return Json.obj("express_logo", e.logo, "name", e.name, "userauthurl", authUrl(), "surface_id", x.id,
                "user_id", x.userId, "express_code", x.expressCode, "surface_express", x.expressCode,
                "surface_type", x.surfaceType, "expire_time", x.expire / 1000, "isSetup", x.authorised,
                "is_status", x.configured() ? 1 : x.authorised ? 2 : 0);
    }

    Object list(Req r) {
        List<Object> list = new ArrayList<>();
        for (Surface x : of(r.account)) list.add(template(x));
        return list;
    }

    /** Deletes the given accounts (they stay known to the orders printed with them). */
    Object del(Req r) {
        Object parsed;
        try {
            parsed = Json.parse(r.str("surface_ids"));
        } catch (RuntimeException e) {
            throw new ApiException(Codes.BAD_PARAM, "surface_ids 应为 JSON 数组");
        }
        if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) throw new ApiException(Codes.BAD_PARAM, "surface_ids 应为 JSON 数组");
        List<Surface> hit = new ArrayList<>();
        for (Object o : (List<?>) parsed) {
            int id;
            try {
                id = (int) Double.parseDouble(String.valueOf(o));
            } catch (NumberFormatException e) {
                throw new ApiException(Codes.BAD_PARAM, "surface_ids 应为数字");
            }
            hit.add(surface(r.account, id));
        }
        synchronized (st) {
            for (Surface x : hit) x.deleted = true;
        }
        return StubServer.answer("已删除", null);
    }

    Object types(Req r) {
        List<Object> list = new ArrayList<>();
        for (String[] t : Catalog.SURFACE_TYPES) {
            boolean any = false;
            for (Surface x : of(r.account)) any |= x.authorised && x.surfaceType.equals(t[0]);
            list.add(Json.obj("surfacetype_logo", "surface_type_" + t[0] + ".png", "name", t[1], "isSetup", any,
                    "typeid", Integer.parseInt(t[0]), "userauthurl", authUrl()));
        }
        return list;
    }

    /** Called by the authorisation page: marks the account authorised. */
    String authorise(String userId, String surfaceId, String surfaceType) {
        try {
            Store.Account a = st.byId(Integer.parseInt(userId));
            if (a == null) return "账号不存在";
            Surface x = surface(a, Integer.parseInt(surfaceId));
            boolean typeOk = false;
            for (String[] t : Catalog.SURFACE_TYPES) typeOk |= t[0].equals(surfaceType);
            if (!typeOk) return "面单类型不正确";
            synchronized (st) {
                x.authorised = true;
                x.surfaceType = surfaceType;
                x.expire = st.now() + 365L * 24 * 3600_000L;
            }
            return null;
        } catch (NumberFormatException | ApiException e) {
            return "授权参数不正确";
        }
    }

    Object detail(Req r) {
        Surface x = surface(r.account, r.integer("surface_id"));
        if (r.has("express_code") && !r.opt("express_code").equals(x.expressCode))
            throw new ApiException(Codes.BAD_PARAM, "快递公司与面单账号不一致");
        Map<String, Object> m = template(x);
        Catalog.ExpressBranch b = Catalog.branch(x.branchId);
        Catalog.Template t = Catalog.template(x.templateId);
        m.put("surface_marker_id", x.id);
        m.put("surface_branch_id", x.branchId);
        m.put("branch_name", b == null ? "" : b.name);
        m.put("template_name", t == null ? "" : t.name);
        m.put("surface_template_id", x.templateId == 0 ? "" : String.valueOf(x.templateId));
        m.put("adreess", b == null ? "" : b.address);
        m.put("quantity", x.branchId == 0 ? 0 : x.allocated - x.printed);
        m.put("standard", 0);
        return m;
    }

    Object templates(Req r) {
        Surface x = surface(r.account, r.integer("surface_id"));
        List<Object> items = new ArrayList<>();
        for (Catalog.Template t : Catalog.TEMPLATES)
            if (t.expressCode.equals(x.expressCode))
                items.add(Json.obj("surface_template_id", t.id, "surface_express", t.expressCode, "template_name", t.name,
                        "waybilltype", t.waybillType, "is_show", 1, "template_img", "template_" + t.id + ".png"));
        return Json.obj("items", items);
    }

    /** The company's branches in the courier's district (all of its branches when no district is set). */
    Object branches(Req r) {
        Surface x = surface(r.account, r.integer("surface_id"));
        if (!x.authorised) throw new ApiException(Codes.ATTESTATION_STATE, "请先授权电子面单账号");
        List<Object> items = new ArrayList<>();
        for (Catalog.ExpressBranch b : Catalog.BRANCHES) {
            if (!b.expressCode.equals(x.expressCode)) continue;
            if (!r.account.districtCode.isEmpty() && !String.valueOf(b.districtCode).equals(r.account.districtCode)) continue;
            boolean mine = b.id == x.branchId;
            items.add(Json.obj("surface_branch_id", b.id, "user_id", r.account.id, "surface_express", b.expressCode,
                    "branch_name", b.name, "branch_code", b.code, "cityname", Catalog.district(String.valueOf(b.districtCode)).parent.name,
                    "detail", b.address, "allocated_quantity", mine ? x.allocated : BRANCH_STOCK,
                    "cancel_quantity", mine ? x.cancelled : 0, "print_quantity", mine ? x.printed : 0,
                    "is_status", 1, "create_time", st.now() / 1000));
        }
        return Json.obj("items", items);
    }

    Object save(Req r) {
        Surface x = surface(r.account, r.integer("surface_id"));
        if (!x.authorised) throw new ApiException(Codes.ATTESTATION_STATE, "请先授权电子面单账号");
        Catalog.ExpressBranch b = Catalog.branch(r.integer("surface_branch_id"));
        if (b == null || !b.expressCode.equals(x.expressCode)) throw new ApiException(Codes.BAD_PARAM, "网点不属于该快递公司");
        Catalog.Template t = Catalog.template(r.integer("surface_template_id"));
        if (t == null || !t.expressCode.equals(x.expressCode)) throw new ApiException(Codes.BAD_PARAM, "模板不属于该快递公司");
        synchronized (st) {
            if (x.branchId != b.id) {
                x.allocated = BRANCH_STOCK;
                x.printed = 0;
                x.cancelled = 0;
            }
            x.branchId = b.id;
            x.templateId = t.id;
        }
        return StubServer.answer("保存成功", null);
    }

    Object printerCompany(Req r) {
        List<Object> items = new ArrayList<>();
        for (Surface x : of(r.account)) {
            if (!x.configured()) continue;
            Catalog.Express e = Catalog.express(x.expressCode);
            items.add(Json.obj("surface_id", x.id, "surface_type", x.surfaceType, "user_id", x.userId,
                    "express_code", x.expressCode, "name", e.name, "express_logo", e.logo, "surface_express", x.expressCode));
        }
        return Json.obj("items", items);
    }

    /** surface_id > 0: take a number, ship the picked-up order, answer the label; 0: reprint. */
    Object waybill(Req r) {
        int surfaceId = r.integer("surface_id", 0);
        Orders.Order o = orders.mine(r.integer("order_id"), r.account);
        Surface x;
        if (surfaceId == 0) {
            if (o.surfaceId == 0) throw new ApiException(Codes.ORDER_STATE, "该订单没有电子面单");
            x = null;
            for (Surface y : surfaces.getOrDefault(r.account.id, new ArrayList<>())) if (y.id == o.surfaceId) x = y;
            if (x == null) throw new ApiException(Codes.ORDER_STATE, "该订单没有电子面单");
        } else {
            x = surface(r.account, surfaceId);
            if (!x.configured()) throw new ApiException(Codes.ATTESTATION_STATE, "请先配置电子面单网点和模板");
            if (o.surfaceId == 0) {
                synchronized (orders) { // lock order: orders, then store
                    if (!o.status.equals("take")) throw new ApiException(Codes.ORDER_STATE, "订单不是待发货状态");
                    if (x.printed >= x.allocated) throw new ApiException(Codes.ORDER_STATE, "网点面单余量不足");
                    String no = x.expressCode.toUpperCase() + String.format("%010d", st.nextId());
                    orders.deliver(r.account, o.id, x.expressCode, no);
                    synchronized (st) {
                        x.printed++;
                    }
                    o.surfaceId = x.id;
                }
            } else if (o.surfaceId != x.id) throw new ApiException(Codes.ORDER_STATE, "该订单已用其他面单打印");
        }
        return Json.obj("quantity", x.allocated - x.printed, "isobj", "cpcl", "items", cpcl(o, x));
    }

    /** The label as CPCL commands (what the Bluetooth printers take). */
    String cpcl(Orders.Order o, Surface x) {
        Catalog.Express e = Catalog.express(o.expressCode);
        Catalog.Template t = Catalog.template(x.templateId);
        int height = t != null && t.waybillType == 2 ? 1440 : 1040;
        StringBuilder sb = new StringBuilder();
        sb.append("! 0 200 200 ").append(height).append(" 1\r\n");
        sb.append("PAGE-WIDTH 576\r\n");
        sb.append("TEXT 4 0 20 20 ").append(e == null ? "" : e.name).append("\r\n");
        sb.append("BARCODE 128 2 1 80 40 90 ").append(o.trackingNo).append("\r\n");
        sb.append("TEXT 8 0 40 180 ").append(o.trackingNo).append("\r\n");
        sb.append("TEXT 8 0 20 240 收: ").append(o.receiver.name).append(' ').append(o.receiver.mobile).append("\r\n");
        sb.append("TEXT 8 0 20 280 ").append(o.receiver.province).append(o.receiver.city).append(o.receiver.district)
                .append(o.receiver.address).append("\r\n");
        sb.append("TEXT 8 0 20 340 寄: ").append(o.sender.name).append(' ').append(o.sender.mobile).append("\r\n");
        sb.append("TEXT 8 0 20 380 ").append(o.sender.province).append(o.sender.city).append(o.sender.district)
                .append(o.sender.address).append("\r\n");
        sb.append("TEXT 8 0 20 440 物品: ").append(o.goods).append("  重量: ").append(o.weight).append("kg\r\n");
        sb.append("TEXT 8 0 20 480 订单号: ").append(o.orderNo).append("\r\n");
        sb.append("FORM\r\nPRINT\r\n");
        return sb.toString();
    }
}
