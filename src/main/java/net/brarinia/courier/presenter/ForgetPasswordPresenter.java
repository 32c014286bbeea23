package net.brarinia.courier.presenter;

/**
 * Adds password reset by phone, new password and SMS code to the inherited SMS operations.
 */
public interface ForgetPasswordPresenter extends SMSPresenter {
    void forgetPassword(String phone, String password, String code, boolean needToken);
}
