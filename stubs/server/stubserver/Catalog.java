/*
 * Stub backend (a stand-in for the product's server): reference data the server is configured
 * with, the way a real backend has tables for them: regions (province/city/district codes),
 * express companies and their branches, banks, supported Bluetooth printers, e-waybill types and
 * print templates. Courier-specific state lives in Store and the API classes, not here.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public final class Catalog {
    public static final class Region {
        public final int code;
        public final String name;
        public final List<Region> children = new ArrayList<>();
        public final Region parent;

        Region(int code, String name, Region parent) {
            this.code = code;
            this.name = name;
            this.parent = parent;
            if (parent != null) parent.children.add(this);
        }
    }

    public static final class Express {
        public final String code, name, logo;

        Express(String code, String name) {
            this.code = code;
            this.name = name;
            this.logo = code + ".png";
        }
    }

    public static final class ExpressBranch {
        public final int id;
        public final String expressCode, name, code, address, tel;
        public final int districtCode;

        ExpressBranch(int id, String expressCode, int districtCode, String name, String address, String tel) {
            this.id = id;
            this.expressCode = expressCode;
            this.districtCode = districtCode;
            this.name = name;
            this.code = expressCode.toUpperCase() + id;
            this.address = address;
            this.tel = tel;
        }
    }

    public static final class Bank {
        public final int id;
        public final String name, code;

        Bank(int id, String code, String name) {
            this.id = id;
            this.code = code;
            this.name = name;
        }
    }

    public static final class Printer {
        public final String brand, type, nameCode, img;

        Printer(String brand, String type, String nameCode) {
            this.brand = brand;
            this.type = type;
            this.nameCode = nameCode;
            this.img = "printer_" + type.toLowerCase().replace("-", "_") + ".png";
        }
    }

    public static final class Template {
        public final int id;
        public final String expressCode, name;
        public final int waybillType;

        Template(int id, String expressCode, String name, int waybillType) {
            this.id = id;
            this.expressCode = expressCode;
            this.name = name;
            this.waybillType = waybillType;
        }
    }

    public static final List<Region> PROVINCES = new ArrayList<>();
    public static final List<Express> EXPRESS = new ArrayList<>();
    public static final List<ExpressBranch> BRANCHES = new ArrayList<>();
    public static final List<Bank> BANKS = new ArrayList<>();
    public static final List<Printer> PRINTERS = new ArrayList<>();
    public static final List<Template> TEMPLATES = new ArrayList<>();
    /** E-waybill kinds: [typeid, name]. */
    public static final String[][] SURFACE_TYPES = {{"1", "菜鸟电子面单"}, {"2", "快递公司电子面单"}};

    static {
        Region gd = new Region(440000, "广东省", null), bj = new Region(110000, "北京市", null), zj = new Region(330000, "浙江省", null);
        PROVINCES.add(gd);
        PROVINCES.add(bj);
        PROVINCES.add(zj);
        Region sz = new Region(440300, "深圳市", gd), gz = new Region(440100, "广州市", gd);
        new Region(440305, "南山区", sz);
        new Region(440304, "福田区", sz);
        new Region(440306, "宝安区", sz);
        new Region(440106, "天河区", gz);
        new Region(440104, "越秀区", gz);
        Region bjc = new Region(110100, "北京市", bj);
        new Region(110105, "朝阳区", bjc);
        new Region(110108, "海淀区", bjc);
        Region hz = new Region(330100, "杭州市", zj);
        new Region(330106, "西湖区", hz);
        new Region(330108, "滨江区", hz);

        EXPRESS.add(new Express("sf", "顺丰速运"));
        EXPRESS.add(new Express("zto", "中通快递"));
        EXPRESS.add(new Express("yto", "圆通速递"));
        EXPRESS.add(new Express("sto", "申通快递"));
        EXPRESS.add(new Express("yunda", "韵达快递"));
        EXPRESS.add(new Express("ems", "EMS"));

        int id = 100;
        for (Express e : EXPRESS) {
            for (Region p : PROVINCES)
                for (Region c : p.children)
                    for (Region d : c.children)
                        BRANCHES.add(new ExpressBranch(++id, e.code, d.code, e.name + d.name + "营业部",
                                p.name + c.name + d.name + "营业部", "0755-" + (80000000 + id)));
        }

        BANKS.add(new Bank(1, "ICBC", "中国工商银行"));
        BANKS.add(new Bank(2, "ABC", "中国农业银行"));
        BANKS.add(new Bank(3, "BOC", "中国银行"));
        BANKS.add(new Bank(4, "CCB", "中国建设银行"));
        BANKS.add(new Bank(5, "CMB", "招商银行"));

        PRINTERS.add(new Printer("汉印", "HM-A300", "HM-A300"));
        PRINTERS.add(new Printer("启锐", "QR-386A", "QR-386A"));
        PRINTERS.add(new Printer("启锐", "QR-380A", "QR-380A"));

        int t = 0;
        for (Express e : EXPRESS) {
            TEMPLATES.add(new Template(++t, e.code, e.name + "一联单 76x130", 1));
            TEMPLATES.add(new Template(++t, e.code, e.name + "二联单 100x180", 2));
        }
    }

    public static Express express(String code) {
        if (code == null) return null;
        for (Express e : EXPRESS) if (e.code.equals(code)) return e;
        return null;
    }

    /** A district by code with its city and province as parents, or null. */
    public static Region district(String code) {
        for (Region p : PROVINCES)
            for (Region c : p.children)
                for (Region d : c.children)
                    if (String.valueOf(d.code).equals(code)) return d;
        return null;
    }

    public static ExpressBranch branch(int id) {
        for (ExpressBranch b : BRANCHES) if (b.id == id) return b;
        return null;
    }

    public static Bank bank(int id) {
        for (Bank b : BANKS) if (b.id == id) return b;
        return null;
    }

    public static Template template(int id) {
        for (Template t : TEMPLATES) if (t.id == id) return t;
        return null;
    }

    private Catalog() {
    }
}
