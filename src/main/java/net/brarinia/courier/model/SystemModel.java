package net.brarinia.courier.model;

import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.utils.APKVersionCodeUtils;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.ApiUrl;

import org.xutils.http.RequestParams;

/**
 * 系统: 版本检查, 意见反馈, 广告
 */
public class SystemModel extends BaseModel {

    /**
     * 检查新版本
     */
    public void version(HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.VERSION);
        // Sends the installed version code read from the application context. For example, code 12
        // goes out as "12".
        params.addQueryStringParameter("version_code",
                String.valueOf(APKVersionCodeUtils.getVersionCode(IApplication.getAppContext())));
        request(params, callBack);
    }

    /**
     * 意见反馈
     */
    public void feedback(String content, HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.FEEDBACK);
        // The feedback text is sent as given, with no length or empty check here.
        params.addQueryStringParameter("content", content);
        request(params, callBack);
    }

    /**
     * 广告 → AdvertEvent
     */
    public void advertise() {
        // Unlike the other two methods, this takes no callback; DataCenter reports the result as
        // an event.
        DataCenter.advert();
    }
}
