/*
 * Callbacks through which an order screen gets its results: a completed order, frequent companies,
 * a calculated price, a pickup outcome with its order id, or an error.
 */
package com.pridania.express.view.activity;

import com.pridania.express.model.CompanyFrequent;
import com.pridania.express.model.OrderDone;

import java.util.List;

public interface OrderView {
    void accomplishSuccess(OrderDone done);

    void getCmpanySuccess(List<CompanyFrequent> resultDatas);

    void calculatePrice(int status, float price);

    void takeSuccess(int takeStatus,float price,String orderId);

    void onError(int errorType , String msg);

}
