/*
 * Shows the details of one completed order, read from the intent extra "orderDone", as time,
 * company, price and address fields. initVariable fills every view from that order and its first
 * ship order, and initLayout titles the screen with the order id when the extra was present.
 * Clicking the ship number copies it, and the back button opens MainActivity before closing this
 * screen.
 */
package com.pridania.express.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridania.express.model.OrderDone;
import com.pridania.express.utils.wedget.UnitsUtils;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：已完成订单的详情界面
 */
@ContentView(R.layout.activity_order_done)
public class OrderDoneActivity extends BaseActivity {
    @ViewInject(R.id.doneOrder_time_TV)
    private TextView timeTV;
    @ViewInject(R.id.doneOrder_courierTime_TV)
    private TextView courierTimeTV;
    @ViewInject(R.id.doneOrder_updateAt_TV)
    private TextView updateAtTV;
    @ViewInject(R.id.doneOrder_companyName_TV)
    private TextView companyNameTV;
    @ViewInject(R.id.doneOrder_shipNo_TV)
    private TextView shipNoTV;
    @ViewInject(R.id.doneOrder_toPrice_TV)
    private TextView toPriceTV;
    @ViewInject(R.id.doneOrder_toExtraPrice_TV)
    private TextView toExtraPriceTV;
    @ViewInject(R.id.doneOrder_agingReward_TV)
    private TextView agingRewardTV;
    @ViewInject(R.id.doneOrder_estimatePrive_TV)
    private TextView estimatePriveTV;

    @ViewInject(R.id.doneOrder_weight2_TV)
    private TextView weightTV;

    @ViewInject(R.id.doneOrder_sendUser_TV)
    private TextView sendUserTV;
    @ViewInject(R.id.doneOrder_sendAddress_TV)
    private TextView sendAddressTV;
    @ViewInject(R.id.doneOrder_receiverUser_TV)
    private TextView receiverUserTV;
    @ViewInject(R.id.doneOrder_receiverAddress_TV)
    private TextView receiverAddressTV;

    private OrderDone orderDone;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "已完成订单";
    }

    @Override
    protected void initVariable() {
        // A missing extra returns early, so every view keeps its layout text and the title falls
        // back to TAG.
        orderDone = (OrderDone) getIntent().getSerializableExtra("orderDone");
        if (orderDone == null) return;

        // Needs a non-empty ship order list, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        ShipOrderEntity order = orderDone.getShip_order().get(0);
        timeTV.setText("耗时：" + orderDone.getConsume_time());
        courierTimeTV.setHint("抢单时间：" + orderDone.getCourier_time());
        updateAtTV.setHint("取件时间：" + orderDone.getReceive_time());

        companyNameTV.setText(order.getCompany_name());
        // The ship number goes into the hint with a trailing space, and the copy click trims that
        // space off again.
        shipNoTV.setHint(order.getShip_no() + " ");
        Drawable nav_up = getResources().getDrawable(R.drawable.ic_copy);
        // setCompoundDrawables draws with the bounds already on the drawable, so without this call
        // the icon has no size; here it is 12dp wide and 14dp tall.
        nav_up.setBounds(UnitsUtils.dip2px(context, 0), 0, UnitsUtils.dip2px(context, 12), UnitsUtils.dip2px(context, 14));
        shipNoTV.setCompoundDrawables(null, null, nav_up, null);

        String sendUser = order.getSend_name() + " " + order.getSend_tel();
        String sendAddress = ValidateUtils.stringRemoveSeparator(order.getSend_address(), " ") + "\n" + order.getSend_address_detail();

        String receiveUser = order.getReceive_name() + " " + order.getReceive_tel();
        String receiveAddress = ValidateUtils.stringRemoveSeparator(order.getReceive_address(), " ") + "\n" + order.getReceive_address_detail();

        // The first unit of weight is not counted, so a weight of 3 shows as "续重(2kg)".
        String weight = "续重(" + (order.getWeight() - 1) + "kg)";
        String toPrive = order.getTo_price() + "元";
        // The extra price is charged only for weight beyond the first unit; with an extra price of
        // 2 and a weight of 3 the product is 2 × 2.
        String toExtraPrice =  order.getTo_extra_price() * (order.getWeight() - 1)  + "元";
        String agingReward = orderDone.getAging_reward() + "元";
        // Shows two decimals, so an income of 12.5 becomes "12.50元(...)". OrderStatus.valueOf
        // throws IllegalArgumentException when the status string matches no constant name.
        String estimatePrive = String.format("%.2f元(%s)".toLowerCase(Locale.getDefault()), orderDone.getIncome(), OrderStatus.valueOf(orderDone.getStatus()).getChName());

        toPriceTV.setHint(toPrive);
        toExtraPriceTV.setHint(toExtraPrice);
        agingRewardTV.setHint(agingReward);
        estimatePriveTV.setText(estimatePrive);
        weightTV.setHint(weight);

        sendUserTV.setText(sendUser);
        sendAddressTV.setHint(sendAddress);

        receiverUserTV.setText(receiveUser);
        receiverAddressTV.setHint(receiveAddress);


    }

    @Override
    protected void initLayout() {
        setTitleName(orderDone != null ? "订单编号" + orderDone.getId() : TAG);
        setHeaderRightViewGone();
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.myheader_backLeft_IV:
                // Back opens the main screen first, then removes this activity from the app's
                // stack and finishes it.
                AppCore.getInstance().openActivity(MainActivity.class);
                AppManager.getInstance().killActivity(this);
                finish();
                break;
            case R.id.doneOrder_shipNo_TV:
                // Without an order the hint holds no ship number, so nothing is copied.
                if (orderDone != null)
                    copy(shipNoTV.getHint().toString().trim());
                break;
            default:
                super.myOnClick(v);
        }
    }
}
