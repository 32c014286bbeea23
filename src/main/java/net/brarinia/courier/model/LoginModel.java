package net.brarinia.courier.model;

/**
 * 登录选择页的模型, 没有请求
 */
public interface LoginModel {
}
