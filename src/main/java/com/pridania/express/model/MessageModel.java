/*
 * Posts message and notice list requests. Each public method sets its endpoint and filters.
 * requestMessage then appends the user token and id and posts with the caller's callback, which
 * receives the raw response.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import org.xutils.http.RequestParams;

/**
 * 消息请求
 */
public class MessageModel {

    public void msgGetlist(IOAuthCallBack iOAuthCallBack) {
        RequestParams params = new RequestParams(ApiUrl.MSG_GETLIST);
        // Sends the fixed type value courier with the message-list request.
        params.addBodyParameter("type","courier");
        requestMessage(params,iOAuthCallBack);
    }

    public void informList(IOAuthCallBack iOAuthCallBack) {
        RequestParams params = new RequestParams(ApiUrl.INFORM_LIST);
        requestMessage(params, iOAuthCallBack);
    }

    /**
     * Page and type are sent as decimal strings with no range check, so 0 or negative values reach
     * the server as given.
     */
    public void informSortList(int page,int type, IOAuthCallBack iOAuthCallBack) {
        RequestParams params = new RequestParams(ApiUrl.INFORM_SORT_LIST);
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("type", String.valueOf(type));

        requestMessage(params, iOAuthCallBack);
    }

    private void requestMessage(RequestParams params, IOAuthCallBack iOAuthCallBack) {
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id",IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, iOAuthCallBack);
    }
}
