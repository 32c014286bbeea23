/*
 * Looks up the child views of one order row once, from the root view passed to the constructor,
 * and hands them out through getters so callers can fill the row without searching the view tree
 * again. Each field is assigned only in the constructor, and the class has no setters, so every
 * reference stays fixed for the life of the holder.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class OrderItemHolderYiZhiFu {
    private TextView status;
    private TextView addrFromTo;
    private TextView courier_commission;
    private TextView orderNo;
    private TextView orderNoName;
    private TextView createDate;
    private TextView price;
    private TextView agingRewardTV;//时效奖励


    /**
     * Held as a LinearLayout rather than a TextView, so callers get the price container itself
     * rather than a single text value.
     */
    private LinearLayout priceLL;

    public TextView getOrderNoName() {
        return orderNoName;
    }


    public LinearLayout getPriceLL() {
        return priceLL;
    }

    public TextView getStatus() {
        return status;
    }

    public TextView getAddrFromTo() {
        return addrFromTo;
    }

    public TextView getCourier_commission() {
        return courier_commission;
    }

    public TextView getOrderNo() {
        return orderNo;
    }


    public TextView getCreateDate() {
        return createDate;
    }


    public TextView getPrice() {
        return price;
    }


    /**
     * Each lookup searches only the given view's subtree. A missing id leaves its field null, and
     * an id bound to another widget class throws ClassCastException on the cast.
     */
    public OrderItemHolderYiZhiFu(View view) {
        status = (TextView) view.findViewById(R.id.statuss);
        addrFromTo = (TextView) view.findViewById(R.id.addr_from_too);
        courier_commission = (TextView) view.findViewById(R.id.courier_commissionn);
        price = (TextView) view.findViewById(R.id.price);
        agingRewardTV = (TextView) view.findViewById(R.id.aging_reward_TV);
        orderNo = (TextView) view.findViewById(R.id.order_noo);
        orderNoName = (TextView) view.findViewById(R.id.order_no_namee);
        createDate = (TextView) view.findViewById(R.id.tv_order_create_time);
        priceLL = (LinearLayout) view.findViewById(R.id.price_LL);
    }

    /**
     * agingRewardTV is filled in the constructor like the other views and is read only through
     * this getter.
     */
    public TextView getAgingRewardTV() {
        return agingRewardTV;
    }


}
