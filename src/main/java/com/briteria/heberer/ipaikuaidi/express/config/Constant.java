/*
 * Gathers app-wide constants: the socket host read from the ipaikuaidi.host system property, the
 * default map zoom, the share title, text and link, and the string keys under which user and
 * session values are cached. The host and the share link come from two different system
 * properties, so they can point at different servers.
 */
package com.briteria.heberer.ipaikuaidi.express.config;

/**
 * 全局常量：服务器地址（系统属性 ipaikuaidi.host，默认本机）、分享文案、本地缓存（AppSetting）的键
 */
public class Constant {

    /** 服务器主机：socket 连接 SERVERS_IP + ":3000"，相对路径的图片拼在它后面 */
    public static final String SERVERS_IP = System.getProperty("ipaikuaidi.host", "http://127.0.0.1");

    /** 地图默认缩放级别 */
    public static final float MAP_ZOOM_D = 17.0f;

    /*------------------------分享-------------------*/
    public static final String SHARETITLE = "阿拉递快递员";
    public static final String SHARETEXT = "加入阿拉递，抢单收件，多劳多得，快来一起赚钱吧！";
    /**
     * Built from ApiUrl.SERVER, not from SERVERS_IP, so it follows ipaikuaidi.server.
     */
    public static final String SHAREURL = ApiUrl.SERVER + "/web/share.html";

    /*------------------------缓存键-------------------*/
    public static final String USER_ID = "USER_ID";
    /**
     * Cache keys are stored strings: changing one, even to correct its spelling, leaves values
     * saved under the old string unread.
     */
    public static final String USER_TOEKN = "USER_TOEKN";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_PHOTO = "USER_PHOTO";
    public static final String USER_TEL = "USER_TEL";
    /** 账号状态（登录返回的 state） */
    public static final String USER_STATE = "USER_STATE";
    /** 服务端的在线状态 1在线 0离线 */
    public static final String USER_ONLINE = "USER_ONLINE";
    /** 本地累计的在线时长 */
    public static final String USER_ONLINE_LOCAL = "USER_ONLINE_LOCAL";
    /** 内部人员 1是 */
    public static final String USER_IS_INSIDE = "USER_IS_INSIDE";
    /** 多单模式 1是 */
    public static final String USER_IS_MORE_SINGLE = "USER_IS_MORE_SINGLE";
    /** 多单模式下显示的单数 */
    public static final String SINGLE_NUM_SHOW = "SINGLE_NUM_SHOW";
    /** 快递员入职状态 "1" 已通过 */
    public static final String STATE = "STATE";
    /** 上次弹出的状态对话框 */
    public static final String DIALOG_STATUS = "DIALOG_STATUS";
    /** 是否已看过引导页 */
    public static final String IS_BOOT = "IS_BOOT";
    /** true：下班 false：上班 */
    public static final String IS_INVALID = "IS_INVALID";
    /** 是否有未读消息 */
    public static final String IS_MESSAGE = "IS_MESSAGE";
    /** 推送ID是否已上传 */
    public static final String JPUSH_TRUE = "JPUSH_TRUE";
    /** 推送的设备标识 */
    public static final String DEVICE_TOEKN = "DEVICE_TOEKN";
    /** 位置缓存（LongLatCache 的 JSON） */
    public static final String LOCATION_EXPRESS = "LOCATION_EXPRESS";
    /** 所在区域的键（socket 分区） */
    public static final String LOCATION_KEY = "LOCATION_KEY";
    /** 活动弹窗的日期 */
    public static final String ACTIVITY_TIME = "ACTIVITY_TIME";
    /** 上次下线时间 */
    public static final String LAST_TIME = "LAST_TIME";
    /** 上次上线时间 */
    public static final String UP_TIME = "UP_TIME";
    /** 在线计时标记 */
    public static final String TIME_FLAG = "TIME_FLAG";
    /** 通知常驻设置 */
    public static final String SETTING_ONGOING = "SETTING_ONGOING";
}
