/*
 * Posts wallet requests: the wallet summary, a withdrawal to a bank card, a bank number lookup and
 * paged wallet details. Every method builds its RequestParams and passes it to the private
 * request, which appends the user token and id and posts with the caller's callback.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;

import org.xutils.http.RequestParams;

public class MoneyModel {
    public void getWallet(IOAuthCallBack ioAuthCallBack) {
        RequestParams params = new RequestParams(ApiUrl.GETWALLET);
        request(params, ioAuthCallBack);
    }

    /**
     * Sends a card withdrawal. The amount goes as the given string, neither parsed nor checked
     * here, and type is fixed to card.
     */
    public void getMoney(String userNname, String cardNbr, String count,String select, IOAuthCallBack ioAuthCallBack) {
        RequestParams params = new RequestParams(ApiUrl.GETMONEY);
        params.addBodyParameter("name", userNname);
        params.addBodyParameter("account", cardNbr);
        params.addBodyParameter("amount", count);
        params.addBodyParameter("bank_name", select);
        params.addBodyParameter("type", "card");
        request(params, ioAuthCallBack);

    }



    public void getBankNumber(IOAuthCallBack ioAuthCallBack) {
        RequestParams params = new RequestParams(ApiUrl.BANK_NUMBER);
        request(params, ioAuthCallBack);
    }

    /**
     * Posts to the same endpoint as getWallet with type and page added as decimal strings, so it
     * differs from getWallet only by these two fields.
     */
    public void getMoneyDetail(int type, int page, IOAuthCallBack ioAuthCallBack) {
        RequestParams params = new RequestParams(ApiUrl.GETWALLET);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("page", String.valueOf(page));
        request(params, ioAuthCallBack);
    }

    /**
     * Same steps as BaseModel.request; this class does not extend BaseModel, so it keeps its own
     * copy.
     */
    private void request(RequestParams params, IOAuthCallBack ioAuthCallBack) {
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, ioAuthCallBack);
    }


}
