/*
 * Pairs an Android BluetoothDevice and its address with printer details; @SerializedName maps the
 * JSON keys name, typecode and hardware_img onto brand, type and logoUrl.
 */
package net.brarinia.courier.bean;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.brarinia.courier.common.Constant;

/**
 * 打印机数据实体
 */
public class PrinterDevice extends JavaBean {
    public BluetoothDevice device;
    public String address;

    @SerializedName(value = "name")
    public String brand;//品牌
    public String deviceName;
    @SerializedName(value = "typecode")
    public String type;
    public String name_code;

    public int is_filter;// 0过滤
    public String filter_text;// 黑名单列表名称

    @SerializedName(value = "hardware_img")
    private String logoUrl;//图标

    /**
     * device and address stay null after construction and must be assigned directly.
     */
    public PrinterDevice(String brand, String deviceName, String type, String logoUrl) {
        this.deviceName = deviceName;
        this.type = type;
        this.brand = brand;
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        // A non-empty value that does not begin with "http" gets Constant.IMG_PATH and "/" put in
        // front and is written back to the field, so "a.png" becomes IMG_PATH + "/a.png". Null and
        // empty values are returned unchanged.
        if (!TextUtils.isEmpty(logoUrl) && (logoUrl.indexOf("http") != 0))
            logoUrl = String.format("%s/%s", Constant.IMG_PATH, logoUrl);
        return logoUrl;
    }
}
