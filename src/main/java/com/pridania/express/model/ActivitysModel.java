/*
 * Posts activity-related requests to the server, adding the current user's id and token to each
 * request body. checkDynamicTimeReriod builds a request for the dynamic time-period endpoint and
 * passes the caller's callback straight through, so the caller handles the raw response.
 * viewActivity instead handles its own response. On status 1 it parses the data as an ActivityBean
 * and opens MyDialog, passing the first row as a serializable "bean" extra.
 */
package com.pridania.express.model;

import android.os.Bundle;

import com.briteria.heberer.ipaikuaidi.express.activity.MyDialog;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.ActivityBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.List;

import org.xutils.http.RequestParams;

public class ActivitysModel {

    /**
     * Asks for page 1 of recommended activities (is_recom 1). Any exception from parsing or
     * opening the dialog is caught and printed, so the failure leaves no dialog and reaches no
     * caller.
     */
    private void viewActivity(IOAuthCallBack iOAuthCallBack) {
        RequestParams requestParams = new RequestParams(ApiUrl.ACTIVITYS);
        requestParams.addBodyParameter("user_id",IpEpApplication.getUserID());
        requestParams.addBodyParameter("token", IpEpApplication.getUserToekn());
        requestParams.addBodyParameter("page", "1");
        requestParams.addBodyParameter("is_recom",String.valueOf(1));
        ApiUtils.getInstance().post(requestParams, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.getStatus() == 1) {
                    try {
                        ActivityBean activityBean = GsonUtils.getInstance().fromJson(appResponse.getData(), ActivityBean.class);
                        Log.e(getClass().getSimpleName(),GsonUtils.getInstance().toJson(activityBean));
                        List<ActivityBean.RowBean> rowBeans = activityBean.getRow();
                        ActivityBean.RowBean rowBean = rowBeans.get(0);
                        if (activityBean != null && rowBeans.size() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", rowBean);
                            AppCore.getInstance().openActivity(MyDialog.class, bundle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The callback receives the response unchanged; no body fields beyond user id and token are
     * sent.
     */
    public void checkDynamicTimeReriod(final IOAuthCallBack activeStates) {
        RequestParams requestParams = new RequestParams(ApiUrl.DYNAMIC_TIMERERIOD);
        activitys(requestParams,activeStates);
    }

    /**
     * Adds the identity fields to params in place and posts it with the given callback.
     */
    private void activitys(RequestParams params, IOAuthCallBack activeStates) {
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        ApiUtils.getInstance().post(params, activeStates);
    }

}
