/*
 * Collects device and app details at construction into a Serializable object that has no
 * accessors.
 */
package com.pridania.express.model;

import com.pridania.express.utils.PhoneUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;

import java.io.Serializable;

public class PhoneInfo implements Serializable {
    private String model = PhoneUtils.getSystemModel();
    private String system = "Android";
    /**
     * Field initializers run before the constructor body, so this getIMEI result is overwritten by
     * the MiStatInterface device id set in the constructor.
     */
    private String identifier = PhoneUtils.getIMEI(IpEpApplication.getInstance());
    private String sys_ver;
    private String app_ver;
    private String manufacturer;

    /**
     * The constructor is package-private, so only classes in this package can create one.
     */
    PhoneInfo() {
        this.identifier = MiStatInterface.getDeviceID(IpEpApplication.getInstance());
        this.sys_ver = PhoneUtils.getSystemVersion();
        this.app_ver = AppCommon.getInstance().getAppVersion();
        this.manufacturer = PhoneUtils.getDeviceBrand();
    }
}
