/*
 * Express company bean with code, name and logo; as a selector item it is identified by code and
 * labelled by ename, with no nested level.
 */
package net.brarinia.courier.bean;

import java.util.ArrayList;

import kelvin.views.selector.GetSelector;

/**
 * 快递公司: code 作为选择项id, ename 作为显示名
 */
public class Company extends JavaBean implements GetSelector<Company> {
    private String code;// 快递公司code
    private String ename;// 快递公司名称
    /**
     * Returned as given; unlike Advert's image, no IMG_PATH prefix is added here.
     */
    private String logo;// 图标

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public String getSelectorId() {
        return code;
    }

    @Override
    public String getSelectorName() {
        return ename;
    }

    @Override
    public ArrayList<Company> getChild() {
        return null;
    }
}
