/*
 * Summary of a closed or refunded order inside OrderDetailActivity. initVariable takes the order
 * from the host's orderDetail, and initLayout fills the views from it and its first ship order.
 * The cancel-reason, time and refund-time lines switch on whether the status is close or refund.
 * Addresses and the ship number are written as hints so the click handler can read them back and
 * copy them to the clipboard.
 */
package com.pridania.express.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pridania.express.model.OrderDone;
import com.pridania.express.utils.wedget.UnitsUtils;
import com.pridania.express.view.activity.OrderDetailActivity;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关闭和退款的订单概览
 */
@ContentView(R.layout.layout_order_close)
public class OrderCloseDetailFragment extends BaseFragment {
    @ViewInject(R.id.closeOrder_status_TV)
    private TextView statusTV;
    @ViewInject(R.id.closeOrder_cancelReason_TV)
    private TextView cancelReasonTV;
    @ViewInject(R.id.closeOrder_courierTime_TV)
    private TextView courierTimeTV;
    @ViewInject(R.id.closeOrder_updateAt_TV)
    private TextView updateAtTV;
    @ViewInject(R.id.closeOrder_refundTime_TV)
    private TextView refundTimeTV;
    @ViewInject(R.id.closeOrder_companyName_TV)
    private TextView companyNameTV;
    @ViewInject(R.id.closeOrder_shipNo_TV)
    private TextView shipNoTV;
    @ViewInject(R.id.closeOrder_sendUser_TV)
    private TextView sendUserTV;
    @ViewInject(R.id.closeOrder_sendAddress_TV)
    private TextView sendAddressTV;
    @ViewInject(R.id.closeOrder_receiverUser_TV)
    private TextView receiverUserTV;
    @ViewInject(R.id.closeOrder_receiverAddress_TV)
    private TextView receiverAddressTV;

    private OrderDone orderDone;

    private OrderDetailActivity detailActivity;

    @Override
    protected void initVariable() {
        detailActivity = (OrderDetailActivity) getActivity();
        // initLayout checks this for null and then leaves every view unfilled.
        orderDone = detailActivity.orderDetail;
    }

    @Override
    protected void initLayout() {
        if (null != orderDone) {
            // Needs a non-empty ship order list; only the first entry is shown.
            ShipOrderEntity shipOrderEntity = orderDone.getShip_order().get(0);
            // The status string must equal an OrderStatus constant name, otherwise valueOf throws
            // IllegalArgumentException.
            statusTV.setText(OrderStatus.valueOf(orderDone.getStatus()).getChName());
            // A close order shows its cancel reason. Any other status shows the refund price
            // parsed as a float with two decimals, so "12.5" gives 退款金额12.50元, and a non-numeric
            // price throws NumberFormatException.
            String des = OrderStatus.close.toString().equals(orderDone.getStatus()) ? "取消原因：" + orderDone.getCancel_reason() :
                    String.format("退款金额%.2f元", Float.valueOf(orderDone.getRefund_price()));
            cancelReasonTV.setText(des);
            courierTimeTV.setHint("抢单时间：" + orderDone.getCourier_time());
            // Any status but close shows the receive (pickup) time; close shows the cancel time.
            String updateAt = !OrderStatus.close.toString().equals(orderDone.getStatus()) ?
                    "取件时间：" + orderDone.getReceive_time() : "取消时间：" + orderDone.getCancel_time();
            updateAtTV.setHint(updateAt);
            // The refund-time row is visible only for refund status, but its hint is set either
            // way.
            refundTimeTV.setVisibility(OrderStatus.refund.toString().equals(orderDone.getStatus()) ? View.VISIBLE : View.GONE);
            refundTimeTV.setHint("退款时间：" + orderDone.getRefund_time());
            companyNameTV.setText("无物流信息");
            // A space is appended after the number; the copy handler trims it off.
            shipNoTV.setHint(shipOrderEntity.getShip_no() + " ");
            Drawable nav_up = getResources().getDrawable(R.drawable.ic_copy);
            // Places the copy icon 12 by 14 dp at the right of the ship number;
            // setCompoundDrawables draws with these preset bounds, unlike the WithIntrinsicBounds
            // variant.
            nav_up.setBounds(UnitsUtils.dip2px(context, 0), 0, UnitsUtils.dip2px(context, 12), UnitsUtils.dip2px(context, 14));
            shipNoTV.setCompoundDrawables(null, null, nav_up, null);
            String sendUser = shipOrderEntity.getSend_name() + " " + shipOrderEntity.getSend_tel();
            // The processed region text goes on the first line and the detail address on the
            // second; the copy handler copies both lines as shown.
            String sendAddress = ValidateUtils.stringRemoveSeparator(shipOrderEntity.getSend_address(), " ")
                    + "\n" + shipOrderEntity.getSend_address_detail();
            String receiveUser = shipOrderEntity.getReceive_name() + " " + shipOrderEntity.getReceive_tel();
            String receiveAddress = ValidateUtils.stringRemoveSeparator(shipOrderEntity.getReceive_address(), " ")
                    + "\n" + shipOrderEntity.getReceive_address_detail();
            sendUserTV.setText(sendUser);
            sendAddressTV.setHint(sendAddress);
            receiverUserTV.setText(receiveUser);
            receiverAddressTV.setHint(receiveAddress);
        }
    }

    @Event({R.id.closeOrder_sendAddress_TV, R.id.closeOrder_receiverAddress_TV, R.id.closeOrder_shipNo_TV})
    private void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.closeOrder_sendAddress_TV:
                copy(sendAddressTV.getHint().toString());
                break;
            case R.id.closeOrder_receiverAddress_TV:
                copy(receiverAddressTV.getHint().toString());
                break;
            case R.id.closeOrder_shipNo_TV:
                copy(shipNoTV.getHint().toString().trim());
                break;
        }
    }

    /**
     * Replaces the clipboard's primary clip with content, shows it in a long toast and logs the
     * clip the clipboard now holds.
     */
    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) detailActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the clip's description; the copied content is the address or ship number.
        ClipData mClipData = ClipData.newPlainText("Label", content);
        cmb.setPrimaryClip(mClipData);
        Toast.showLong(context, "已经复制\t" + content);
        Log.i(TAG, "setPrimaryClip/getPrimaryClip/hasPrimaryClip" + "\tClipData=" + cmb.getPrimaryClip());
    }
}
