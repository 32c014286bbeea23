/*
 * Handles SMS-code login through DataCenter rather than BaseModel's helpers, always with the LOGIN
 * SMS type. needToken selects the signed DataCenter variants, which take no phone number.
 */
package net.brarinia.courier.model;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.common.Constant;

/**
 * 验证码登录
 */
public class FasterLoginModelImpl extends BaseModel {

    /**
     * 验证码登录 → LoginEvent
     */
    public void fasterLogin(String phone, String code) {
        // Uses the same shared login answer as password login, so both paths handle the response
        // the same way.
        DataCenter.post(ApiUrl.LOGIN_SMS, DataCenter.loginAnswer(), "mobile", phone, "code", code);
    }

    /**
     * 验证短信 → VerifySMSEvent
     */
    public void verifySMS(String phone, String code, boolean needToken) {
        // With needToken set, the phone argument is ignored.
        if (needToken) DataCenter.verifySMSSign(code, Constant.SMSType.LOGIN);
        else DataCenter.verifySMS(phone, code, Constant.SMSType.LOGIN);
    }

    /**
     * 发送登录短信 → GetSMSCodeEvent
     */
    public void senSMSCode(String phone, boolean needToken) {
        // On the signed path the phone is ignored as well, and null is passed as the second
        // argument.
        if (needToken) DataCenter.getSMSCodeSign(Constant.SMSType.LOGIN, null);
        else DataCenter.getSMSCode(phone, Constant.SMSType.LOGIN);
    }
}
