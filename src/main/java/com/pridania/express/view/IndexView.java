/*
 * Callbacks for checking uncompleted orders: the OrderBean list on success, or a result code and
 * message on failure.
 */
package com.pridania.express.view;

import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;

import java.util.List;

public interface IndexView {
    void checkUncompletedOrderSuccess(List<OrderBean> result);

    void checkUncompletedOrderFail(int resultCode, String message);
}
