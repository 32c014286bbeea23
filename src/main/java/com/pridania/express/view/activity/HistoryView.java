package com.pridania.express.view.activity;

import com.pridania.express.model.OrderDone;

import java.util.List;

/**
 * Today's and all-time history arrive through separate callbacks and share one failure callback.
 */
public interface HistoryView {
    void getTodayHistorySuccess(List<OrderDone> s);
    void getAllHistorySuccess(List<OrderDone> s);

    /**
     * 失败
     */
    void fail(int resultCode, String message);
}
