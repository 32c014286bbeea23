/*
 * One district entry with a numeric id and a name, read-only through getters.
 */
package com.pridania.express.model;

/**
 * 区域信息 (BRANCHLIST data.list)
 */
public class AreaInfo {

    private int district_id;
    private String district_name;

    public int getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }
}
