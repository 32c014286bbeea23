/*
 * Uploads a batch of order pull-time records for push statistics, together with a JSON description
 * of the device built from a new PhoneInfo.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import java.util.List;

import org.xutils.http.RequestParams;

public class DurationTrackModel extends BaseModel {

    /**
     * GsonUtils serializes both the device info and the list to JSON strings, and the type field
     * is fixed to pushtest.
     */
    public void statisticalPush(List<OrderPullTime> orderPullTimeList, IOAuthCallBack iOAuthCallBack) {
        RequestParams params = requestParams(ApiUrl.REPORT_DATA);
        params.addBodyParameter("device", GsonUtils.getInstance().toJson(new PhoneInfo()));
        params.addBodyParameter("data", GsonUtils.getInstance().toJson(orderPullTimeList));
        params.addBodyParameter("type", "pushtest");
        request(params, iOAuthCallBack);
    }
}
