/*
 * Shared base for models that post authenticated requests. A subclass creates RequestParams for an
 * endpoint with requestParams and adds its own fields. It then calls request, which appends the
 * user token and id and posts through ApiUtils.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import org.xutils.http.RequestParams;

public abstract class BaseModel {
    RequestParams requestParams(String api){
       return new RequestParams(api);
    }

    public void request(RequestParams requestParams, IOAuthCallBack ioAuthCallBack) {
        requestParams.addBodyParameter("token", IpEpApplication.getUserToekn());
        requestParams.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(requestParams,ioAuthCallBack);
    }
}
