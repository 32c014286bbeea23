/*
 * Callbacks for a wallet view: success receives money-detail rows plus an int type, failure a
 * message plus type.
 */
package com.pridania.express.viewInterface;

import com.briteria.heberer.ipaikuaidi.express.bean.MyMoneyDatialsBean;

import java.util.List;

public interface WalletViewBase {

  void getWalletSuccess(List<MyMoneyDatialsBean.MoneyList> list, int mype);

  /**
   * 失败的回调
   * @param string
   * @param type
   */
  void getWalletFail(String string, int type);
}
