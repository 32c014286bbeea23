/*
 * Shows a completed order's details, taken from the host OrderDetailActivity's orderDetail, and
 * handles copying and waybill printing. initVariable must run before initLayout, because it caches
 * the order and its sender, receiver, postage and reward parts, which initLayout formats into the
 * views. Printing has two paths. If a PrinterData is already cached, myOnClick prints it directly.
 * If none is cached, myOnClick requests the waybill with DataCenter.getWaybill, and
 * printerDataEvent caches the result and prints it. When the printer is not connected, both paths
 * show the shared printerDialog instead.
 */
package net.brarinia.courier.ui.fragment.orderdetail;

import android.graphics.drawable.Drawable;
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
import net.brarinia.courier.event.PrinterDataEvent;
import net.brarinia.courier.ui.activity.order.OrderDetailActivity;
import net.brarinia.courier.ui.activity.printer.BluetoothActivity;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.utils.printer.PrinterManager;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 已完成订单详情
 */
@ContentView(R.layout.layout_order_done)
public class OrderDoneDetailFragment extends BaseFragment {

    private OrderDetailActivity detailActivity;
    /**
     * Order taken from the host activity; initLayout fills nothing when it is null.
     */
    private OrderDone orderDone;

    @ViewInject(R.id.doneOrder_logo_IV)
    private ImageView logoIV;
    @ViewInject(R.id.doneOrder_companyName_TV)
    private TextView companyNameTV;
    @ViewInject(R.id.doneOrder_shipNo_TV)
    private TextView shipNoTV;
    @ViewInject(R.id.doneOrder_printer_TV)
    private TextView printerTV;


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
    @ViewInject(R.id.doneOrder_weight2_TV)
    private TextView weightTV;
    @ViewInject(R.id.doneOrder_packFee_TV)
    private TextView packFeeTV;
    @ViewInject(R.id.layoutOrderDone_packType_LL)
    private LinearLayout packTypeLL;
    @ViewInject(R.id.layoutOrderDone_packType_TV)
    private TextView packTypeTV;

    @ViewInject(R.id.layoutOrderDone_goodsType_LL)
    private LinearLayout goodsTypeTR;
    @ViewInject(R.id.layoutOrderDone_goodsType_TV)
    private TextView goodsTypeTV;

    @ViewInject(R.id.layoutOrder_timeReason_TV)
    private TextView timeTV;

    /***********************
     * 发件人/收件人
     *************************/
    private OrderSenderBean senderBean;//寄件人
    private OrderReceiverBean receiverBean;//收信人
    private OrderUncomplleted.PostageBean postageBean;//收费
    private OrderBean.RewardBean rewardBean;//奖励

    @ViewInject(R.id.layoutOrder_sendUser_TV)
    private TextView sendUserTV;
    @ViewInject(R.id.layoutOrder_sendAddress_TV)
    private TextView sendAddressTV;

    @ViewInject(R.id.layoutOrder_receiverUser_TV)
    private TextView receiverUserTV;
    @ViewInject(R.id.layoutOrder_receiverAddress_TV)
    private TextView receiverAddressTV;
    @ViewInject(R.id.layoutOrder_status_TV)
    private TextView statusTV;

    @ViewInject(R.id.layoutOrderDone_remark_LL)
    private LinearLayout remarkLL;
    @ViewInject(R.id.layoutOrderDone_remarkContent_TV)
    private TextView remarkContentTV;
    @ViewInject(R.id.layoutOrderDone_remarkTags_TL)
    private TagsLayout remarkTagsTL;

    /**
     * Built lazily by printerDialog and reused on every later call.
     */
    private HintDialog dialog;
    @Override
    protected void initVariable() {
        // The cast assumes the fragment is hosted by OrderDetailActivity.
        detailActivity = (OrderDetailActivity) getActivity();
        orderDone = detailActivity.orderDetail;
        senderBean = orderDone.getSender();
        receiverBean = orderDone.getReceiver();
        postageBean = orderDone.getPostage();
        rewardBean = orderDone.getReward();
    }

    @Override
    protected void initLayout() {
        if (orderDone != null) {
            statusTV.setText("已完成");
            timeTV.setText(orderDone.getConsume_time());
            orderNOTV.setHint(orderDone.getOrder_no() + " ");
            // Stored times are in seconds; multiplying by 1000L turns them into milliseconds in
            // long arithmetic before formatting.
            courierTimeTV.setHint(TimeUtils.longToString(orderDone.getAccept_time() * 1000L, "yyyy-MM-dd HH:mm"));
            updateAtTV.setHint(TimeUtils.longToString(orderDone.getCollect_time() * 1000L, "yyyy-MM-dd HH:mm"));
            Glide.with(context).load(orderDone.getExpressLogo()).placeholder(R.mipmap.ic_launcher).bitmapTransform(new GlideCircleTransform(context)).into(logoIV);
            companyNameTV.setText(orderDone.getExpress().getExpress_name());
            shipNoTV.setText(orderDone.getExpress().getTracking_no() + " ");
            //是否显示打印
            printerTV.setVisibility(orderDone.is_printway == 0 ? View.GONE : View.VISIBLE);

            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // 18×13 dp; the same Drawable instance is shared by the order number and tracking
            // number views.
            Drawable copy_drawable = getResources().getDrawable(R.drawable.ic_copy);
            copy_drawable.setBounds(UnitsUtils.dip2px(context, 0), 0,
                    UnitsUtils.dip2px(context, 18), UnitsUtils.dip2px(context, 13));
            orderNOTV.setCompoundDrawables(null, null, copy_drawable, null);
            shipNoTV.setCompoundDrawables(null, null, copy_drawable, null);

            String sendUser = senderBean.getName() + " " + senderBean.getPhone();
            String sendAddress = senderBean.getCityname().replace(",", " ") + " " + senderBean.getAddDetailRemark();
            String receiverUser = receiverBean.getName() + " " + receiverBean.getPhone();
            String receiverAddress = receiverBean.getCityname().replace(",", " ") + " " + receiverBean.getAddDetailRemark();
            // The label truncates the weight and subtracts the first kilogram, e.g. weight 3.5
            // gives (int)3.5 - 1 = 2 and "续重(2kg)".
            String weight = "续重(" + (((int) postageBean.getWeight()) - 1) + "kg" + ")";
            String toPrice = String.format("￥%.2f".toLowerCase(), postageBean.getFirst());
            // The extra charge uses the untruncated weight: extra 2.00 at weight 3.5 gives 2.00 ×
            // 2.5 = 5.00, shown as "￥5.00".
            String toExtraPrice = String.format("￥%.2f".toLowerCase(), postageBean.getExtra() * (postageBean.getWeight() - 1));
            // Only the first awarded reward is shown; with an empty list the hint is set to null,
            // leaving the field blank.
            String agingReward = rewardBean.getAwarded().size() > 0 ? String.format("￥%.2f".toLowerCase(), rewardBean.getAwarded().get(0).getMoney()) : null;
            // The payment note reads "未支付" only when the status is "collect", and "已支付" for every
            // other status.
            String estimate = String.format("￥%.2f(%s)".toLowerCase(Locale.getDefault()), orderDone.getIncome(), (!"collect".equals(orderDone.getStatus())) ? "已支付" : "未支付");
            String packFee = String.format("￥%.2f".toLowerCase(), orderDone.pack_fee);
            packFeeTV.setText(packFee);
            packTypeTV.setText(orderDone.pack_type);
            // The package row is hidden when pack_type is null or empty.
            packTypeLL.setVisibility(TextUtils.isEmpty(orderDone.pack_type) ? View.GONE : View.VISIBLE);
            toPriceTV.setHint(toPrice);
            toExtraPriceTV.setHint(toExtraPrice);
            agingRewardTV.setHint(agingReward);
            estimatePriveTV.setText(estimate);
            weightTV.setHint(weight);

            sendUserTV.setText(sendUser);
            sendAddressTV.setText(sendAddress);
            receiverUserTV.setText(receiverUser);
            receiverAddressTV.setText(receiverAddress);

            GoodsTypeBean goodsTypeBean = orderDone.getGoods();
            // Only the hide case sets visibility; a goods type with text keeps the row's layout
            // visibility.
            if (goodsTypeBean == null || TextUtils.isEmpty(goodsTypeBean.type)) {
                goodsTypeTR.setVisibility(View.GONE);
            } else {
                goodsTypeTV.setText(goodsTypeBean.type);
            }
            RemarkBean remarkBean = orderDone.getRemark();
            // The remark row shows whenever a remark exists, and is hidden below only if it has
            // neither tags nor content.
            remarkLL.setVisibility(remarkBean == null ? View.GONE : View.VISIBLE);
            if (remarkBean != null) {
                if (remarkBean.getTags() != null && remarkBean.getTags().size() > 0) {
                    remarkTagsTL.addTags(remarkBean.getTags());
                } else if (TextUtils.isEmpty(remarkBean.getContent())) {
                    remarkLL.setVisibility(View.GONE);
                }
                // The content hint is set even when tags were added, so both may appear together.
                remarkContentTV.setHint(remarkBean.getContent());
            }
        }
    }

    /**
     * xUtils binds this handler to the five listed views; the switch dispatches on the clicked
     * view's id.
     */
    @Event(value = {R.id.doneOrder_NO_TV, R.id.doneOrder_printer_TV, R.id.doneOrder_shipNo_TV,R.id.layoutOrder_sendAddress_TV,R.id.layoutOrder_receiverAddress_TV})
    private void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.doneOrder_NO_TV://订单号
                // Copies the raw order number from the bean, so the space appended to the hint is
                // not included.
                detailActivity.copy(orderDone.getOrder_no());
                break;
            case R.id.doneOrder_shipNo_TV://运单号
                // Copies the displayed tracking number, trimmed to drop the trailing space added
                // in initLayout.
                detailActivity.copy(shipNoTV.getText().toString().trim());
                break;
            case R.id.doneOrder_printer_TV://打印
            {
                if (PrinterManager.getInstance().isConnected()) {//已经连接上打印机
                    // A waybill cached from an earlier request is printed directly; otherwise the
                    // request's answer arrives later in printerDataEvent.
                    if(printerData==null) {
                        showLoadingDialog();
                        DataCenter.getWaybill(0,orderDone.getOrder_id());
                    }else{
                        printerData();
                    }
                } else {
                    printerDialog();
                }
            }
                break;
            case R.id.layoutOrder_receiverAddress_TV:
                // Copies the contact line and the address joined by a comma, e.g. "name phone,city
                // detail".
                copy(receiverUserTV.getText().toString()+","+receiverAddressTV.getText().toString().trim());
                break;
            case R.id.layoutOrder_sendAddress_TV:
                copy(sendUserTV.getText().toString()+","+sendAddressTV.getText().toString());
                break;
        }
    }

    /**
     * Waybill print data, cached after the first successful request so later taps skip the network
     * call.
     */
    private PrinterData printerData;
    @Subscribe
    public void printerDataEvent(PrinterDataEvent event){
        // The loading dialog is dismissed on failure too; a failed event leaves printerData null,
        // so the next tap requests again.
        cancelLoadingDialog();
        if(event.isSuccess){
            printerData=event.data;
            // Connection is checked again because it may have changed while the request was
            // pending.
            if (!PrinterManager.getInstance().isConnected()) {
                printerDialog();
            }else{
                printerData();
            }
        }
    }

    private void printerData(){
        // The toast appears only when PrinterManager reports that the print job was accepted.
        if(PrinterManager.getInstance().printData(printerData.items)) {
            Toast.showLong(context, "开始打印");
        }
    }

    private void printerDialog(){
        if(dialog==null) {
            dialog=new HintDialog(getActivity()).setTitle("打印机未连接").setCancelText("取消").setConfirmText("去连接")
                    .setOnHintClickListener(new HintDialog.OnHintClickListener() {
                        @Override
                        public void onCancelClick(HintDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(HintDialog dialog) {//连接打印机
                            // Opens the Bluetooth screen to connect a printer; the dialog is not
                            // dismissed here.
                            ActivityStackManager.getInstance().openActivity(BluetoothActivity.class);
                        }
                    });
        }
        dialog.show();
    }
}
