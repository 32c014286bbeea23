/*
 * Single-field bean; callers test nick_name for null to tell whether an account is bound.
 */
package net.brarinia.courier.bean;

/**
 * 支付宝账户; nick_name 为 null 表示未绑定
 */
public class Alipay extends JavaBean {
    private String nick_name;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
