/*
 * Shows a completed order: sender, receiver, express company and tracking number, the price
 * breakdown, goods and pack type, and remarks. From this screen the user can copy numbers and
 * addresses or print a waybill. Data comes from an OrderDone extra. Without one,
 * DataCenter.orderDetail(orderId) is called, and its OrderDetailEvent fills the same fields and
 * runs initLayout again. Printing needs a connected PrinterManager. Waybill data is fetched
 * through DataCenter.getWaybill, arrives as a PrinterDataEvent and is kept in printerData for
 * later taps. Without a connection, a dialog leads to BluetoothActivity.
 */
package net.brarinia.courier.ui.activity.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.Locale;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.TimeUtils;
import kelvin.framework.utils.Toast;
import kelvin.framework.utils.UnitsUtils;
import kelvin.views.GlideCircleTransform;
import kelvin.views.TagsLayout;
import kelvin.views.dialog.HintDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.GoodsTypeBean;
import net.brarinia.courier.bean.OrderBean;
import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.bean.OrderReceiverBean;
import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.bean.PrinterData;
import net.brarinia.courier.bean.RemarkBean;
import net.brarinia.courier.event.OrderDetailEvent;
import net.brarinia.courier.event.PrinterDataEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.printer.BluetoothActivity;
import net.brarinia.courier.utils.printer.PrinterManager;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_order_done)
public class OrderDoneActivity extends BaseActivity {

    @ViewInject(R.id.doneOrder_logo_IV)
    private ImageView logoIV;
    @ViewInject(R.id.doneOrder_companyName_TV)
    private TextView companyNameTV;
    @ViewInject(R.id.doneOrder_shipNo_TV)
    private TextView shipNoTV;
    @ViewInject(R.id.doneOrder_NO_TV)
    private TextView orderNOTV;
    @ViewInject(R.id.doneOrder_courierTime_TV)
    private TextView courierTimeTV;
    @ViewInject(R.id.doneOrder_updateAt_TV)
    private TextView updateAtTV;
    @ViewInject(R.id.doneOrder_toPrice_TV)
    private TextView toPriceTV;
    @ViewInject(R.id.doneOrder_toExtraPrice_TV)
    private TextView toExtraPriceTV;
    @ViewInject(R.id.doneOrder_agingReward_TV)
    private TextView agingRewardTV;
    @ViewInject(R.id.doneOrder_estimatePrive_TV)
    private TextView estimatePriveTV;
    @ViewInject(R.id.doneOrder_packFee_TV)
    private TextView packFeeTV;
    @ViewInject(R.id.doneOrder_weight2_TV)
    private TextView weightTV;
    @ViewInject(R.id.doneOrder_printer_TV)
    private TextView printerTV;

    @ViewInject(R.id.layoutOrder_status_TV)
    private TextView statusTV;
    @ViewInject(R.id.layoutOrder_timeReason_TV)
    private TextView timeTV;
    @ViewInject(R.id.layoutOrder_sendUser_TV)
    private TextView sendUserTV;
    @ViewInject(R.id.layoutOrder_sendAddress_TV)
    private TextView sendAddressTV;
    @ViewInject(R.id.layoutOrder_receiverUser_TV)
    private TextView receiverUserTV;
    @ViewInject(R.id.layoutOrder_receiverAddress_TV)
    private TextView receiverAddressTV;

    @ViewInject(R.id.layoutOrderDone_goodsType_LL)
    private LinearLayout goodsTypeTR;
    @ViewInject(R.id.layoutOrderDone_goodsType_TV)
    private TextView goodsTypeTV;
    @ViewInject(R.id.layoutOrderDone_packType_LL)
    private LinearLayout packTypeLL;
    @ViewInject(R.id.layoutOrderDone_packType_TV)
    private TextView packTypeTV;

    @ViewInject(R.id.layoutOrderDone_remark_LL)
    private LinearLayout remarkLL;
    @ViewInject(R.id.layoutOrderDone_remarkTags_TL)
    private TagsLayout remarkTagsTL;
    @ViewInject(R.id.layoutOrderDone_remarkContent_TV)
    private TextView remarkContentTV;

    private OrderDone orderDone;
    private OrderBean.RewardBean rewardBean;
    private OrderSenderBean senderBean;
    private OrderReceiverBean receiverBean;
    /**
     * The four beans are pulled from orderDone together, in initVariable or orderDetailEvent.
     * initLayout reads them without null checks whenever orderDone is set.
     */
    private OrderUncomplleted.PostageBean postageBean;

    private PrinterData printerData;
    private HintDialog dialog;

    @Override
    protected void initVariable() {
        orderDone = (OrderDone) getIntent().getSerializableExtra("orderDone");

        if (orderDone == null) {
            // Fallback when no OrderDone was passed. The id defaults to 0, and the answer arrives
            // later through orderDetailEvent.
            int orderId = getIntent().getIntExtra("orderId", 0);
            DataCenter.orderDetail(orderId);
        } else {
            senderBean = orderDone.getSender();
            receiverBean = orderDone.getReceiver();
            postageBean = orderDone.getPostage();
            rewardBean = orderDone.getReward();
        }
    }

    @Override
    protected void initLayout() {


        setTitleName("订单详情");
        // Without data only the title is set. The fields are filled when orderDetailEvent calls
        // initLayout again.
        if (orderDone != null) {
            statusTV.setText("已完成");
            timeTV.setText(orderDone.getConsume_time());
            orderNOTV.setHint(orderDone.getOrder_no() + " ");
            // The times are in seconds. The 1000L factor turns them into milliseconds and makes
            // the product a long, so values around 1,600,000,000 do not overflow int.
            courierTimeTV.setHint(TimeUtils.longToString(orderDone.getAccept_time() * 1000L, "yyyy-MM-dd HH:mm"));
            updateAtTV.setHint(TimeUtils.longToString(orderDone.getCollect_time() * 1000L, "yyyy-MM-dd HH:mm"));


            Glide.with(context).load(orderDone.getExpressLogo()).placeholder(R.mipmap.ic_launcher).bitmapTransform(new GlideCircleTransform(context)).into(logoIV);
            companyNameTV.setText(orderDone.getExpress().getExpress_name());
            shipNoTV.setText(orderDone.getExpress().getTracking_no() + " ");
            // The print action is offered only when is_printway is non-zero.
            printerTV.setVisibility(orderDone.is_printway == 0 ? View.GONE : View.VISIBLE);

            Drawable drawable = getResources().getDrawable(R.drawable.ic_copy);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // 18 by 13 dp. The same instance is placed on both number views.
            drawable.setBounds(UnitsUtils.dip2px(context, 0), 0, UnitsUtils.dip2px(context, 18), UnitsUtils.dip2px(context, 13));
            orderNOTV.setCompoundDrawables(null, null, drawable, null);
            shipNoTV.setCompoundDrawables(null, null, drawable, null);

            String sendUserStr = senderBean.getName() + " " + senderBean.getPhone();
            // City parts stored comma-separated are shown separated by spaces, followed by the
            // detailed address.
            String sendAddressStr = senderBean.getCityname().replace(",", " ") + " " + senderBean.getAddDetailRemark();
            String receiverUserStr = receiverBean.getName() + " " + receiverBean.getPhone();
            String receiverAddressStr = receiverBean.getCityname().replace(",", " ") + " " + receiverBean.getAddDetailRemark();

            // The label counts the kilograms after the first, truncated by the int cast. For
            // example, a weight of 3.5 gives (int) 3.5 - 1 = 2, so "续重(2kg)".
            String toExtraPriceStr = "续重(" + ((int) postageBean.getWeight() - 1) + "kg)";


            String toPice = String.format("￥%.2f".toLowerCase(), postageBean.getFirst());
            // The extra charge uses the untruncated weight. For example, a rate of 2.0 with a
            // weight of 3.5 gives 2.0 * 2.5 = 5.00.
            String toExtraPrice = String.format("￥%.2f".toLowerCase(), postageBean.getExtra() * (postageBean.getWeight() - 1));
            // Only the first awarded entry is shown. An empty list leaves a null hint.
            String agingRewardMoney = rewardBean.getAwarded().size() > 0 ? String.format("￥%.2f".toLowerCase(), rewardBean.getAwarded().get(0).getMoney()) : null;
            // Only status "collect" is labelled unpaid; every other status is labelled paid.
            String estimatePrive = String.format("￥%.2f(%s)".toLowerCase(Locale.getDefault()), orderDone.getIncome(), !"collect".equals(orderDone.getStatus()) ? "已支付" : "未支付");

            String packFeeStr = String.format("￥%.2f".toLowerCase(), orderDone.pack_fee);

            packFeeTV.setText(packFeeStr);
            packTypeTV.setText(orderDone.pack_type);
            packTypeLL.setVisibility(TextUtils.isEmpty(orderDone.pack_type) ? View.GONE : View.VISIBLE);
            toPriceTV.setHint(toPice);
            toExtraPriceTV.setHint(toExtraPrice);
            agingRewardTV.setHint(agingRewardMoney);
            estimatePriveTV.setText(estimatePrive);
            weightTV.setHint(toExtraPriceStr);

            sendUserTV.setText(sendUserStr);
            sendAddressTV.setText(sendAddressStr);
            receiverUserTV.setText(receiverUserStr);
            receiverAddressTV.setText(receiverAddressStr);

            //物品类型
            GoodsTypeBean goodsTypeBean = orderDone.getGoods();
            if (goodsTypeBean != null && !TextUtils.isEmpty(goodsTypeBean.type)) {
                goodsTypeTV.setText(goodsTypeBean.type);

            } else {
                goodsTypeTR.setVisibility(View.GONE);
            }

            //订单备注
            RemarkBean remarkBean = orderDone.getRemark();
            // The remark section is hidden when there is no remark. It is also hidden when there
            // are neither tags nor content.
            remarkLL.setVisibility(remarkBean == null ? View.GONE : View.VISIBLE);

            if (remarkBean != null) {
                if (remarkBean.getTags() != null && remarkBean.getTags().size() > 0) {
                    remarkTagsTL.addTags(remarkBean.getTags());
                } else if (TextUtils.isEmpty(remarkBean.getContent())) {
                    remarkLL.setVisibility(View.GONE);
                }

                remarkContentTV.setHint(remarkBean.getContent());
            }
        }
    }


    @Event(value = {R.id.doneOrder_NO_TV, R.id.doneOrder_shipNo_TV,
            R.id.layoutOrder_sendAddress_TV, R.id.layoutOrder_receiverAddress_TV, R.id.doneOrder_printer_TV}, type = View.OnClickListener.class)
    private void eventOnClick(View v) {
        switch (v.getId()) {
            case R.id.doneOrder_NO_TV:
                // The order number is copied from the model because the view holds it only as a
                // hint with a trailing space.
                if (orderDone != null)
                    copy(orderDone.getOrder_no());
                break;
            case R.id.doneOrder_shipNo_TV:
                // Trimming drops the trailing space appended to the tracking number when it was
                // displayed.
                copy(shipNoTV.getText().toString().trim());
                break;
            case R.id.layoutOrder_sendAddress_TV:
                // Copies the name and phone joined with the address, using a comma between them.
                copy(sendUserTV.getText().toString() + "," + sendAddressTV.getText().toString());
                break;
            case R.id.layoutOrder_receiverAddress_TV:
                copy(receiverUserTV.getText().toString() + "," + receiverAddressTV.getText().toString().trim());
                break;

            case R.id.doneOrder_printer_TV://打印快递单
                if (orderDone == null)
                    break;
                // Connected with no cached data: fetch and print when PrinterDataEvent arrives.
                // Connected with cached data: print at once. Not connected: show the dialog
                // without fetching.
                if (PrinterManager.getInstance().isConnected()) {
                    if (printerData == null) {
                        showLoadingDialog();
                        DataCenter.getWaybill(0, orderDone.getOrder_id());
                    } else
                        printerData();
                } else {
                    printerDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Subscribe
    public void orderDetailEvent(OrderDetailEvent event) {
        if (event.isSuccess) {
            orderDone = event.data;
            senderBean = orderDone.getSender();
            receiverBean = orderDone.getReceiver();
            postageBean = orderDone.getPostage();
            rewardBean = orderDone.getReward();

            initLayout();
        }
    }

    /**
     * 获取打印机数据
     */
    @Subscribe
    public void printerDataEvent(PrinterDataEvent event) {
        // The loading dialog is closed on both success and failure. On failure nothing is cached,
        // so the next tap fetches again.
        cancelLoadingDialog();

        if (event.isSuccess) {
            printerData = event.data;
            // The connection is checked again because it may have dropped while the waybill was
            // loading.
            if (!PrinterManager.getInstance().isConnected()) {
                printerDialog();
            } else {
                printerData();
            }
        }
    }


    private void printerData() {
        // The toast appears only when PrinterManager accepts the items.
        boolean isSuccess = PrinterManager.getInstance().printData(printerData.items);
        if (isSuccess)
            Toast.showLong(context, "开始打印");
    }

    private void printerDialog() {
        // The dialog is built once and reused. Confirming opens BluetoothActivity without
        // dismissing the dialog, while cancelling dismisses it.
        if (dialog == null) {
            dialog = new HintDialog(context).setTitle("打印机未连接").setCancelText("取消").setConfirmText("去连接").setOnHintClickListener(new HintDialog.OnHintClickListener() {
                @Override
                public void onCancelClick(HintDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirmClick(HintDialog dialog) {
                    ActivityStackManager.getInstance().openActivity(BluetoothActivity.class);
                }
            });
        }
        dialog.show();
    }

}
