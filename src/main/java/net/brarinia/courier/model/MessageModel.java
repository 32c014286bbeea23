/*
 * Builds message list and mark-read requests with BaseModel's helpers and adds the page or message
 * id as a query parameter. The caller's callback receives the response directly.
 */
package net.brarinia.courier.model;

import kelvin.framework.net.HttpRequestCallBack;

import net.brarinia.courier.common.ApiUrl;

import org.xutils.http.RequestParams;

/**
 * 消息
 */
public class MessageModel extends BaseModel {

    /**
     * 全部消息 (分页)
     */
    public void informAllSortList(int page, HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.MESSAGE_LIST);
        // The page number is sent exactly as given, with no range check here.
        params.addQueryStringParameter("page", String.valueOf(page));
        request(params, callBack);
    }

    /**
     * 标记已读
     */
    public void read(int messageId, HttpRequestCallBack callBack) {
        RequestParams params = requestParams(ApiUrl.MESSAGE_READ);
        // The id is sent as its decimal string, for example 42 becomes "42".
        params.addQueryStringParameter("message_id", String.valueOf(messageId));
        request(params, callBack);
    }
}
