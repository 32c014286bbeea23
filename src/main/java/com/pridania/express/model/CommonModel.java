/*
 * Fetches company lists through BaseModel's request path. Each call sends only the user token and
 * id and hands the raw response to the caller's callback.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import org.xutils.http.RequestParams;

/**
 * 公共模块
 */
public class CommonModel extends BaseModel {
    public void companyList(IOAuthCallBack ioAuthCallBack){
        RequestParams requestParams = requestParams(ApiUrl.GETCOMPANYLIST);
        request(requestParams,ioAuthCallBack);
    }


    public void frequentCompany(IOAuthCallBack ioAuthCallBack) {
        RequestParams requestParams = requestParams(ApiUrl.FREQUENT_COMPANY);
        request(requestParams,ioAuthCallBack);
    }
}
