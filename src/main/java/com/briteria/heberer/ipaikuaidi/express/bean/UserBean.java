/*
 * Holds one user or courier profile, both as parsed data and as a row of the userBean table
 * through xUtils database annotations. Most accessors pass fields straight through, but several
 * getters reshape what they return. Reward amounts and online time become two-decimal strings,
 * level becomes a one-decimal string, and sex collapses to a two-way label. Nickname, image URL
 * and the image list are filled in when their stored value is absent or relative. Setters store
 * raw values, so a value read through one of those getters is not in the form its setter expects.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "userBean")
public class UserBean extends BaseBean {

    @Column(name = "nickname")
    private String nickname;             //用户昵称
    @Column(name = "tel")
    private String tel;                  //手机号
    @Column(name = "sex")
    private String sex;                  // 性别 0:男生 其他:女生
    private String password;
    private String image_url;
    @Column(name = "level")
    private String level;
    private String logintime;           //登陆时间
    private String compellation;       //是否通过实名认证 0:未审核 1:通过 2 正在审核 3：审核不通过
    private String state;
    @Column(name = "online")
    private int online;
    @Column(name = "single_num_show")
    private int single_num_show;
    @Column(name = "is_more_single")
    private int is_more_single;             //是否支持多笔做单，1-不支持 2-支持
    private int is_inside;                  //0-站外员工 1-站内员工 2-非认证
    @Column(name = "courier_company")
    private String courier_company;          //0-顺丰员工 1-企业员工
    private float lat;                       //上线纬度
    private float lng;                       //上线经度
    @Column(name = "courier_company_code")
    private String courier_company_code;     //0：顺丰速运 1：京东快递 2：菜鸟速递
    @Column(name = "courier_department")
    private String courier_department;       //部门ID
    @Column(name = "courier_job_id")
    private String courier_job_id;
    private List<ImageEntity> image;
    /**
     * uid is the primary key (isId = true); id is a separate ordinary column, not the key.
     */
    @Column(name = "uid", isId = true)
    private int uid;
    @Column(name = "id")
    private int id;
    private String birthday;
    private String integral;             //积分
    private String coupon;               //优惠券
    private String collect;
    private String registrationtime;    //注册时间
    private String order_number;        //历史订单数
    @Column(name = "business_hall")
    private String business_hall;            //营业厅
    private String rank;                       //排名
    private String good_rate;                   //好评率
    /**
     * reward_total, reward_last_month and reward_last_day are kept as float, but their getters
     * return rounded strings and their setters take a Long, so a value cannot be copied from
     * getter to setter directly.
     */
    private float reward_total;                 //待收佣金
    private float reward_last_month;              //上月酬劳
    private float reward_last_day;
    private float reward_sum;
    private float receive_rate;

    private String vtime;               //验证码的有效时间
    private String makenumber;          //下单手机号
    private String distinguish;         //黑人
    private String token;
    private String channel_type;        //客户渠道类型:
    private String channel_id;          //客户渠道
    private String states;
    private String user_moods;          //用户的情绪值
    private String user_punctuality;    //用户准时性
    private String user_major;          //用户专业度
    @Column(name = "balance")
    private String balance;                 //余额
    private String logintype;           //活体识别:0-未认证 1-已认证
    private String jobnumber;           //员工工号
    private String serveraddress;       //员工寄存点
    @Column(name = "id_card_number")
    private String id_card_number;    //身份证号码
    @Column(name = "code")
    private String code;                    //员工编号
    /**
     * getOnlinetime divides this count by 3600 to report hours; the setter stores it unchanged.
     */
    private int onlinetime;
    private String no_payment_number;
    private int total;
    private String status;

    /**
     * Unlike the reward_total, reward_last_month and reward_last_day getters, this returns the raw
     * float without rounding.
     */
    public float getReward_sum() {
        return reward_sum;
    }

    public void setReward_sum(float reward_sum) {
        this.reward_sum = reward_sum;
    }

    //获取在线时间（小时）
    public String getOnlinetime() {
        // Dividing by 3600.0 forces floating-point division; integer division by 3600 would turn
        // 5400 into 1 instead of 1.5. For example, 5400 becomes 1.5 and then rounds to "1.50",
        // while 0 takes the int branch and prints "0.00".
        BigDecimal b = new BigDecimal(onlinetime == 0 ? 0 : (onlinetime / 3600.0));
        // setScale with HALF_UP always yields exactly two decimals, and concatenating with ""
        // turns the BigDecimal into its plain decimal text.
        return b.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getReceive_rate() {
        return receive_rate;
    }

    public void setReceive_rate(float receive_rate) {
        this.receive_rate = receive_rate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOnlinetime(int onlinetime) {
        this.onlinetime = onlinetime;
    }

    public String getImage_url() {
        // Prepends Constant.SERVERS_IP to the stored path on every read, so the setter must
        // receive the relative path; passing back a value from this getter would repeat the
        // prefix.
        return Constant.SERVERS_IP + image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getGood_rate() {
        return good_rate;
    }

    public void setGood_rate(String good_rate) {
        this.good_rate = good_rate;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    //待收佣金
    public String getReward_total() {
        // new BigDecimal(float) widens the value to double and keeps its exact binary value before
        // rounding. For example, 0.125f is exact, so HALF_UP gives "0.13". Zero takes the int
        // constructor and yields "0.00".
        BigDecimal b = new BigDecimal(reward_total == 0 ? 0 : reward_total);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
    }

    /**
     * The Long is unboxed and widened to float, so the argument must not be null or a
     * NullPointerException is thrown.
     */
    public void setReward_total(Long reward_total) {
        this.reward_total = reward_total;
    }

    public String getReward_last_month() {
        // Same two-decimal HALF_UP formatting as getReward_total.
        BigDecimal b = new BigDecimal(reward_last_month == 0 ? 0 : reward_last_month);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
    }

    /**
     * Same unboxing rule as setReward_total: a null Long throws NullPointerException.
     */
    public void setReward_last_month(Long reward_last_month) {
        this.reward_last_month = reward_last_month;
    }

    public String getBusiness_hall() {
        return business_hall;
    }

    public void setBusiness_hall(String business_hall) {
        this.business_hall = business_hall;
    }

    public int getSingle_num_show() {
        return single_num_show;
    }

    public void setSingle_num_show(int single_num_show) {
        this.single_num_show = single_num_show;
    }

    public int getIs_more_single() {
        return is_more_single;
    }

    public void setIs_more_single(int is_more_single) {
        this.is_more_single = is_more_single;
    }

    public String getReward_last_day() {
        // Same two-decimal HALF_UP formatting as getReward_total.
        BigDecimal b = new BigDecimal(reward_last_day == 0 ? 0 : reward_last_day);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
    }

    public void setReward_last_day(Long reward_last_day) {
        this.reward_last_day = reward_last_day;
    }

    public String getRank() {
        // Hands rank and the "--" text to ValidateUtils.getValue; the stored field is never
        // changed.
        return ValidateUtils.getValue(rank, "--");
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getCourier_company_code() {
        return courier_company_code;
    }

    public void setCourier_company_code(String courier_company_code) {
        this.courier_company_code = courier_company_code;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNickname() {
        // When ValidateUtils.isEmpty reports no nickname, the returned name comes from the phone
        // number through ValidateUtils.getMobile, and the field itself stays empty.
        return ValidateUtils.isEmpty(nickname) ? ValidateUtils.getMobile(tel) : nickname;
    }

    public String getNo_payment_number() {
        return no_payment_number;
    }

    public void setNo_payment_number(String no_payment_number) {
        this.no_payment_number = no_payment_number;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public int getIs_inside() {
        return is_inside;
    }

    public void setIs_inside(int is_inside) {
        this.is_inside = is_inside;
    }

    public String getSex() {
        // Collapses the stored code to one of two labels. "0" or the character 男 give the male
        // label, and every other value, including "1" and null, gives the female label. This is
        // null-safe because equals is called on the literals.
        return ("0".equals(sex) || "男".equals(sex)) ? "男" : "女";
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        // Pattern ###.0 keeps exactly one fractional digit and allows no leading zero, using
        // DecimalFormat's default HALF_EVEN rounding and the default locale's separator. For
        // example, "4.56" becomes "4.6", "4" becomes "4.0" and "0.5" becomes ".5".
        DecimalFormat df = new DecimalFormat("###.0");
        String s = "0";
        try {
            // A null or non-numeric level makes Double.valueOf throw; the empty catch then leaves
            // the fallback "0", which, unlike formatted results, has no decimal part.
            s = df.format(Double.valueOf(level));
        } catch (Exception e) {
        }
        return s;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getRegistrationtime() {
        return registrationtime;
    }

    public void setRegistrationtime(String registrationtime) {
        this.registrationtime = registrationtime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVtime() {
        return vtime;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getJobnumber() {
        return jobnumber;
    }

    public void setJobnumber(String jobnumber) {
        this.jobnumber = jobnumber;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public String getMakenumber() {
        return makenumber;
    }

    public void setMakenumber(String makenumber) {
        this.makenumber = makenumber;
    }

    public String getUser_moods() {
        return user_moods;
    }

    public void setUser_moods(String user_moods) {
        this.user_moods = user_moods;
    }

    public String getCompellation() {
        return compellation;
    }

    public void setCompellation(String compellation) {
        this.compellation = compellation;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getUser_major() {
        return user_major;
    }

    public void setUser_major(String user_major) {
        this.user_major = user_major;
    }

    public String getUser_punctuality() {
        return user_punctuality;
    }

    public void setUser_punctuality(String user_punctuality) {
        this.user_punctuality = user_punctuality;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getServeraddress() {
        return serveraddress;
    }

    public void setServeraddress(String serveraddress) {
        this.serveraddress = serveraddress;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId_card_number() {
        return id_card_number;
    }

    public void setId_card_number(String id_card_number) {
        this.id_card_number = id_card_number;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getCourier_company() {
        // Returns "" whenever ValidateUtils.isEmpty reports the stored value empty, so callers
        // receive an empty string in that case.
        return ValidateUtils.isEmpty(courier_company)?"":courier_company;
    }

    public void setCourier_company(String courier_company) {
        this.courier_company = courier_company;
    }

    public String getCourier_department() {
        return courier_department;
    }

    public void setCourier_department(String courier_department) {
        this.courier_department = courier_department;
    }

    public String getCourier_job_id() {
        return courier_job_id;
    }

    public void setCourier_job_id(String courier_job_id) {
        this.courier_job_id = courier_job_id;
    }

    public List<ImageEntity> getImage() {
        // Lazily installs an empty ArrayList so callers receive a list instead of null; the field
        // itself is returned, so adding to it changes this bean.
        if (image == null) {
            setImage(new ArrayList<ImageEntity>());
        }
        return image;
    }

    public void setImage(List<ImageEntity> image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // The output is the literal prefix UserBean immediately followed, with no separator, by
        // this object's JSON from the shared GsonUtils instance.
        return "UserBean" + GsonUtils.getInstance().toJson(this);
    }
}
