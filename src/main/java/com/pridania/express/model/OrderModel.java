/*
 * Builds form requests for a courier's order workflow and posts them through the ApiUtils
 * singleton: polling for nearby orders, taking an order, checking for unfinished ones, reporting
 * delivery, confirming pickup with photos, and paging through history. Every method reads the
 * token and user id from IpEpApplication at call time, so these must already be set before a call.
 * The class keeps no state. Each method returns before its request finishes, and the result comes
 * back only through the IOAuthCallBack passed in.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipUpdateBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import java.util.List;

import org.xutils.http.RequestParams;

public class OrderModel {
    /**
     * 轮寻订单
     *
     * @param callBack
     */
    public void checkPendOrder(IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_FINDORDERS);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        // Location is read at call time and sent as text, so the server gets whatever coordinates
        // IpEpApplication last held.
        params.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
        params.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
        ApiUtils.getInstance().post(params, callBack);
    }

    public void vieForOrder(String order_id, IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_TAKEORDER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("order_id", order_id);
        // The price sent is always the fixed value 15, whatever order is taken.
        params.addBodyParameter("price", "15");
        ApiUtils.getInstance().post(params, callBack);
    }

    public void checkUncompletedOrder(IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.CHECKUNCOMPLETEDORDER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, callBack);
    }

    /**
     * 完成配送
     *
     * @param order_id
     * @param ship_no
     * @param companyCode
     * @param callBack
     */
    public void accomplishOrder(String order_id, String ship_no, String companyCode,
                                IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.SHIP_REPORT);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("ship_no", ship_no);
        // The company code travels under the key code, not under its parameter name.
        params.addBodyParameter("code", companyCode);
        ApiUtils.getInstance().post(params, callBack);
    }

    public void take(String order_id, String fetch_code, List<ShipUpdateBean> photos,
                     IOAuthCallBack callback) {
        RequestParams params = new RequestParams(ApiUrl.GET_PACKAGE);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("fetch_code", fetch_code);
        // The app's version code is sent as decimal text with the pickup.
        params.addBodyParameter("versionCode", String.valueOf(AppCommon.getInstance().getVersionCode()));
        // fill_in_receipt is always sent as 1.
        params.addBodyParameter("fill_in_receipt", "1");
        // The photo list goes as one JSON string in the ship field rather than as separate parts.
        params.addBodyParameter("ship", GsonUtils.getInstance().toJson(photos));
        ApiUtils.getInstance().post(params, callback);
    }


    /**
     * 全部记录
     */
    public void getAllHistory(int p, IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_GETORDERSBYCOURIER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        // The page number goes as decimal text, so p = 2 is sent as "2".
        params.addBodyParameter("p", p + "");
        // This type value is the only field that differs from getTodayHistory, which sends 5 to
        // the same endpoint.
        params.addBodyParameter("type", "4");
        ApiUtils.getInstance().post(params, callBack);
    }

    /**
     * 今日记录
     */
    public void getTodayHistory(int p, IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_GETORDERSBYCOURIER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("p", p + "");
        params.addBodyParameter("type", "5");
        ApiUtils.getInstance().post(params, callBack);
    }
}
