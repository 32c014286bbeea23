/*
 * Wraps a list of uncompleted orders in one holder, stored as given.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import java.util.List;

public class OrderUncompleted {
    public List<OrderBean> uncompletedList ;


    public OrderUncompleted(List<OrderBean> data) {
        this.uncompletedList=data ;
    }
}
