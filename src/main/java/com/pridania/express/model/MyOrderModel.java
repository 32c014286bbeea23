/*
 * Loads the courier's orders page by page, filtered by status. Every query posts to the one
 * endpoint built by userIdentity, which already carries the token and user id. Each method adds
 * the page as p and a status code in type. Per the comments above each method, 3 means all, 0
 * awaiting payment, 2 finished and 1 in progress.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import org.xutils.http.RequestParams;

public class MyOrderModel {

    /**
     * Returns a new params object on each call, so fields added for one query never carry into the
     * next.
     */
    private RequestParams userIdentity() {
        RequestParams requestParams = new RequestParams(ApiUrl.SHIPORDER_GETORDERSBYCOURIER);
        requestParams.addBodyParameter("token", IpEpApplication.getUserToekn());
        requestParams.addBodyParameter("user_id", IpEpApplication.getUserID());
        return requestParams;
    }
        /*
        * 所有的
        * */

    public void getOrdersAll(int page, IOAuthCallBack ioAuthCallBack) {
        RequestParams requestParams = userIdentity();
        // The page goes under the key p, not page as in the message and money models.
        requestParams.addBodyParameter("p", String.valueOf(page));
        requestParams.addBodyParameter("type", "3");
        ApiUtils.getInstance().post(requestParams, ioAuthCallBack);
    }

    /*
    * 待支付的
    * */
    public void getOrdersWaitpayment(int page, IOAuthCallBack ioAuthCallBack) {
        RequestParams requestParams = userIdentity();
        requestParams.addBodyParameter("p", String.valueOf(page));
        requestParams.addBodyParameter("type", "0");
        ApiUtils.getInstance().post(requestParams, ioAuthCallBack);
    }

    /*
   * 已完结的
   * */
    public void getOrdersClose(int page, IOAuthCallBack ioAuthCallBack) {

        RequestParams requestParams = userIdentity();
        requestParams.addBodyParameter("p", String.valueOf(page));
        requestParams.addBodyParameter("type", "2");
        ApiUtils.getInstance().post(requestParams, ioAuthCallBack);

    }

    /*
   * 进行中的
   * */
    public void getOrdersProcess(int page, IOAuthCallBack ioAuthCallBack) {
        RequestParams requestParams = userIdentity();
        requestParams.addBodyParameter("p", String.valueOf(page));
        requestParams.addBodyParameter("type", "1");
        ApiUtils.getInstance().post(requestParams, ioAuthCallBack);
    }

}
