package net.brarinia.courier.model;

/**
 * 密码登录
 */
public interface LoginToPasswordModel {

    /**
     * 登录 → LoginEvent
     */
    void login(String phone, String password);
}
