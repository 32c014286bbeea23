package net.brarinia.courier.common;

/**
 * ForgetPasswordActivity 的 passwordType
 */
public class PasswordType {
    /** 忘记密码 (未登录, 输入手机号) */
    public static final int FORGET_PASSWOR = 0;
    /** 修改密码 (已登录, 发送到当前手机号) */
    public static final int CHANGE_PASSWORD = 1;
}
