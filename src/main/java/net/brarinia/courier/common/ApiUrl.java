package net.brarinia.courier.common;

/**
 * 接口地址 (拼在 Constant.API_IP 后面).
 * 所有请求都走 HttpRequestUtils.post(params, Constant.KEY_SECRET, cb): 参数放在查询串里并签名 (signature),
 * 登录后的接口另带查询参数 user_id, token. 返回 {code:200, msg, time, data}.
 * 会话失效返回 10000999 / 10001005 / 10001006.
 *
 * 账号
 *   /courier/sms/send            mobile, type                      短信验证码 (未登录; type 见 Constant.SMSType)
 *   /courier/sms/verify          mobile, code, type                验证短信
 *   /courier/register            mobile, password, code            注册
 *   /courier/login               mobile, password                  密码登录 -> UserDetailBean (含 user_id, token)
 *   /courier/login/sms           mobile, code                      验证码登录 -> UserDetailBean (含 user_id, token)
 *   /courier/password/forget     mobile, password, code            忘记密码
 *   /courier/sms/send_sign       type [, mobile | idcard_no]       短信验证码 (已登录; 发到 mobile, 没有时发到当前手机;
 *                                                                  set_payment_code 时带 idcard_no 须与实名一致)
 *   /courier/sms/verify_sign     code, type                        验证短信 (已登录, 当前手机)
 *   /courier/password/change     password, code                    修改密码 (已登录, 验证码为 change_password 类型)
 *   /courier/mobile/change       code, mobile, new_code            更换手机号: 旧手机验证码, 新手机号, 新手机验证码
 *   /courier/detail                                                快递员详情 -> UserDetailBean
 *   /courier/online              isonline (1/0)                    上下班 -> {isonline, user_id}
 *   /courier/logout                                                退出登录 (令牌作废, 下班)
 * 认证
 *   /courier/sendreceipt                                           省市区 -> kelvin.views.selector.Address
 *   /courier/company/list                                          快递公司 -> Paging<Company>
 *   /courier/express/branch      express_code, district_code       网点 -> Items<ExpressBranch>
 *   /courier/attestation/info    realname, idcard_no, district_code, express_code, job_no, tel, branch_id
 *   /courier/attestation/upload  type (1正面 2反面 3手持), 文件 body part "file" -> {url}
 *   /courier/attestation/idcard  front_img, reverse_img, hand_img
 * 订单
 *   /courier/today                                                 今日统计 -> TodayInfo
 *   /courier/order/near          lng, lat                          附近订单 -> OrderNearBean
 *   /courier/order/accept        order_id                          抢单/接受指派 -> OrderAccept
 *   /courier/order/refuse        order_id                          拒绝指派
 *   /courier/order/uncompleted                                     待完成 -> OrderUncomplletedBean
 *   /courier/order/take          order_id, weight, code, pack_fee, pack_type(JSON 数组)  取件 -> OrderUncomplleted
 *   /courier/express/company                                       物流公司 -> CompanyItems
 *   /courier/order/deliver       order_id, express_code, tracking_no  发货 -> OrderDone
 *   /courier/order/detail        order_id                          订单详情 -> OrderDone
 *   /courier/order/history/today page                              今日历史 -> OrderHistory
 *   /courier/order/history/all   page                              全部历史 -> OrderHistory
 * 打印机 / 电子面单
 *   /courier/printer/company                                       可打印的快递公司 -> ItemsWTF<PrinterCompany>
 *   /courier/printer/waybill     surface_id, order_id              面单数据 -> PrinterData
 *   /courier/printer/devices                                       支持的打印机 -> List<PrinterDevice>
 *   /courier/surface/list                                          电子面单账号 -> List<PrinterTemplate>
 *   /courier/surface/del         surface_ids (JSON 数组)
 *   /courier/surface/type                                          面单类型 -> List<PrinterTemplateType>
 *   /courier/surface/detail      surface_id [, express_code]       面单配置 -> PrinterTemplateInfo
 *   /courier/surface/templates   surface_id                        模板 -> ItemsWTF<TemplatePicture>
 *   /courier/surface/branch      surface_id                        网点 -> ItemsWTF<Branch>
 *   /courier/surface/save        surface_id, surface_branch_id, surface_template_id
 * 钱包
 *   /courier/account/index                                         钱包 -> PurseInfo
 *   /courier/account/statement   page                              明细 -> Items<PurseDetail>
 *   /courier/account/ways                                          提现方式 -> Ways
 *   /courier/account/paypwd      idcard_no, code, paypwd           设置支付密码
 *   /courier/account/withdraw    paypwd, amount, type (0支付宝 2银行卡) [, card_id]  提现 -> Withdraw
 *   /courier/alipay/auth                                           支付宝授权串 -> {sign_str}
 *   /courier/alipay/bind         auth_result (支付宝返回的 result)  绑定支付宝 -> Alipay
 *   /courier/bank/list                                             银行 -> Items<Bank>
 *   /courier/bank/add            card_no, bank_id, subbranch       添加银行卡 -> AddCard {card}
 *   /courier/bank/unbind         card_id                           解绑银行卡
 * 个人 / 消息 / 广告 / 系统
 *   /courier/recommend/record    record_id                         邀请记录 -> InvitedDetailRequest
 *   /courier/message/list        page                              消息 -> Items<MessageInfo>
 *   /courier/message/read        message_id                        标记已读
 *   /courier/message/unread                                        未读数 -> MessageUnread
 *   /courier/advert                                                广告 -> List<Advert>
 *   /courier/feedback            content                           意见反馈
 *   /courier/version             version_code                      版本检查 -> UpdateInfo
 *   /courier/location            body: lng, lat (不签名)           位置上传 -> {location_time 秒, location_distance 米}
 * 网页 (同一服务器)
 *   /web/guide.html, /web/legal.html, /web/surface_help.html, /web/withdraw.html,
 *   /web/share.html?user_id=, /web/order.html?user_id=
 */
public class ApiUrl {

    /*------------------------账号-------------------*/
    public static final String SMS_SEND = "/courier/sms/send";
    public static final String SMS_VERIFY = "/courier/sms/verify";
    public static final String REGISTER = "/courier/register";
    public static final String LOGIN = "/courier/login";
    public static final String LOGIN_SMS = "/courier/login/sms";
    public static final String FORGET_PASSWORD = "/courier/password/forget";
    public static final String SMS_SEND_SIGN = "/courier/sms/send_sign";
    public static final String SMS_VERIFY_SIGN = "/courier/sms/verify_sign";
    public static final String CHANGE_PASSWORD = "/courier/password/change";
    public static final String CHANGE_MOBILE = "/courier/mobile/change";
    public static final String COURIER_DETAIL = "/courier/detail";
    public static final String ONLINE = "/courier/online";
    public static final String LOGOUT = "/courier/logout";

    /*------------------------认证-------------------*/
    public static final String SENDRECEIPT = "/courier/sendreceipt";
    public static final String COMPANY_LIST = "/courier/company/list";
    public static final String EXPRESS_BRANCH = "/courier/express/branch";
    public static final String ATTESTATION_INFO = "/courier/attestation/info";
    public static final String ATTESTATION_UPLOAD = "/courier/attestation/upload";
    public static final String ATTESTATION_IDCARD = "/courier/attestation/idcard";

    /*------------------------订单-------------------*/
    public static final String TODAY = "/courier/today";
    public static final String ORDER_NEAR = "/courier/order/near";
    public static final String ORDER_ACCEPT = "/courier/order/accept";
    public static final String ORDER_REFUSE = "/courier/order/refuse";
    public static final String ORDER_UNCOMPLETED = "/courier/order/uncompleted";
    public static final String ORDER_TAKE = "/courier/order/take";
    public static final String EXPRESS_COMPANY = "/courier/express/company";
    public static final String ORDER_DELIVER = "/courier/order/deliver";
    public static final String ORDER_DETAIL = "/courier/order/detail";
    public static final String HISTORY_TODAY = "/courier/order/history/today";
    public static final String HISTORY_ALL = "/courier/order/history/all";

    /*------------------------打印机 / 电子面单-------------------*/
    public static final String PRINTER_COMPANY = "/courier/printer/company";
    public static final String PRINTER_WAYBILL = "/courier/printer/waybill";
    public static final String PRINTER_DEVICES = "/courier/printer/devices";
    public static final String SURFACE_LIST = "/courier/surface/list";
    public static final String SURFACE_DEL = "/courier/surface/del";
    public static final String SURFACE_TYPE = "/courier/surface/type";
    public static final String SURFACE_DETAIL = "/courier/surface/detail";
    public static final String SURFACE_TEMPLATES = "/courier/surface/templates";
    public static final String SURFACE_BRANCH = "/courier/surface/branch";
    public static final String SURFACE_SAVE = "/courier/surface/save";

    /*------------------------钱包-------------------*/
    public static final String ACCOUNT_INDEX = "/courier/account/index";
    public static final String ACCOUNT_STATEMENT = "/courier/account/statement";
    public static final String ACCOUNT_WAYS = "/courier/account/ways";
    public static final String ACCOUNT_PAYPWD = "/courier/account/paypwd";
    public static final String ACCOUNT_WITHDRAW = "/courier/account/withdraw";
    public static final String ALIPAY_AUTH = "/courier/alipay/auth";
    public static final String ALIPAY_BIND = "/courier/alipay/bind";
    public static final String BANK_LIST = "/courier/bank/list";
    public static final String BANK_ADD = "/courier/bank/add";
    public static final String BANK_UNBIND = "/courier/bank/unbind";

    /*------------------------个人 / 消息 / 系统-------------------*/
    public static final String RECOMMEND_RECORD = "/courier/recommend/record";
    public static final String MESSAGE_LIST = "/courier/message/list";
    public static final String MESSAGE_READ = "/courier/message/read";
    public static final String MESSAGE_UNREAD = "/courier/message/unread";
    public static final String ADVERT = "/courier/advert";
    public static final String FEEDBACK = "/courier/feedback";
    public static final String VERSION = "/courier/version";
    public static final String UPDATE_LOCATION = "/courier/location";

    /*------------------------网页-------------------*/
    /** 分享页, 后接用户id */
    public static final String WEB_SHARE = Constant.API_IP + "/web/share.html?user_id=";
    /** 下单页 (二维码), 后接用户id */
    public static final String WEB_ORDER = Constant.API_IP + "/web/order.html?user_id=";
}
