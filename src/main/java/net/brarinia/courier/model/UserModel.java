/*
 * Requests today's order count and income, sending nothing beyond the login identity that
 * requestParams adds.
 */
package net.brarinia.courier.model;

import kelvin.framework.net.HttpRequestCallBack;

import net.brarinia.courier.common.ApiUrl;

/**
 * 快递员数据
 */
public class UserModel extends BaseModel {

    /**
     * 今日订单数和收入
     */
    public void today(HttpRequestCallBack callBack) {
        request(requestParams(ApiUrl.TODAY), callBack);
    }
}
