/*
 * Sends the courier's position to the server. updateLocation builds request parameters for the
 * location-update URL, adds longitude and latitude as string body fields, and passes them with the
 * caller's callback to the inherited request method.
 */
package net.brarinia.courier.location;

import kelvin.framework.net.HttpRequestCallBack;

import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.model.BaseModel;

import org.xutils.http.RequestParams;

public class CourierLocationModel extends BaseModel {

    /**
     * 方法:updateLocation
     *
     * @param lng      经度
     * @param lat      纬度
     * @param callBack the HttpRequest callBack
     *                 描述:更新快递员位置
     */
    public void updateLocation(double lng, double lat, HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.UPDATE_LOCATION);
        params.addBodyParameter("lng", String.valueOf(lng));
        params.addBodyParameter("lat", String.valueOf(lat));
        request(params, callBack);
    }
}
