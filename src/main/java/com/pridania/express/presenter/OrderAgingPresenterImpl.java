/*
 * Reports whether any order still has running time: the first OrderAging with left_time above zero
 * returns true, and orders with null or empty aging are skipped.
 */
package com.pridania.express.presenter;

import com.briteria.heberer.ipaikuaidi.express.bean.OrderAging;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;

import java.util.List;

//计时业务逻辑
public  class OrderAgingPresenterImpl {

    public boolean checkAging(List<OrderBean> orderBeanList) {
        for (OrderBean orderBean:orderBeanList ) {
            List<OrderAging> aging = orderBean.getAging();
            if(aging == null || aging.size() <=0) continue;
            for (OrderAging orderAging:aging) {
                if(orderAging.getLeft_time() > 0){
                    return true;
                }
            }
        }
        return false;
    }
}
