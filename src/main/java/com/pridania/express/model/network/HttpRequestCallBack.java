/*
 * Callback that receives the parsed HttpResponseBean once an HTTP request ends.
 */
package com.pridania.express.model.network;

import com.pridania.express.model.enums.HttpResponseBean;

/**
 * Http请求回调
 */
public interface HttpRequestCallBack {

    void requestCallBack(HttpResponseBean httpResponseBean);
}
