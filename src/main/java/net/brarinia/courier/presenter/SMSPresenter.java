package net.brarinia.courier.presenter;

/**
 * Contract for sending and checking SMS codes. Both calls take a boolean flag that selects the
 * flow.
 */
public interface SMSPresenter {
    /**
     * 发送短信验证码
     *
     * @param phoneNumber   手机号码
     */
    void senSMSCode(String phoneNumber, boolean isForerget);

    /**
     * 校验短信验证码
     *
     * @param phoneNumber   手机号
     * @param msgCode       验证码
     */
    void verifySMS(String phoneNumber, String msgCode, boolean isForget);

}
