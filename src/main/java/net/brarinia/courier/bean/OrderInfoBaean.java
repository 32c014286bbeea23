/*
 * Address and contact of a sender or receiver. cityname holds province, city and district joined
 * by commas; the getters turn it into a province name or a full address line, and return ""
 * instead of null for cityname and address so they can be joined.
 */
package net.brarinia.courier.bean;

import android.text.TextUtils;

/**
 * 寄件人/收件人信息
 */
public class OrderInfoBaean extends JavaBean {
    private String name;// 姓名
    private String phone;// 电话
    private String provincename;// 省
    private String cityname;// 省,市,区
    private String address;// 详细地址
    private String address_remark;// 地址补充 (门牌号等)

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 省份名; 没有时取 cityname 的第一段
     */
    public String getProvinceName() {
        if (TextUtils.isEmpty(provincename) && !TextUtils.isEmpty(cityname)) {
            // Example: "Guangdong,Shenzhen,Nanshan" gives "Guangdong".
            return cityname.split(",")[0];
        }
        return provincename;
    }

    public String getCityname() {
        return cityname == null ? "" : cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_remark() {
        return address_remark;
    }

    public void setAddress_remark(String address_remark) {
        this.address_remark = address_remark;
    }

    /**
     * 省市区和详细地址, 用 separator 隔开
     */
    public String getAddDetail(String separator) {
        // With separator "-", cityname "A,B,C", address "Road 1" and remark "Room 2" give
        // "A-B-C-Road 1 Room 2"; an empty cityname leaves a leading separator.
        return getCityname().replace(",", separator) + separator + getAddDetailRemark();
    }

    /**
     * 详细地址加补充
     */
    public String getAddDetailRemark() {
        // An empty or null remark gives the address alone; otherwise a single space joins the two.
        return TextUtils.isEmpty(address_remark) ? getAddress() : getAddress() + " " + address_remark;
    }
}
