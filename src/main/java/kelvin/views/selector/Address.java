/*
 * Holds the root node for the selector: default province, city and district ids and names, a
 * def_time value, and the Province list. As a GetSelector it exposes that list through getChild,
 * so it can be handed to SelectorDialog as the top level whose children fill the first tab.
 */
package kelvin.views.selector;

import java.util.ArrayList;

public class Address implements GetSelector<Province> {
    private long def_time;
    private int def_province; //默认省份
    private int def_city; //默认城市
    private int def_district; //默认地区
    private String def_province_name; //默认省份
    private String def_city_name; //默认城市
    private String def_district_name; //默认地区
    private ArrayList<Province> province;

    public  long getDef_time() {
        return def_time;
    }

    public  void setDef_time(long def_time) {
        this.def_time = def_time;
    }

    public int getDef_province() {
        return def_province;
    }

    public void setDef_province(int def_province) {
        this.def_province = def_province;
    }

    public int getDef_city() {
        return def_city;
    }

    public void setDef_city(int def_city) {
        this.def_city = def_city;
    }

    public int getDef_district() {
        return def_district;
    }

    public void setDef_district(int def_district) {
        this.def_district = def_district;
    }

    public String getDef_province_name() {
        return def_province_name;
    }

    public void setDef_province_name(String def_province_name) {
        this.def_province_name = def_province_name;
    }

    public String getDef_city_name() {
        return def_city_name;
    }

    public void setDef_city_name(String def_city_name) {
        this.def_city_name = def_city_name;
    }

    public String getDef_district_name() {
        return def_district_name;
    }

    public void setDef_district_name(String def_district_name) {
        this.def_district_name = def_district_name;
    }

    public ArrayList<Province> getProvince() {
        return province;
    }

    public void setProvince(ArrayList<Province> province) {
        this.province = province;
    }

    /**
     * Returns the same list as getProvince, so the dialog's first tab lists these entries.
     */
    @Override
    public ArrayList<Province> getChild() {
        return province;
    }
    /**
     * Returns null. Only this root's children are shown as rows or matched against default ids, so
     * the root itself needs no id.
     */
    @Override
    public String getSelectorId() {
        return null;
    }
    /**
     * Returns null for the same reason: no tab or row ever shows the root's own name.
     */
    @Override
    public String getSelectorName() {
        return null;
    }
}
