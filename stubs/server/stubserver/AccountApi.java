/*
 * Stub backend (a stand-in for the product's server): account endpoints of the courier app.
 * Register (phone + password + SMS code), login by password or by SMS code, SMS send/verify (per
 * phone and purpose; signed-in variants send to the account's own phone), forgot/change password,
 * change mobile (old phone's code + new phone's code), logout, and the courier detail
 * (UserDetailBean). Also the admin hook that approves or refuses an attestation.
 */
package stubserver;

import java.util.Map;

public class AccountApi {
    // SMS purposes (Constant.SMSType)
    static final String REGISTER = "register", LOGIN = "login", FORGET_PASSWORD = "forget_password",
            CHANGE_PASSWORD = "change_password", CHANGE_MOBILE = "change_mobile", SET_PAYMENT_CODE = "set_payment_code";

    private final StubServer s;
    private final Store st;

    AccountApi(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    // ---- rules ----

    static String phone(Req r, String... names) {
        String p = r.str(names).replace(" ", "");
        if (!p.matches("1\\d{10}")) throw new ApiException(Codes.BAD_PHONE, "手机号格式不正确");
        return p;
    }

    static String password(Req r, String... names) {
        String p = r.str(names);
        if (p.length() < 6 || p.length() > 32) throw new ApiException(Codes.WEAK_PASSWORD, "密码长度应为6-32位");
        return p;
    }

    Store.Account known(String phone) {
        Store.Account a = st.byPhone(phone);
        if (a == null) throw new ApiException(Codes.PHONE_UNKNOWN, "该手机号未注册");
        return a;
    }

    static String smsType(Req r) {
        String t = r.str("type");
        switch (t) {
            case REGISTER:
            case LOGIN:
            case FORGET_PASSWORD:
            case CHANGE_PASSWORD:
            case CHANGE_MOBILE:
            case SET_PAYMENT_CODE:
                return t;
            default:
                throw new ApiException(Codes.BAD_PARAM, "未知的验证码类型 " + t);
        }
    }

    /** Sends a code to a phone given in the request (not signed in). */
    Object sendSms(Req r) {
        String phone = phone(r, "phone", "mobile");
        String type = smsType(r);
        switch (type) {
            case REGISTER:
                if (st.byPhone(phone) != null) throw new ApiException(Codes.PHONE_TAKEN, "该手机号已注册,请直接登录");
                break;
            case LOGIN:
            case FORGET_PASSWORD:
            case CHANGE_PASSWORD:
                known(phone);
                break;
            default:
                throw new ApiException(Codes.BAD_PARAM, "该类型验证码需要登录后获取");
        }
        return smsSent(st.sendSms(phone, type));
    }

    /** Sends a code for a signed-in purpose: to the account's phone, or to the new phone for change_mobile. */
    Object sendSmsSigned(Req r) {
        Store.Account a = r.account;
        String type = smsType(r);
        String target = a.phone;
        switch (type) {
            case CHANGE_MOBILE:
                if (r.has("phone") || r.has("mobile")) {
                    target = phone(r, "phone", "mobile");
                    if (target.equals(a.phone)) throw new ApiException(Codes.SAME_PHONE, "新手机号与当前手机号相同");
                    if (st.byPhone(target) != null) throw new ApiException(Codes.PHONE_TAKEN, "该手机号已注册");
                }
                break;
            case SET_PAYMENT_CODE:
                String id = r.str("mobile", "idcard_no");
                if (a.idcardNo.isEmpty() || !a.idcardNo.equalsIgnoreCase(id))
                    throw new ApiException(Codes.ID_MISMATCH, "身份证号与认证信息不一致");
                break;
            case CHANGE_PASSWORD:
            case FORGET_PASSWORD:
            case LOGIN:
                break;
            default:
                throw new ApiException(Codes.BAD_PARAM, "该类型验证码不需要登录");
        }
        return smsSent(st.sendSms(target, type));
    }

    private Object smsSent(Store.SmsCode c) {
        String masked = c.phone.substring(0, 3) + "****" + c.phone.substring(7);
        return StubServer.answer("验证码已发送至 " + masked,
                Json.obj("phone", masked, "expire", Store.SMS_TTL_MS / 1000, "interval", Store.SMS_RESEND_MS / 1000));
    }

    Object verifySms(Req r) {
        st.checkSms(phone(r, "phone", "mobile"), smsType(r), r.str("code", "sms_code"), false);
        return StubServer.answer("验证成功", null);
    }

    Object verifySmsSigned(Req r) {
        st.checkSms(r.account.phone, smsType(r), r.str("code", "sms_code"), false);
        return StubServer.answer("验证成功", null);
    }

    Object register(Req r) {
        String phone = phone(r, "phone", "mobile");
        String pwd = password(r, "password", "pwd");
        String code = r.str("code", "sms_code");
        if (st.byPhone(phone) != null) throw new ApiException(Codes.PHONE_TAKEN, "该手机号已注册,请直接登录");
        st.checkSms(phone, REGISTER, code, true);
        Store.Account a = create(phone, pwd, r.opt("invite_id"));
        return StubServer.answer("注册成功", Json.obj("user_id", a.id, "phone", a.phone));
    }

    /** A new account; an invite id (the inviter's user id, from the share page) credits the inviter. */
    Store.Account create(String phone, String pwd, String inviteId) {
        Store.Account a = st.createAccount(phone, pwd);
        if (inviteId != null) {
            try {
                Store.Account inviter = st.byId(Integer.parseInt(inviteId));
                if (inviter != null) {
                    a.invitedBy = inviter.id;
                    s.wallet.credit(inviter, RECOMMEND_REWARD, "邀请奖励", "邀请 " + a.phone.substring(0, 3) + "****" + a.phone.substring(7));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        s.misc.add(a.id, "欢迎加入", "注册成功, 完成快递员认证后即可接单。", "");
        return a;
    }

    Object loginPassword(Req r) {
        Store.Account a = known(phone(r, "phone", "mobile"));
        String pwd = r.str("password", "pwd");
        if (!a.hasPassword()) throw new ApiException(Codes.WRONG_PASSWORD, "该账号未设置密码,请使用验证码登录");
        if (!st.passwordMatches(a, pwd)) throw new ApiException(Codes.WRONG_PASSWORD, "密码错误");
        st.login(a);
        return StubServer.answer("登录成功", detail(a, true));
    }

    Object loginSms(Req r) {
        String phone = phone(r, "phone", "mobile");
        Store.Account a = known(phone);
        st.checkSms(phone, LOGIN, r.str("code", "sms_code"), true);
        st.login(a);
        return StubServer.answer("登录成功", detail(a, true));
    }

    /** Forgot password (not signed in: phone given, code of forget_password) */
    Object forgetPassword(Req r) {
        String phone = phone(r, "phone", "mobile");
        Store.Account a = known(phone);
        String pwd = password(r, "password", "pwd");
        st.checkSms(phone, FORGET_PASSWORD, r.str("code", "sms_code"), true);
        st.setPassword(a, pwd);
        return StubServer.answer("密码已重置", null);
    }

    /** Change password (signed in: code of change_password sent to the account's phone). */
    Object changePassword(Req r) {
        Store.Account a = r.account;
        if (r.has("mobile") && !r.opt("mobile").replace(" ", "").equals(a.phone))
            throw new ApiException(Codes.BAD_PHONE, "手机号与当前账号不一致");
        String pwd = password(r, "password", "pwd");
        String type = r.has("type") ? smsType(r) : CHANGE_PASSWORD;
        st.checkSms(a.phone, type, r.str("code", "sms_code"), true);
        st.setPassword(a, pwd);
        return StubServer.answer("密码修改成功", null);
    }

    Object changeMobile(Req r) {
        Store.Account a = r.account;
        String oldCode = r.str("old_code", "code");
        String newPhone = phone(r, "phone", "mobile", "new_phone");
        String newCode = r.str("new_code");
        if (newPhone.equals(a.phone)) throw new ApiException(Codes.SAME_PHONE, "新手机号与当前手机号相同");
        if (st.byPhone(newPhone) != null) throw new ApiException(Codes.PHONE_TAKEN, "该手机号已注册");
        // both codes must be right before either is used up
        st.checkSms(a.phone, CHANGE_MOBILE, oldCode, false);
        st.checkSms(newPhone, CHANGE_MOBILE, newCode, false);
        st.checkSms(a.phone, CHANGE_MOBILE, oldCode, true);
        st.checkSms(newPhone, CHANGE_MOBILE, newCode, true);
        st.changePhone(a, newPhone);
        return StubServer.answer("手机号已更换", Json.obj("phone", a.phone));
    }

    Object logout(Req r) {
        st.logout(r.account);
        return StubServer.answer("已退出登录", null);
    }

    Object courierDetail(Req r) {
        return detail(r.account, false);
    }

    /** The UserDetailBean fields of an account; withSession adds the token (login answers). */
    Map<String, Object> detail(Store.Account a, boolean withSession) {
        Map<String, Object> m = Json.obj(
                "user_id", String.valueOf(a.id),
                "username", a.phone,
                "phone", a.phone,
                "realname", a.realname,
                "avatar", a.avatar,
                "auth_status", a.authStatus,
                "auth_result", a.authResult,
                "idcard_no", a.idcardNo,
                "express_code", a.expressCode,
                "express_name", a.expressName,
                "job_no", a.jobNo,
                "province_name", a.province,
                "city_name", a.city,
                "district_name", a.district,
                "district_code", a.districtCode,
                "total_income", yuan(a.collect),
                "order_number", s.orders.doneCount(a),
                "account_total", yuan(a.balance),
                "binded_user_count", invitedCount(a),
                "is_paypwd", a.hasPayCode() ? 1 : 0,
                "is_pwd", a.hasPassword() ? 1 : 0,
                "isonline", a.online ? 1 : 0,
                "push_id", a.pushId,
                "total_recommend_reward_text", money(recommendReward(a)) + "元",
                "recommend_count_last_week_text", invitedSince(a, st.now() - 7L * 24 * 3600_000L) + "人");
        if (withSession) m.put("token", a.token);
        return m;
    }

    /** Amount in cents as a number of yuan (2 decimals). */
    static double yuan(long cents) {
        return cents / 100.0;
    }

    /** Reward per invited user that registered, in cents. */
    static final long RECOMMEND_REWARD = 300;

    long recommendReward(Store.Account a) {
        return invitedCount(a) * RECOMMEND_REWARD;
    }

    int invitedSince(Store.Account a, long since) {
        int n = 0;
        synchronized (st) {
            for (Store.Account x : st.accounts.values()) if (x.invitedBy == a.id && x.createTime >= since) n++;
        }
        return n;
    }

    int invitedCount(Store.Account a) {
        int n = 0;
        synchronized (st) {
            for (Store.Account x : st.accounts.values()) if (x.invitedBy == a.id) n++;
        }
        return n;
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    /** Admin: approves (1) or refuses (3, with a reason) the attestation of this phone's account. */
    void approve(String phone, boolean ok, String reason) {
        Store.Account a = st.byPhone(phone);
        if (a == null) throw new IllegalArgumentException("no account for " + phone);
        synchronized (st) {
            a.authStatus = ok ? 1 : 3;
            a.authResult = ok ? "审核通过" : (reason == null ? "审核未通过" : reason);
        }
        s.misc.add(a.id, ok ? "认证审核通过" : "认证审核未通过", ok ? "恭喜, 您已通过快递员认证, 上班后即可接单。" : a.authResult, "");
    }

    Object online(Req r) {
        Store.Account a = r.account;
        String v = r.str("isonline", "online");
        boolean on = v.equals("1") || v.equalsIgnoreCase("true");
        if (on && a.authStatus != 1) throw new ApiException(Codes.NOT_ATTESTED, "请先完成快递员认证");
        synchronized (st) {
            a.online = on;
        }
        return StubServer.answer(on ? "已上班" : "已下班", Json.obj("isonline", on ? 1 : 0, "user_id", a.id));
    }

    /** Paths as in net.brarinia.courier.common.ApiUrl. */
    void routes() {
        s.open("/courier/sms/send", this::sendSms);
        s.open("/courier/sms/verify", this::verifySms);
        s.open("/courier/register", this::register);
        s.open("/courier/login", this::loginPassword);
        s.open("/courier/login/sms", this::loginSms);
        s.open("/courier/password/forget", this::forgetPassword);
        s.user("/courier/sms/send_sign", this::sendSmsSigned);
        s.user("/courier/sms/verify_sign", this::verifySmsSigned);
        s.user("/courier/password/change", this::changePassword);
        s.user("/courier/mobile/change", this::changeMobile);
        s.user("/courier/detail", this::courierDetail);
        s.user("/courier/online", this::online);
        s.user("/courier/logout", this::logout);
    }
}
