/*
 * Describes one express company's print template: the JSON keys express_logo and name fill
 * companyLogo and companyName, and the other fields hold ids, codes, type, expiry and status. Two
 * getters derive values rather than only returning a field. getUser_id falls back to
 * DataCenter.getUser(false) when no id is stored. isSetup reads is_status.
 */
package net.brarinia.courier.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.brarinia.courier.base.net.DataCenter;

public class PrinterTemplate extends JavaBean {
    @SerializedName(value = "express_logo")
    public String companyLogo;
    @SerializedName(value = "name")
    public String companyName;

    public boolean isCheck;
    public String userauthurl;

    private int surface_id;
    private int user_id;
    private String express_code;
    private String surface_express;
    private String surface_type;
    private int expire_time;
    private boolean isSetup;

    private int is_status;

    public PrinterTemplate(String companyLogo, String companyName, boolean isSetup) {
        this.companyLogo = companyLogo;
        this.companyName = companyName;
        this.isSetup = isSetup;
    }

    /**
     * Sets the public isCheck flag; there is no matching getter, so readers use the field
     * directly.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getSurface_id() {
        return surface_id;
    }

    public void setSurface_id(int surface_id) {
        this.surface_id = surface_id;
    }

    public int getUser_id() {
        // A value of 0 counts as unset: the id string from DataCenter.getUser(false) is parsed and
        // cached in user_id, so later calls skip the lookup. An empty string leaves 0 in place, so
        // the lookup repeats on the next call. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if (user_id == 0) {
            String userId = DataCenter.getUser(false).getUser_id();
            if (!TextUtils.isEmpty(userId))
                user_id = Integer.parseInt(userId);
        }
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getSurface_express() {
        return surface_express;
    }

    public void setSurface_express(String surface_express) {
        this.surface_express = surface_express;
    }

    public String getSurface_type() {
        return surface_type;
    }

    public void setSurface_type(String surface_type) {
        this.surface_type = surface_type;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * Computed from is_status, not from the isSetup field set by the constructor. is_status starts
     * at 0, so this returns false until setIs_status stores a nonzero value such as 1.
     */
    public boolean isSetup() {
        return is_status != 0;
    }

    public int getIs_status() {
        return is_status;
    }

    public void setIs_status(int is_status) {
        this.is_status = is_status;
    }
}
