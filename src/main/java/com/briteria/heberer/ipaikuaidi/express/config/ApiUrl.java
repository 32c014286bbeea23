package com.briteria.heberer.ipaikuaidi.express.config;

/**
 * 接口地址。根地址来自系统属性 ipaikuaidi.server（默认 http://127.0.0.1:8080），全部为 POST（ApiUtils.post）。
 *
 * 路径一览（"+auth" = 参数 token、user_id）：
 * <pre>
 * 登录/注册
 *   MSG_SEND_NEW                  /express/sms/send                 phone,time,sign          发送短信验证码
 *   REGISTER                      /express/login                    tel,code,password,type,keys 验证码登录（无账号时创建）
 *   JPUSH                         /express/user/push                +auth,jpush_id|hw_device_token 推送别名
 *   ON_LINE                       /express/user/online              +auth,online,lat,lng     上线/下线
 *   UPDATE_LOCATION               /express/user/location            +auth,lng,lat            上传位置
 *   GETINFO                       /express/user/info                +auth                    用户信息
 *   QUERY_USER_STATUS             /express/user/status              +auth                    快递员审核状态
 * 入职/实名
 *   BRANCHLIST                    /express/branch/list              区域列表
 *   GETCOMPANYLIST                /express/company/list             +auth                    快递公司列表
 *   FREQUENT_COMPANY              /express/company/frequent         +auth                    常用快递公司
 *   REGISTER_API                  /express/register/submit          +auth,name,district,branch,company,job
 *   REGISTER_INFO                 /express/register/info            +auth
 *   USERCOLLECTUSERDATA           /express/user/update              +auth,...                修改资料
 *   USERCOLLECTUSERHEAD           /express/user/head                multipart +auth,img,category 头像
 *   USERCOLLECT_USERIMAGE         /express/user/image               multipart +auth,img,category 证件照
 *   REALNAME                      /express/realname/submit          +auth,name,idcardnum
 *   REALNAME_INFO                 /express/realname/info            +auth
 *   REALNAME_UPLOAD               /express/realname/upload          multipart +auth,type,file
 * 订单
 *   SHIPORDER_FINDORDERS          /express/order/near               +auth,lat,lng            附近待抢订单
 *   SHIPORDER_TAKEORDER           /express/order/take               +auth,order_id,price     抢单
 *   CHECKUNCOMPLETEDORDER         /express/order/uncompleted        +auth                    未完成订单
 *   SHIPORDER_GETORDERSBYCOURIER  /express/order/list               +auth,p,type             订单列表
 *   SHIPORDER_DELETE              /express/order/delete             +auth,order_id
 *   SHIP                          /express/order/ship               +auth,order_id           取件
 *   GET_PACKAGE                   /express/order/package            +auth,order_id,fetch_code,ship,... 填写重量/单号
 *   GETPRICE                      /express/order/price              +auth,from_province_id,to_province_id,...
 *   SHIP_REPORT                   /express/order/report             +auth,order_id,ship_no,code 回填运单号
 *   DYNAMIC_TIMERERIOD            /express/order/period             轮询间隔
 *   REPORT_DATA                   /express/report/data              数据上报
 * 钱包
 *   GETWALLET                     /express/wallet/info              +auth,[type,page]        钱包/明细
 *   GETMONEY                      /express/wallet/withdraw          +auth,name,account,amount,bank_name,type
 *   BANK_NUMBER                   /express/wallet/bank              +auth                    银行卡
 * 消息/活动/分享/其它
 *   INFORM_LIST                   /express/message/list             +auth
 *   INFORM_SORT_LIST              /express/message/sort             +auth,page,type
 *   MSG_GETLIST                   /express/message/all              +auth
 *   ACTIVITYS                     /express/activity/list            +auth,page
 *   SHARE_INFO                    /express/share/info               +auth
 *   SHAREREWARD                   /express/share/reward             +auth
 *   STARTPAGE                     /express/startpage                启动页
 *   UPDATE_VERSION                /express/version/update           版本更新
 * 网页（WebActivity）
 *   CLAUSES                       /web/clauses.html                 法律条款
 *   GUIDE                         /web/guide.html                   权限设置指南
 *   REWARD                        /web/reward.html                  奖励规则
 *   STATIC_INVITE                 /web/invite.html?user_id=         邀请用户（后接用户ID）
 *   STATIC_OPGUIDE                /web/opguide.html                 操作指南
 *   CHECK_IN                      /web/check_ins.html?token=&user_id= 每日签到
 * </pre>
 */
public class ApiUrl {

    /** 接口根地址 */
    public static final String SERVER = System.getProperty("ipaikuaidi.server", "http://127.0.0.1:8080");

    private static final String API = SERVER + "/express";
    private static final String WEB = SERVER + "/web";

    /*------------------------登录/用户-------------------*/
    public static final String MSG_SEND_NEW = API + "/sms/send";
    public static final String REGISTER = API + "/login";
    public static final String JPUSH = API + "/user/push";
    public static final String ON_LINE = API + "/user/online";
    public static final String UPDATE_LOCATION = API + "/user/location";
    public static final String GETINFO = API + "/user/info";
    public static final String QUERY_USER_STATUS = API + "/user/status";

    /*------------------------入职/实名-------------------*/
    public static final String BRANCHLIST = API + "/branch/list";
    public static final String GETCOMPANYLIST = API + "/company/list";
    public static final String FREQUENT_COMPANY = API + "/company/frequent";
    public static final String REGISTER_API = API + "/register/submit";
    public static final String REGISTER_INFO = API + "/register/info";
    public static final String USERCOLLECTUSERDATA = API + "/user/update";
    public static final String USERCOLLECTUSERHEAD = API + "/user/head";
    public static final String USERCOLLECT_USERIMAGE = API + "/user/image";
    public static final String REALNAME = API + "/realname/submit";
    public static final String REALNAME_INFO = API + "/realname/info";
    public static final String REALNAME_UPLOAD = API + "/realname/upload";

    /*------------------------订单-------------------*/
    public static final String SHIPORDER_FINDORDERS = API + "/order/near";
    public static final String SHIPORDER_TAKEORDER = API + "/order/take";
    public static final String CHECKUNCOMPLETEDORDER = API + "/order/uncompleted";
    public static final String SHIPORDER_GETORDERSBYCOURIER = API + "/order/list";
    public static final String SHIPORDER_DELETE = API + "/order/delete";
    public static final String SHIP = API + "/order/ship";
    public static final String GET_PACKAGE = API + "/order/package";
    public static final String GETPRICE = API + "/order/price";
    public static final String SHIP_REPORT = API + "/order/report";
    public static final String DYNAMIC_TIMERERIOD = API + "/order/period";
    public static final String REPORT_DATA = API + "/report/data";

    /*------------------------钱包-------------------*/
    public static final String GETWALLET = API + "/wallet/info";
    public static final String GETMONEY = API + "/wallet/withdraw";
    public static final String BANK_NUMBER = API + "/wallet/bank";

    /*------------------------消息/活动/分享/其它-------------------*/
    public static final String INFORM_LIST = API + "/message/list";
    public static final String INFORM_SORT_LIST = API + "/message/sort";
    public static final String MSG_GETLIST = API + "/message/all";
    public static final String ACTIVITYS = API + "/activity/list";
    public static final String SHARE_INFO = API + "/share/info";
    public static final String SHAREREWARD = API + "/share/reward";
    public static final String STARTPAGE = API + "/startpage";
    public static final String UPDATE_VERSION = API + "/version/update";

    /*------------------------网页-------------------*/
    public static final String CLAUSES = WEB + "/clauses.html";
    public static final String GUIDE = WEB + "/guide.html";
    public static final String REWARD = WEB + "/reward.html";
    /** 后接用户ID */
    public static final String STATIC_INVITE = WEB + "/invite.html?user_id=";
    public static final String STATIC_OPGUIDE = WEB + "/opguide.html";
    /** 每日签到（后接 ?token=&user_id=） */
    public static final String CHECK_IN = WEB + "/check_ins.html";
}
