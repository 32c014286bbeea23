/*
 * Wraps two MoneyModel calls, a withdrawal request and a bank card lookup. Each logs the raw
 * response as JSON with fastjson and branches on its status, handling 1 and 2 apart from every
 * other value.
 */
package com.pridania.express.presenter;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.MoneyModel;
import com.briteria.heberer.ipaikuaidi.express.bean.BankCard;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.util.List;

public class WithdrawalsPresenterCompl {
    private final String TAG = "提款操作";

    /**
     * Passes its four strings to MoneyModel.getMoney unchanged and in the same order.
     */
    private void getMoney(String userNname, String cardNbr, String count, String select) {
        MoneyModel model = new MoneyModel();
        model.getMoney(userNname, cardNbr, count, select, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                Log.i(TAG, "提现申请请求结果【" + JSON.toJSONString(appResponse) + "】");
                if (appResponse.getStatus() == 1) {
                } else if (appResponse.getStatus() == 2) {
                } else {
                    appResponse.getMsg();

                }
            }
        });
    }

    private void getBankNumber() {
        MoneyModel model = new MoneyModel();
        model.getBankNumber(new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                Log.i(TAG, "获取银行卡请求结果【" + JSON.toJSONString(appResponse) + "】");
                if (appResponse.getStatus() == 1) {
                    try {
                        // Gson parses the data into a List<BankCard> through a TypeToken; any
                        // exception is caught and printed, so a malformed payload does not escape
                        // the callback.
                        List<BankCard> cards = GsonUtils.getInstance().fromJson(appResponse.getData(), new TypeToken<List<BankCard>>() {
                        }.getType());
                        if (cards != null && cards.size() > 0) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (appResponse.getStatus() == 2) {
                } else {
                    // Statuses other than 1 and 2 log the server message as a warning.
                    Log.w(TAG, "获取银行卡\t" + appResponse.getMsg());

                }
            }
        });
    }
}
