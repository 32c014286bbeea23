/*
 * Holds the data of one express order as plain mutable fields, with three static nested holders:
 * UserBean and CourierBean for the two people attached to the order, and ShipOrderBean for each
 * shipment in its ship_order list. No method computes, validates or converts anything. Every
 * getter returns its field as last set, and every setter overwrites it. All scalar values,
 * including prices, coordinates, ids and times, are stored as String, so any arithmetic,
 * comparison or parsing happens in the calling code. A new instance starts with every field null,
 * including the user, the courier and the list, until the matching setter runs.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import java.util.List;

/**
 * Uses only the implicit no-argument constructor, so an instance is filled one setter at a time
 * and may be read while only partly filled. It does not override equals or hashCode, so two orders
 * with identical field values are still unequal and both survive in a HashSet. Duplicates must be
 * found by comparing fields such as id by hand.
 */
public class OrderUncompletedBean {

    /**
     * Order identifier as text; nothing here checks that it is non-null, non-empty or unique.
     */
    private String id;
    /**
     * Creation and update times are kept exactly as set and never parsed. A caller sorting orders
     * by these strings gets text order, which matches time order only if every value shares one
     * fixed-width format.
     */
    private String create_at;
    private String update_at;
    /**
     * coupon_id and user_id are plain strings. user_id is not tied to the nested user object, so
     * calling setUser with a UserBean whose id differs leaves both values in place and
     * disagreeing.
     */
    private String coupon_id;
    private String user_id;
    /**
     * price, courier_price, business_price and actual_price, plus fillin_receipt_price below, are
     * separate strings with no rule linking them, and changing one never updates another. Adding
     * them as strings concatenates, so "10" + "2.5" gives "102.5". A caller must parse each one,
     * for example with new BigDecimal(price), and handle null or non-numeric text, which makes
     * that parse throw.
     */
    private String price;
    private String courier_price;
    private String business_price;
    /**
     * courier_id and courier_gid are independent of the nested courier object. Setting either of
     * them does not fill or change the courier, and setting the courier does not change them.
     */
    private String courier_id;
    /**
     * This cash_payment and the cash_payment in each ShipOrderBean are different fields on
     * different objects, so the order-level value and the per-shipment values can differ.
     */
    private String cash_payment;
    private String type;
    /**
     * delete is a legal Java identifier because Java has no delete keyword, so the field and its
     * getDelete/setDelete pair compile under this name.
     */
    private String delete;
    private String courier_clearing;
    private String shop_clearing;
    /**
     * track_no is a single string per order, while each shipment in ship_order carries its own
     * ship_no; nothing here keeps them in step.
     */
    private String track_no;
    private String actual_price;
    /**
     * pingxx_token and pingxx_back below are stored as opaque text; this class neither reads nor
     * builds them.
     */
    private String pingxx_token;
    private String courier_type;
    private String courier_delete;
    /**
     * The flag is spelled fill_in_receipt but the matching amount is fillin_receipt_price, so
     * their getters are getFill_in_receipt and getFillin_receipt_price. Code that builds accessor
     * names from one spelling will miss the other.
     */
    private String fill_in_receipt;
    private String fillin_receipt_price;
    private String courier_time;
    /**
     * order_key is kept apart from id, and neither is derived from the other here.
     */
    private String order_key;
    private String courier_gid;
    /**
     * Order coordinates as strings, separate from the lat and lng held by the nested user and
     * courier, so the three objects can each hold a different position. A numeric distance needs
     * both values parsed first.
     */
    private String lat;
    private String lng;
    private String pingxx_back;
    /**
     * Order status as raw text. No set of allowed values is enforced, so any string, including
     * null, can be stored and later compared by the caller.
     */
    private String status;
    /**
     * Nested user record, null until setUser runs, so getUser().getTel() throws
     * NullPointerException on an order whose user was never set.
     */
    private UserBean user;

    /**
     * These accessors sit ahead of the courier field's declaration; member order inside a class
     * has no effect on behaviour.
     */
    public String getFill_in_receipt() {
        return fill_in_receipt;
    }

    public void setFill_in_receipt(String fill_in_receipt) {
        this.fill_in_receipt = fill_in_receipt;
    }

    /**
     * Nested courier record, null until setCourier runs, so callers reading courier details must
     * check for null first.
     */
    private CourierBean courier;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public String getCash_payment() {
        return cash_payment;
    }

    public void setCash_payment(String cash_payment) {
        this.cash_payment = cash_payment;
    }

    public String getShop_clearing() {
        return shop_clearing;
    }

    public void setShop_clearing(String shop_clearing) {
        this.shop_clearing = shop_clearing;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPingxx_token() {
        return pingxx_token;
    }

    public void setPingxx_token(String pingxx_token) {
        this.pingxx_token = pingxx_token;
    }

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_key() {
        return order_key;
    }

    public void setOrder_key(String order_key) {
        this.order_key = order_key;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCourier_clearing() {
        return courier_clearing;
    }

    public void setCourier_clearing(String courier_clearing) {
        this.courier_clearing = courier_clearing;
    }

    public String getCourier_gid() {
        return courier_gid;
    }

    public void setCourier_gid(String courier_gid) {
        this.courier_gid = courier_gid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getFillin_receipt_price() {
        return fillin_receipt_price;
    }

    public void setFillin_receipt_price(String fillin_receipt_price) {
        this.fillin_receipt_price = fillin_receipt_price;
    }

    public String getPingxx_back() {
        return pingxx_back;
    }

    public void setPingxx_back(String pingxx_back) {
        this.pingxx_back = pingxx_back;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored CourierBean itself, not a copy, so changes made through the returned
     * object are seen by every later getCourier call on this order.
     */
    public CourierBean getCourier() {
        return courier;
    }

    /**
     * Stores the caller's reference, so the caller and this order then share one CourierBean;
     * passing null clears it.
     */
    public void setCourier(CourierBean courier) {
        this.courier = courier;
    }

    public String getCourier_delete() {
        return courier_delete;
    }

    public void setCourier_delete(String courier_delete) {
        this.courier_delete = courier_delete;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getCourier_price() {
        return courier_price;
    }

    public void setCourier_price(String courier_price) {
        this.courier_price = courier_price;
    }

    public String getCourier_time() {
        return courier_time;
    }

    public void setCourier_time(String courier_time) {
        this.courier_time = courier_time;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Stores the price text exactly: setPrice("12.50") followed by getPrice() returns "12.50" with
     * no rounding or trimming, and " 12.50" would keep its leading space.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getCourier_type() {
        return courier_type;
    }

    public void setCourier_type(String courier_type) {
        this.courier_type = courier_type;
    }

    public String getTrack_no() {
        return track_no;
    }

    public void setTrack_no(String track_no) {
        this.track_no = track_no;
    }

    /**
     * The returned UserBean is the stored object, as with getCourier, so editing it edits this
     * order's user.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getBusiness_price() {
        return business_price;
    }

    public void setBusiness_price(String business_price) {
        this.business_price = business_price;
    }


    /**
     * Shipments of this order. The field starts null rather than as an empty list, so a caller
     * looping over getShip_order() must handle null. An empty list and null are distinct states,
     * and this class never converts one into the other.
     */
    private List<ShipOrderBean> ship_order;

    /**
     * Returns the stored list itself, so calling add, remove or sort on the result changes this
     * order's shipments directly.
     */
    public List<ShipOrderBean> getShip_order() {
        return ship_order;
    }

    /**
     * Keeps the passed list by reference without copying, so later changes the caller makes to
     * that list appear here too. The list may hold null elements or the same ShipOrderBean twice,
     * since nothing checks.
     */
    public void setShip_order(List<ShipOrderBean> ship_order) {
        this.ship_order = ship_order;
    }

    /**
     * Static nested type, so it can be created with new OrderUncompletedBean.UserBean() without an
     * outer order. It carries 43 string fields, each with a getter and setter, and it shares no
     * base type with CourierBean even though their fields overlap.
     */
    public static class UserBean {

        /**
         * User id as text; it is not synchronized with the outer order's user_id.
         */
        private String id;
        private String token;
        /**
         * wx_openid is the one field here that CourierBean lacks, so copying a user's values into
         * a courier drops it.
         */
        private String wx_openid;
        /**
         * balance and integral are strings, so checks such as comparing a balance with a price
         * need both values parsed first.
         */
        private String balance;
        private String code;
        private String nickname;
        private String compellation;
        private String tel;
        private String password;
        private String image_url;
        private String sex;
        private String user_punctuality;
        private String coupon;
        /**
         * logintime, logintype, registrationtime, vtime, lastonlinetime and onlinetime are kept as
         * unparsed text, with no rule tying one to another.
         */
        private String logintime;
        private String logintype;
        private String jpush_id;
        private String vtime;
        private String registrationtime;
        private String level;
        private String user_major;
        private String integral;
        private String channel_type;
        private String channel_id;
        /**
         * status, state and states are three independent fields; setting one leaves the other two
         * unchanged.
         */
        private String status;
        private String collect;
        private String user_moods;
        private String state;
        private String states;
        private String serveraddress;
        private String courier_department;
        private String courier_company;
        private String courier_company_code;
        private String lastonlinetime;
        /**
         * Coordinates of this user record, separate from the order's own lat and lng.
         */
        private String lng;
        private String lat;
        private String birthday;

        /**
         * makenumber is declared apart from the other fields but behaves like them: it is null by
         * default and replaced wholesale by its setter.
         */
        private String makenumber;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getCompellation() {
            return compellation;
        }

        public void setCompellation(String compellation) {
            this.compellation = compellation;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStates() {
            return states;
        }

        public void setStates(String states) {
            this.states = states;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getVtime() {
            return vtime;
        }

        public void setVtime(String vtime) {
            this.vtime = vtime;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * online is declared among the methods. Placement does not matter, and it starts as null
         * like the fields above.
         */
        private String online;

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getCourier_department() {
            return courier_department;
        }

        public void setCourier_department(String courier_department) {
            this.courier_department = courier_department;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getCourier_company() {
            return courier_company;
        }

        public void setCourier_company(String courier_company) {
            this.courier_company = courier_company;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getLogintime() {
            return logintime;
        }

        public void setLogintime(String logintime) {
            this.logintime = logintime;
        }

        public String getRegistrationtime() {
            return registrationtime;
        }

        public void setRegistrationtime(String registrationtime) {
            this.registrationtime = registrationtime;
        }

        public String getUser_punctuality() {
            return user_punctuality;
        }

        public void setUser_punctuality(String user_punctuality) {
            this.user_punctuality = user_punctuality;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getServeraddress() {
            return serveraddress;
        }

        public void setServeraddress(String serveraddress) {
            this.serveraddress = serveraddress;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCourier_company_code() {
            return courier_company_code;
        }

        public void setCourier_company_code(String courier_company_code) {
            this.courier_company_code = courier_company_code;
        }

        public String getUser_major() {
            return user_major;
        }

        public void setUser_major(String user_major) {
            this.user_major = user_major;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_moods() {
            return user_moods;
        }

        public void setUser_moods(String user_moods) {
            this.user_moods = user_moods;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getJpush_id() {
            return jpush_id;
        }

        public void setJpush_id(String jpush_id) {
            this.jpush_id = jpush_id;
        }

        public String getLastonlinetime() {
            return lastonlinetime;
        }

        public void setLastonlinetime(String lastonlinetime) {
            this.lastonlinetime = lastonlinetime;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(String channel_type) {
            this.channel_type = channel_type;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        /**
         * jobnumber and the four fields declared after it exist in both UserBean and CourierBean
         * with the same names. A method taking a UserBean still cannot accept a CourierBean, so
         * code handling both must be written once per type.
         */
        private String jobnumber;

        public String getJobnumber() {
            return jobnumber;
        }

        public void setJobnumber(String jobnumber) {
            this.jobnumber = jobnumber;
        }

        /**
         * courier_job_id, gid, distinguish and onlinetime are plain strings, changed only through
         * their own setters.
         */
        private String courier_job_id;
        private String gid;
        private String distinguish;
        private String onlinetime;

        public String getCourier_job_id() {
            return courier_job_id;
        }

        public void setCourier_job_id(String courier_job_id) {
            this.courier_job_id = courier_job_id;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getDistinguish() {
            return distinguish;
        }

        public void setDistinguish(String distinguish) {
            this.distinguish = distinguish;
        }

        public String getLogintype() {
            return logintype;
        }

        public void setLogintype(String logintype) {
            this.logintype = logintype;
        }

        public String getOnlinetime() {
            return onlinetime;
        }

        public void setOnlinetime(String onlinetime) {
            this.onlinetime = onlinetime;
        }

        public String getWx_openid() {
            return wx_openid;
        }

        public void setWx_openid(String wx_openid) {
            this.wx_openid = wx_openid;
        }

        public String getMakenumber() {
            return makenumber;
        }

        public void setMakenumber(String makenumber) {
            this.makenumber = makenumber;
        }

        public String getCollect() {
            return collect;
        }

        public void setCollect(String collect) {
            this.collect = collect;
        }
    }

    /**
     * Static nested holder for the order's courier. Its 42 fields have the same names as
     * UserBean's, minus wx_openid, yet the two classes are unrelated types, so moving data between
     * them means copying each field by hand.
     */
    public static class CourierBean {

        /**
         * Courier id as text, independent of the outer order's courier_id and courier_gid.
         */
        private String id;
        private String token;
        private String balance;
        private String code;
        private String nickname;
        private String compellation;
        private String tel;
        private String password;
        private String image_url;
        private String sex;
        private String user_punctuality;
        private String coupon;
        private String logintime;
        private String logintype;
        private String jpush_id;
        private String vtime;
        private String registrationtime;
        private String level;
        private String user_major;
        private String integral;
        private String channel_type;
        private String channel_id;
        private String status;
        private String user_moods;
        private String state;
        private String states;
        private String serveraddress;
        private String courier_department;
        private String courier_company;
        private String courier_company_code;
        private String lastonlinetime;
        private String lng;
        private String lat;
        private String birthday;
        private String courier_job_id;
        private String jobnumber;
        private String gid;
        private String distinguish;
        private String onlinetime;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getCompellation() {
            return compellation;
        }

        public void setCompellation(String compellation) {
            this.compellation = compellation;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStates() {
            return states;
        }

        public void setStates(String states) {
            this.states = states;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getVtime() {
            return vtime;
        }

        public void setVtime(String vtime) {
            this.vtime = vtime;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * online is declared among the accessors, as in UserBean, and still starts as null.
         */
        private String online;

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getCourier_department() {
            return courier_department;
        }

        public void setCourier_department(String courier_department) {
            this.courier_department = courier_department;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getCourier_company() {
            return courier_company;
        }

        public void setCourier_company(String courier_company) {
            this.courier_company = courier_company;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getLogintime() {
            return logintime;
        }

        public void setLogintime(String logintime) {
            this.logintime = logintime;
        }

        public String getRegistrationtime() {
            return registrationtime;
        }

        public void setRegistrationtime(String registrationtime) {
            this.registrationtime = registrationtime;
        }

        public String getUser_punctuality() {
            return user_punctuality;
        }

        public void setUser_punctuality(String user_punctuality) {
            this.user_punctuality = user_punctuality;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getServeraddress() {
            return serveraddress;
        }

        public void setServeraddress(String serveraddress) {
            this.serveraddress = serveraddress;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCourier_company_code() {
            return courier_company_code;
        }

        public void setCourier_company_code(String courier_company_code) {
            this.courier_company_code = courier_company_code;
        }

        public String getUser_major() {
            return user_major;
        }

        public void setUser_major(String user_major) {
            this.user_major = user_major;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUser_moods() {
            return user_moods;
        }

        public void setUser_moods(String user_moods) {
            this.user_moods = user_moods;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getJpush_id() {
            return jpush_id;
        }

        public void setJpush_id(String jpush_id) {
            this.jpush_id = jpush_id;
        }

        public String getLastonlinetime() {
            return lastonlinetime;
        }

        public void setLastonlinetime(String lastonlinetime) {
            this.lastonlinetime = lastonlinetime;
        }

        public String getChannel_type() {
            return channel_type;
        }

        public void setChannel_type(String channel_type) {
            this.channel_type = channel_type;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getJobnumber() {
            return jobnumber;
        }

        public void setJobnumber(String jobnumber) {
            this.jobnumber = jobnumber;
        }

        public String getCourier_job_id() {
            return courier_job_id;
        }

        public void setCourier_job_id(String courier_job_id) {
            this.courier_job_id = courier_job_id;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getDistinguish() {
            return distinguish;
        }

        public void setDistinguish(String distinguish) {
            this.distinguish = distinguish;
        }

        public String getLogintype() {
            return logintype;
        }

        public void setLogintype(String logintype) {
            this.logintype = logintype;
        }

        public String getOnlinetime() {
            return onlinetime;
        }

        public void setOnlinetime(String onlinetime) {
            this.onlinetime = onlinetime;
        }

        /**
         * makenumber and collect below are declared near the end of the class and behave like
         * every other field here.
         */
        private String makenumber;

        public String getMakenumber() {
            return makenumber;
        }

        public void setMakenumber(String makenumber) {
            this.makenumber = makenumber;
        }

        private String collect;

        public String getCollect() {
            return collect;
        }

        public void setCollect(String collect) {
            this.collect = collect;
        }
    }

    /**
     * Static nested holder for one shipment inside the order's ship_order list, with 17 string
     * fields and a getter and setter for each. It holds no reference to the enclosing order, and
     * order_id is a plain string that nothing compares with the outer id.
     */
    public static class ShipOrderBean {

        private String id;
        /**
         * weight and estimate_price are text, so totalling them across shipments requires parsing
         * each value. For example, "1.5" and "2" parse to a total of 3.5, while concatenating them
         * gives "1.52".
         */
        private String weight;
        private String express_type;
        private String estimate_price;
        /**
         * This cash_payment is per shipment and separate from the order-level field of the same
         * name; wopay beside it is likewise opaque text.
         */
        private String cash_payment;
        private String wopay;
        private String ship_no;
        /**
         * Sender and receiver each have a name, a phone, an address and a separate address detail.
         * Nothing combines address with address_detail, so a full address must be assembled by the
         * caller.
         */
        private String send_name;
        private String send_tel;
        private String send_address;
        private String send_address_detail;
        private String receive_name;
        private String receive_tel;
        private String receive_address;
        private String receive_address_detail;
        /**
         * Named created_at, whereas the order uses create_at, so the getters are getCreated_at
         * here and getCreate_at on the order.
         */
        private String created_at;
        private String order_id;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getReceive_address() {
            return receive_address;
        }

        public void setReceive_address(String receive_address) {
            this.receive_address = receive_address;
        }

        public String getCash_payment() {
            return cash_payment;
        }

        public void setCash_payment(String cash_payment) {
            this.cash_payment = cash_payment;
        }

        public String getReceive_address_detail() {
            return receive_address_detail;
        }

        public void setReceive_address_detail(String receive_address_detail) {
            this.receive_address_detail = receive_address_detail;
        }

        public String getReceive_name() {
            return receive_name;
        }

        public void setReceive_name(String receive_name) {
            this.receive_name = receive_name;
        }

        public String getExpress_type() {
            return express_type;
        }

        public void setExpress_type(String express_type) {
            this.express_type = express_type;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getSend_address() {
            return send_address;
        }

        public void setSend_address(String send_address) {
            this.send_address = send_address;
        }

        public String getSend_name() {
            return send_name;
        }

        public void setSend_name(String send_name) {
            this.send_name = send_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEstimate_price() {
            return estimate_price;
        }

        public void setEstimate_price(String estimate_price) {
            this.estimate_price = estimate_price;
        }

        public String getSend_tel() {
            return send_tel;
        }

        public void setSend_tel(String send_tel) {
            this.send_tel = send_tel;
        }

        public String getSend_address_detail() {
            return send_address_detail;
        }

        public void setSend_address_detail(String send_address_detail) {
            this.send_address_detail = send_address_detail;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getWopay() {
            return wopay;
        }

        public void setWopay(String wopay) {
            this.wopay = wopay;
        }

        public String getShip_no() {
            return ship_no;
        }

        public void setShip_no(String ship_no) {
            this.ship_no = ship_no;
        }

        public String getReceive_tel() {
            return receive_tel;
        }

        /**
         * Like every other setter in this file, it overwrites without validation, so null or an
         * empty string is stored as given.
         */
        public void setReceive_tel(String receive_tel) {
            this.receive_tel = receive_tel;
        }
    }
}
