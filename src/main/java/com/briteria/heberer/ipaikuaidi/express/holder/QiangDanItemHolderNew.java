/*
 * Caches six text views and one custom button of a single list row. All are looked up once in the
 * constructor from the row's root and then returned unchanged by getters.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridania.express.utils.wedget.ButtonCustom;
import com.briteria.heberer.ipaikuaidi.express.R;

public class QiangDanItemHolderNew {
    private TextView tvOrderAddress; //上门地址
    private TextView tvOrderAddressDetail; //上门详细地址
    private TextView tvOrderDistance; //上门距离
    private ButtonCustom btnOrder; //抢单
    private TextView rewardTiemTV; //配送时效奖励
    private TextView rewardTV; //时效奖励金额
    private TextView publicOrderTV; //公共单标签

    /**
     * The lookups run in a different order from the field declarations. Each lookup is
     * independent, so that order has no effect.
     */
    public QiangDanItemHolderNew(View view) {
        tvOrderAddress = (TextView) view.findViewById(R.id.receive_address_TV);
        tvOrderAddressDetail = (TextView) view.findViewById(R.id.tv_address_detail);
        tvOrderDistance = (TextView) view.findViewById(R.id.tv_juli);
        rewardTV = (TextView) view.findViewById(R.id.aging_reward_TV);
        // The view under this id must be a ButtonCustom or a subclass of it; any other class
        // throws ClassCastException while the holder is built.
        btnOrder = (ButtonCustom) view.findViewById(R.id.await_vieForOrder_LL);
        rewardTiemTV = (TextView) view.findViewById(R.id.aging_rewardTiem_TV);
        publicOrderTV = (TextView) view.findViewById(R.id.public_order_TV);

    }

    public TextView getTvOrderAddress() {
        return tvOrderAddress;
    }

    public TextView getTvOrderAddressDetail() {
        return tvOrderAddressDetail;
    }

    public TextView getTvOrderDistance() {
        return tvOrderDistance;
    }

    /**
     * Returns the field as a Button, which compiles because ButtonCustom is a Button subtype.
     * Callers that need ButtonCustom's own methods must cast the result back.
     */
    public Button getBtnOrder() {
        return btnOrder;
    }

    public TextView getRewardTiemTV() {
        return rewardTiemTV;
    }

    public TextView getRewardTV() {
        return rewardTV;
    }

    public TextView getPublicOrderTV() {
        return publicOrderTV;
    }
}
