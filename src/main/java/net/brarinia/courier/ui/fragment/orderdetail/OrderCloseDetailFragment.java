/*
 * Fills a read-only detail screen for a finished order that was either closed (cancelled) or
 * refunded, using the order held by the hosting OrderDetailActivity. initVariable pulls the order
 * and its sender and receiver from the activity, and initLayout then writes every field. Most
 * values go into view hints rather than text. The click handler later reads those hints back and
 * copies them through the activity, so initLayout must have run before any copy click.
 */
package net.brarinia.courier.ui.fragment.orderdetail;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.TimeUtils;
import kelvin.framework.utils.UnitsUtils;
import kelvin.views.TagsLayout;

import net.brarinia.courier.bean.GoodsTypeBean;
import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.bean.OrderReceiverBean;
import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.bean.RemarkBean;
import net.brarinia.courier.common.OrderStatus;
import net.brarinia.courier.ui.activity.order.OrderDetailActivity;
import net.brarinia.courier.ui.fragment.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_order_close)
public class OrderCloseDetailFragment extends BaseFragment {

    @ViewInject(R.id.layoutOrder_status_TV)
    private TextView statusTV;
    @ViewInject(R.id.layoutOrder_timeReason_TV)
    private TextView cancelReasonTV;
    @ViewInject(R.id.closeOrder_orderNo_TV)
    private TextView orderNoTV;
    @ViewInject(R.id.closeOrder_courierTime_TV)
    private TextView courierTimeTV;
    @ViewInject(R.id.closeOrder_refundTime_TV)
    private TextView refundTimeTV;

    @ViewInject(R.id.closeOrder_companyName_TV)
    private TextView companyNameTV;
    @ViewInject(R.id.closeOrder_shipNo_TV)
    private TextView shipNoTV;
    @ViewInject(R.id.closeOrder_updateAtName_TV)
    private TextView updateAtNameTV;
    @ViewInject(R.id.closeOrder_updateAt_TV)
    private TextView updateAtTV;

    @ViewInject(R.id.layoutOrder_sendUser_TV)
    private TextView sendUserTV;
    @ViewInject(R.id.layoutOrder_sendAddress_TV)
    private TextView sendAddressTV;
    @ViewInject(R.id.layoutOrder_receiverUser_TV)
    private TextView receiverUserTV;
    @ViewInject(R.id.layoutOrder_receiverAddress_TV)
    private TextView receiverAddressTV;
    @ViewInject(R.id.layoutOrderClose_goodsType_LL)
    private LinearLayout goodsTypeLL;
    @ViewInject(R.id.layoutOrderClose_goodsType_TV)
    private TextView goodsTypeTV;
    @ViewInject(R.id.layoutOrderDone_refundTime_LL)
    private LinearLayout refundTimeLL;

    @ViewInject(R.id.layoutOrderClose_remark_LL)
    private LinearLayout remarkLL;
    @ViewInject(R.id.layoutOrderClose_remarkContent_TV)
    private TextView remarkContentTV;
    @ViewInject(R.id.layoutOrderClose_remarkTags_TL)
    private TagsLayout remarkTagsTL;

    private OrderDone orderDone;
    private OrderSenderBean senderBean;
    private OrderReceiverBean receiverBean;
    private OrderDetailActivity detailActivity;

    @Override
    protected void initVariable() {
        // The cast requires this fragment to be hosted by OrderDetailActivity, whose orderDetail
        // must already be set. Sender and receiver are read from it immediately.
        detailActivity = (OrderDetailActivity) getActivity();
        orderDone = detailActivity.orderDetail;
        senderBean = orderDone.getSender();
        receiverBean = orderDone.getReceiver();
    }

    @Override
    protected void initLayout() {
        if (orderDone != null) {
            statusTV.setText(OrderStatus.statusName(orderDone.getStatus()));
            // A "close" status shows the cancel reason. Any other status shows the refund amount
            // to two decimals, e.g. 12.5 becomes "退款金额12.50元".
            cancelReasonTV.setText("close".equals(orderDone.getStatus()) ? orderDone.getCancel_reason() : String.format("退款金额%.2f元", orderDone.getRefund_price()));
            orderNoTV.setHint(orderDone.getOrder_no());
            // Times from the order are in seconds and are multiplied by 1000L to get milliseconds.
            // The long literal keeps the product from overflowing int.
            courierTimeTV.setHint(TimeUtils.longToString(orderDone.getAccept_time() * 1000L, "yyyy-MM-dd HH:mm"));
            updateAtNameTV.setText("close".equals(orderDone.getStatus()) ? "取消时间" : "取件时间");
            // The same status test picks both the label and the timestamp: cancel time for
            // "close", collect time otherwise.
            updateAtTV.setHint(TimeUtils.longToString("close".equals(orderDone.getStatus()) ? orderDone.getCancel_time() * 1000L : orderDone.getCollect_time() * 1000L, "yyyy-MM-dd HH:mm"));
            // The refund row is shown only for "refund". Its hint is still filled for every
            // status.
            refundTimeLL.setVisibility("refund".equals(orderDone.getStatus()) ? View.VISIBLE : View.GONE);
            refundTimeTV.setHint(TimeUtils.longToString(orderDone.getRefund_time() * 1000L, "yyyy-MM-dd HH:mm"));
            companyNameTV.setText("无物流信息");
            // The shipment-number field shows the order number, since no logistics data is present
            // ("无物流信息").
            shipNoTV.setHint(orderDone.getOrder_no());
            Drawable weichat = getResources().getDrawable(R.drawable.ic_copy);
            // setCompoundDrawables draws nothing without bounds, so they are set explicitly: 18dp
            // by 13dp from the left/top origin. The one Drawable instance is shared by both
            // fields.
            weichat.setBounds(UnitsUtils.dip2px(context, 0), 0, UnitsUtils.dip2px(context, 18), UnitsUtils.dip2px(context, 13));
            shipNoTV.setCompoundDrawables(null, null, weichat, null);
            orderNoTV.setCompoundDrawables(null, null, weichat, null);
            String sendUserText = senderBean.getName() + " " + senderBean.getPhone();
            // Commas in the city name become spaces, e.g. "A,B,C" with detail "D" gives "A B C D".
            String sendAddressText = senderBean.getCityname().replace(",", " ") + " " + senderBean.getAddDetailRemark();
            String receiverUserText = receiverBean.getName() + " " + receiverBean.getPhone();
            String receiverAddressText = receiverBean.getCityname().replace(",", " ") + " " + receiverBean.getAddDetailRemark();
            sendUserTV.setText(sendUserText);
            sendAddressTV.setHint(sendAddressText);
            receiverUserTV.setText(receiverUserText);
            receiverAddressTV.setHint(receiverAddressText);
            GoodsTypeBean goods = orderDone.getGoods();
            // The goods row is hidden when there is no goods object or its type is empty.
            if (goods != null && !TextUtils.isEmpty(goods.type)) {
                goodsTypeTV.setText(goods.type);
            } else {
                goodsTypeLL.setVisibility(View.GONE);
            }
            RemarkBean remark = orderDone.getRemark();
            remarkLL.setVisibility(remark == null ? View.GONE : View.VISIBLE);
            if (remark != null) {
                // The remark section stays visible if it has at least one tag or non-empty
                // content. It is hidden only when both are missing.
                if (remark.getTags() != null && remark.getTags().size() > 0) {
                    remarkTagsTL.addTags(remark.getTags());
                } else {
                    if (TextUtils.isEmpty(remark.getContent())) {
                        remarkLL.setVisibility(View.GONE);
                    }
                }
                // The content hint is set even when tags were added. It may be null or empty.
                remarkContentTV.setHint(remark.getContent());
            }
        }
    }

    @Event({R.id.closeOrder_orderNo_TV, R.id.closeOrder_shipNo_TV, R.id.layoutOrder_sendAddress_TV, R.id.layoutOrder_receiverAddress_TV})
    private void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.closeOrder_orderNo_TV:
                detailActivity.copy(orderDone.getOrder_no());
                break;
            case R.id.closeOrder_shipNo_TV:
                // The hint is read back here, so this relies on initLayout having set it.
                // Otherwise getHint() may be null.
                detailActivity.copy(shipNoTV.getHint().toString());
                break;
            case R.id.layoutOrder_sendAddress_TV:
                detailActivity.copy(sendAddressTV.getHint().toString());
                break;
            case R.id.layoutOrder_receiverAddress_TV:
                detailActivity.copy(receiverAddressTV.getHint().toString());
                break;
            default:
                break;
        }
    }

}
