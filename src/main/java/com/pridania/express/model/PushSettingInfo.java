/*
 * Extends PermissionsInfo with an on/off state and the string tag that identifies which switch it
 * is.
 */
package com.pridania.express.model;

public class PushSettingInfo extends PermissionsInfo {

    private boolean onOff;//开关状态
    private String settingTag;//开关标识

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public String getSettingTag() {
        return settingTag;
    }

    public void setSettingTag(String settingTag) {
        this.settingTag = settingTag;
    }
}
