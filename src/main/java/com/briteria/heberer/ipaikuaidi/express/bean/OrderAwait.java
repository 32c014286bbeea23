/*
 * Carries either a list of orders or a swit string with an Intent; each constructor sets only its
 * own fields and leaves the others null.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import android.content.Intent;

import java.util.List;

public class OrderAwait {
    public List<OrderBean> AwaitList ;
    public Intent intent;
    public String swit ;

    public OrderAwait(List<OrderBean> data) {
        this.AwaitList=data ;
    }

    public OrderAwait(String swit,Intent intent) {
        this.swit=swit;
        this.intent = intent;
    }
}
