/*
 * Base class for request models. requestParams builds the URL from the configured API root and
 * attaches the login identity, and request posts it signed with the shared key. Subclasses call
 * these two static helpers in that order. mPresenter is set only by the one-argument constructor.
 */
package net.brarinia.courier.model;

import android.text.TextUtils;

import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpRequestUtils;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.common.Constant;

import org.xutils.http.RequestParams;

/**
 * 模型基类: 拼接口地址, 带上登录身份 (user_id, token), 签名后发出请求.
 *
 * @param <P> 回调结果的 presenter
 */
public class BaseModel<P> {

    protected P mPresenter;

    public BaseModel() {
    }

    public BaseModel(P presenter) {
        mPresenter = presenter;
    }

    /**
     * 接口请求参数: 地址为 Constant.API_IP + url, 已登录时带查询参数 user_id 和 token (参与签名)
     */
    public static RequestParams requestParams(String url) {
        RequestParams params = new RequestParams(Constant.API_IP + url);
        String userId = IApplication.getUserID();
        String token = IApplication.getUserToekn();
        // Both values must be non-empty. If either is missing, for example before login, the
        // request goes out with no user_id or token.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            params.addQueryStringParameter("user_id", userId);
            params.addQueryStringParameter("token", token);
        }
        return params;
    }

    /**
     * 签名并以 post 发出
     */
    public static void request(RequestParams params, HttpRequestCallBack callBack) {
        HttpRequestUtils.getInstance().post(params, Constant.KEY_SECRET, callBack);
    }
}
