/*
 * Holds a courier's profile as returned by the detail request and by login, mixing two public
 * fields read directly with private fields behind getters and setters. Several yes/no values
 * arrive as 0/1 integers, and the boolean helpers at the end turn them into booleans by comparing
 * with 1. Numeric fields default to 0 and string fields to null when the response leaves them out.
 */
package net.brarinia.courier.bean;

/**
 * 快递员详情 (/courier/detail; 登录时同样返回, 另含 user_id 和 token)
 */
public class UserDetailBean extends JavaBean {
    /**
     * Public and read without getters, unlike every field below; user_realname is a separate field
     * from realname.
     */
    public String user_realname;// 姓名 (名片上显示)
    public String branch_name;// 网点名称

    /**
     * Per the class comment only the login response carries user_id and token, so for a plain
     * detail response these stay null.
     */
    private String user_id;// 用户id
    private String token;// 令牌
    private String username;// 登录名(手机号)
    private String phone;// 手机号
    private String realname;// 真实姓名
    private String avatar;// 头像
    /**
     * Nothing here checks the range; any number the server sends is stored and returned as is.
     */
    private int auth_status;// 认证状态 0未认证 1已认证 2审核中 3未通过
    private String auth_result;// 审核结果说明
    private String idcard_no;// 身份证号
    private String express_code;// 快递公司code
    private String express_name;// 快递公司
    private String job_no;// 工号
    private String province_name;// 省
    private String city_name;// 市
    private String district_name;// 区
    private String district_code;// 区code
    private float total_income;// 累计收入
    private int order_number;// 累计订单
    /**
     * Stored as a float here, while PurseInfo carries the wallet amounts as server-formatted
     * strings.
     */
    private float account_total;// 钱包余额
    private int binded_user_count;// 邀请用户数
    /**
     * No boolean helper exists for this flag, so callers compare with 1 themselves.
     */
    private int is_paypwd;// 是否设置支付密码：1是 0 否
    private int is_pwd;// 是否设置登录密码：1是 0 否
    /**
     * Read by both isOnline and isOnlines.
     */
    private int isonline;// 是否上班：1是 0 否
    private String push_id;// 推送别名
    private String total_recommend_reward_text;// 邀请奖励
    private String recommend_count_last_week_text;// 上周邀请

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getAuth_result() {
        return auth_result;
    }

    public void setAuth_result(String auth_result) {
        this.auth_result = auth_result;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public void setIdcard_no(String idcard_no) {
        this.idcard_no = idcard_no;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getJob_no() {
        return job_no;
    }

    public void setJob_no(String job_no) {
        this.job_no = job_no;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public float getTotal_income() {
        return total_income;
    }

    public void setTotal_income(float total_income) {
        this.total_income = total_income;
    }

    public int getOrder_number() {
        return order_number;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }

    public float getAccount_total() {
        return account_total;
    }

    public void setAccount_total(float account_total) {
        this.account_total = account_total;
    }

    public int getBinded_user_count() {
        return binded_user_count;
    }

    public void setBinded_user_count(int binded_user_count) {
        this.binded_user_count = binded_user_count;
    }

    public int getIs_paypwd() {
        return is_paypwd;
    }

    public void setIs_paypwd(int is_paypwd) {
        this.is_paypwd = is_paypwd;
    }

    public int getIs_pwd() {
        return is_pwd;
    }

    public void setIs_pwd(int is_pwd) {
        this.is_pwd = is_pwd;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getTotal_recommend_reward_text() {
        return total_recommend_reward_text;
    }

    public void setTotal_recommend_reward_text(String total_recommend_reward_text) {
        this.total_recommend_reward_text = total_recommend_reward_text;
    }

    public String getRecommend_count_last_week_text() {
        return recommend_count_last_week_text;
    }

    public void setRecommend_count_last_week_text(String recommend_count_last_week_text) {
        this.recommend_count_last_week_text = recommend_count_last_week_text;
    }

    /**
     * 是否设置了登录密码
     */
    public boolean isPwd() {
        // Only exactly 1 counts as set; 0, a missing field (default 0) or any other number gives
        // false.
        return is_pwd == 1;
    }

    /**
     * 是否上班
     */
    public boolean isOnline() {
        // Only exactly 1 means on duty; for example, isonline 2 returns false.
        return isonline == 1;
    }

    /**
     * 是否上班 (接收订单推送)
     */
    public boolean isOnlines() {
        // Reads the same field with the same test as isOnline, so the two always return the same
        // value.
        return isonline == 1;
    }
}
