package net.brarinia.courier.bean;

/**
 * 权限信息 (图标、名称、系统权限、是否已授予), 另有一行说明 info
 */
public class PermissionsInfo extends com.pridania.express.model.PermissionsInfo {
    public String info;// 说明, 为空时不显示
}
