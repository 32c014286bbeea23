/*
 * Builds each order request with requestParams, adds its own fields as string query parameters,
 * and posts it through request. Every call therefore carries the login identity when present and
 * passes the response to the caller's callback. The nearby request reads the location cached in
 * IApplication at call time. Accept, take, deliver and detail are keyed by the order id.
 */
package net.brarinia.courier.model;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.common.ApiUrl;

import org.xutils.http.RequestParams;

/**
 * 订单: 附近订单, 抢单, 待完成, 取件, 发货, 详情, 历史
 */
public class OrderModel extends BaseModel {

    /**
     * 附近订单和指派给自己的订单
     */
    public void checkNearOrder(HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.ORDER_NEAR);
        // The coordinates are read when the call is made. Whatever IApplication holds at that
        // moment is sent, even before a location fix.
        params.addQueryStringParameter("lng", String.valueOf(IApplication.getLng()));
        params.addQueryStringParameter("lat", String.valueOf(IApplication.getLat()));
        request(params, callBack);
    }

    /**
     * 抢单
     */
    public void accept(int orderId, HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.ORDER_ACCEPT);
        params.addQueryStringParameter("order_id", String.valueOf(orderId));
        request(params, callBack);
    }

    /**
     * 待完成订单
     */
    public void checkUncompletedOrder(HttpRequestCallBack callBack) {
        request(requestParams(ApiUrl.ORDER_UNCOMPLETED), callBack);
    }

    /**
     * 上门取件
     *
     * @param orderId   订单id
     * @param weight    重量 (kg)
     * @param code      取件码
     * @param packFee   包装费
     * @param packTypes 包装类型, 可为 null
     */
    public void take(int orderId, int weight, String code, int packFee, List<String> packTypes,
                     HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.ORDER_TAKE);
        params.addQueryStringParameter("order_id", String.valueOf(orderId));
        // Weight is a whole number, so 3 kg is sent as "3".
        params.addQueryStringParameter("weight", String.valueOf(weight));
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("pack_fee", String.valueOf(packFee));
        // Pack types are sent as one JSON array string, for example ["box","bag"]. A null list
        // becomes "[]", so the parameter is always present.
        params.addQueryStringParameter("pack_type", GsonUtils.getInstance().toJson(
                packTypes != null ? packTypes : new ArrayList<String>()));
        request(params, callBack);
    }

    /**
     * 物流公司列表 (含默认)
     */
    public void expressCompany(HttpRequestCallBack callBack) {
        request(requestParams(ApiUrl.EXPRESS_COMPANY), callBack);
    }

    /**
     * 发货
     *
     * @param orderId            订单id
     * @param expressBillNo      物流单号
     * @param expressCompanyCode 物流公司code
     */
    public void orderDeliver(int orderId, String expressBillNo, String expressCompanyCode,
                             HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.ORDER_DELIVER);
        params.addQueryStringParameter("order_id", String.valueOf(orderId));
        // The server names differ from the Java names: the company code goes out as express_code
        // and the bill number as tracking_no. The method takes the bill number first.
        params.addQueryStringParameter("express_code", expressCompanyCode);
        params.addQueryStringParameter("tracking_no", expressBillNo);
        request(params, callBack);
    }

    /**
     * 订单详情
     */
    public void orderDetail(int orderId, HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.ORDER_DETAIL);
        params.addQueryStringParameter("order_id", String.valueOf(orderId));
        request(params, callBack);
    }

    /**
     * 今日历史订单
     */
    public void getTodayHistory(int page, HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.HISTORY_TODAY);
        // Today's and all-time history share the same paging parameter and differ only in
        // endpoint.
        params.addQueryStringParameter("page", String.valueOf(page));
        request(params, callBack);
    }

    /**
     * 全部历史订单
     */
    public void getAllHistory(int page, HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.HISTORY_ALL);
        params.addQueryStringParameter("page", String.valueOf(page));
        request(params, callBack);
    }
}
