package net.brarinia.courier.model;

/**
 * 忘记密码 (needToken=false, 未登录) / 修改密码 (needToken=true, 已登录, 当前手机)
 */
public interface ForgetPasswordModel {

    /**
     * 重设密码 → ForgetPasswordEvent
     */
    void forgetPassword(String phone, String password, String code, boolean needToken);

    /**
     * 验证短信 → VerifySMSEvent
     */
    void verifySMS(String phone, String code, boolean needToken);

    /**
     * 发送短信 → GetSMSCodeEvent
     */
    void senSMSCode(String phone, boolean needToken);
}
