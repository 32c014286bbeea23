/*
 * Mutable row describing one permission for display: an icon resource, a label, the permission
 * string and a granted flag that callers set. Nothing here checks the permission itself.
 */
package com.pridania.express.model;

/**
 * 权限信息：图标、名称、对应的系统权限及是否已授予
 */
public class PermissionsInfo {

    private int resId;
    private String name;
    private String permission;
    private boolean status;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
