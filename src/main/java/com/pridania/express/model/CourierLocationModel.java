/*
 * Reports the courier's current position to the server through BaseModel's authenticated request.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import org.xutils.http.RequestParams;

public class CourierLocationModel extends BaseModel {
    /**
     * Coordinates are sent as String.valueOf decimals, for example 116.4 becomes "116.4";
     * longitude goes in lng and latitude in lat.
     */
    public void updateLocation(double longitude, double latitude, IOAuthCallBack iOAuthCallBack) {
        RequestParams params = requestParams(ApiUrl.UPDATE_LOCATION);
        params.addBodyParameter("lng",String.valueOf(longitude));//经度
        params.addBodyParameter("lat",String.valueOf(latitude));//纬度
        request(params,iOAuthCallBack);
    }


}
