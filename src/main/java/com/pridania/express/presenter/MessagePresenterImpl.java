/*
 * Presenter for message categories and per-category message lists, built on MessageModel. Both
 * requests take the same path. On success the data is parsed as a JSON object, and its "list"
 * array is mapped by Gson to typed beans and given to informListSuccess. A failed response and a
 * JSONException both end in error with the response message.
 */
package com.pridania.express.presenter;

import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.MessageInfo;
import com.pridania.express.model.MessageListInfo;
import com.pridania.express.model.MessageModel;
import com.pridania.express.view.MessageView;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息下拉分类
 */

public class MessagePresenterImpl {

    private MessageView messageView;
    private MessageModel model;

    public MessagePresenterImpl(MessageView messageView) {
        this.messageView = messageView;
        model = new MessageModel();
    }

    /**
     * 消息类型列表
     */
    public void informList() {
        model.informList(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(appResponse.getData());
                        // getJSONArray throws JSONException when "list" is missing or not an
                        // array, which leads to error.
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds MessageListInfo items rather than maps.
                        Type listType = new TypeToken<ArrayList<MessageListInfo>>() {
                        }.getType();
                        List<MessageListInfo> informListInfoList = GsonUtils.getInstance().fromJson(jsonArray.toString(), listType);
                        messageView.informListSuccess(informListInfoList);
                    } catch (JSONException e) {
                        // On a parse failure the view still gets the response message, even though
                        // the request itself succeeded.
                        Log.e(getClass().getSimpleName(), "解析json错误！", e);
                        messageView.error(appResponse.getMsg());
                    }
                } else {
                    messageView.error(appResponse.getMsg());
                }
            }
        });
    }

    /**
     * 分类拉取消息
     *
     * @param pageno 页面
     * @param typeId 类型标识
     */
    public void informSortList(int pageno, int typeId) {
        // Same parsing as informList but with MessageInfo items. The result goes to the same
        // informListSuccess callback, so the view receives both kinds through one method.
        model.informSortList(pageno, typeId, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(appResponse.getData());
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // The element type here is MessageInfo, which differs from informList's
                        // MessageListInfo.
                        Type listType = new TypeToken<ArrayList<MessageInfo>>() {
                        }.getType();
                        List<MessageInfo> informListInfoList = GsonUtils.getInstance().fromJson(jsonArray.toString(), listType);
                        messageView.informListSuccess(informListInfoList);
                    } catch (JSONException e) {
                        Log.e(getClass().getSimpleName(), "解析json错误！", e);
                        messageView.error(appResponse.getMsg());
                    }
                } else {
                    // A response that is not a success skips parsing and only reports its message.
                    messageView.error(appResponse.getMsg());
                }
            }
        });

    }
}
