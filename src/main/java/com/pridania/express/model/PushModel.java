/*
 * Registers the device's push token with the server for the current user, posting the user id, the
 * token and the stored hw_device_token through ApiUtils.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import org.xutils.http.RequestParams;

public class PushModel {

    public void jpushToServer(IOAuthCallBack callBack) {
        RequestParams params = new RequestParams(ApiUrl.JPUSH);
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("hw_device_token",
                AppSetting.getInstance().getString(Constant.DEVICE_TOEKN,""));
        // A jpush_id is sent only when Log.isDebug() is true, so user 42 gives debug_42. Otherwise
        // the field is left out.
        if (Log.isDebug())
            params.addBodyParameter("jpush_id", "debug_" + IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, callBack);
    }
}
