/*
 * Loads one page of wallet detail records and hands them to a WalletViewBase. The constructor
 * keeps the view and creates its own MoneyModel. getMoneyDetail passes type and page straight to
 * the model. In the callback, status 1 is parsed with GsonUtils into MyMoneyDatialsBean, and its
 * row and count go to getWalletSuccess.
 */
package com.pridania.express.presenter;

import com.pridania.express.model.MoneyModel;
import com.pridania.express.viewInterface.WalletViewBase;
import com.briteria.heberer.ipaikuaidi.express.bean.MyMoneyDatialsBean;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

public class MyWalletPresenterCompl {
    private final String TAG = "钱包明细操作";
    public static final int allType = 6;
    private WalletViewBase wallerView;
    private MoneyModel moneyModel;

    public MyWalletPresenterCompl(WalletViewBase wallerView) {
        moneyModel = new MoneyModel();
        this.wallerView = wallerView;
    }
    public void getMoneyDetail(int type, int page){
        moneyModel.getMoneyDetail(type, page, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                // Only status 1 counts as success; any other status passes the message and the
                // status itself to getWalletFail.
                if (response.getStatus() == 1) {
                    MyMoneyDatialsBean myMoneyDatialsBean = GsonUtils.getInstance().fromJson(response.getData(), MyMoneyDatialsBean.class);
                    Log.e(TAG, "data=" + response.getData());
                    wallerView.getWalletSuccess(myMoneyDatialsBean.getRow(),myMoneyDatialsBean.getCount());
                }else {
                    wallerView.getWalletFail(response.getMsg(),response.getStatus());
                }
            }
        });
    }
}
