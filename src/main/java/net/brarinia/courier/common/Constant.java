package net.brarinia.courier.common;

/**
 * 全局常量: 服务器地址 (系统属性 ipaikuaidi.server / ipaikuaidi.socket, 默认本机), 缓存键, 短信类型, 网页地址.
 */
public class Constant {

    /** HTTP 接口根地址, ApiUrl 的路径拼在它后面 */
    public static final String API_IP = System.getProperty("ipaikuaidi.server", "http://127.0.0.1:8080");
    /** socket.io 地址 */
    public static final String SOCKET_PATH = System.getProperty("ipaikuaidi.socket", "http://127.0.0.1:3000");
    /** 图片根地址 (相对路径的图片拼在它后面) */
    public static final String IMG_PATH = API_IP + "/img";
    /** 签名用的key, 服务端相同 */
    public static final String KEY_SECRET = System.getProperty("ipaikuaidi.key", "ipaikuaidi-courier");

    /*------------------------缓存键-------------------*/
    public static final String USER_ID = "USER_ID";
    public static final String USER_TOEKN = "USER_TOEKN";
    /** 用户详情 (UserDetailBean 的 JSON) */
    public static final String USER_DETAIL = "USER_DETAIL";
    /** 已连接的打印机 (PrinterDevice 的 JSON) */
    public static final String PRINTER_DEVICE = "PRINTER_DEVICE";
    /** 是否把网络定位当作 GPS (长按状态提示设置) */
    public static final String IS_AGPS = "isAGps";
    public static final String IS_INVALID = "IS_INVALID";
    public static final String IS_BOOT = "IS_BOOT";
    public static final String VERSION_CODE = "VERSION_CODE";
    public static final String IS_MESSAGE = "IS_MESSAGE";
    public static final String IGNORE_TIME = "IGNORE_TIME";
    public static final String ACTIVITY_TIME = "ACTIVITY_TIME";
    public static final String LOCATION_EXPRESS = "LOCATION_EXPRESS";

    /*------------------------认证状态 auth_status-------------------*/
    /** 未认证 */
    public static final int UNREVIEWED = 0;
    /** 已认证 */
    public static final int AUDITED = 1;
    /** 审核中 */
    public static final int REVIEWING = 2;
    /** 审核未通过 */
    public static final int AUDIT_FAILED = 3;

    /**
     * 短信验证码类型 (参数 type)
     */
    public static class SMSType {
        /** 注册 */
        public static final String REGISTER = "register";
        /** 验证码登录 */
        public static final String LOGIN = "login";
        /** 忘记密码 */
        public static final String FORGET_PASSWORD = "forget_password";
        /** 修改密码 (已登录) */
        public static final String CHANGE_PASSWORD = "change_password";
        /** 更换手机号 (已登录) */
        public static final String CHANGE_MOBILE = "change_mobile";
        /** 设置支付密码 (已登录) */
        public static final String SET_PAYMENT_CODE = "set_payment_code";
    }

    /**
     * 网页地址
     */
    public static class WebUrl {
        /** 帮助/新手指南 */
        public static final String GUIDE = API_IP + "/web/guide.html";
        /** 用户协议 */
        public static final String LEGAL = API_IP + "/web/legal.html";
        /** 电子面单开通帮助 */
        public static final String SURFACE_HELP = API_IP + "/web/surface_help.html";
        /** 提现常见问题 */
        public static final String WITHDRAW = API_IP + "/web/withdraw.html";
    }
}
