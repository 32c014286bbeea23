/*
 * Offers a print-based way to ship an uncompleted order. The courier can print an electronic
 * waybill for a configured company template, or open the separate delivery screen. initVariable
 * reads the order from the host OrderUncompletedActivity, requests the printable company list
 * through DataCenter, and builds the popup used to choose a template. The list is stored in
 * companies only by printerCompanyListEvent, and the print button branches on the printer
 * connection and on how many templates that list holds. The layout filling, sticky order refresh
 * and presenter callbacks follow the same pattern as the plain delivery fragment.
 */
package net.brarinia.courier.ui.fragment.orderuncomplete;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.Locale;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Toast;
import kelvin.views.dialog.HintDialog;
import kelvin.views.selector.Selector;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.CompanyItems;
import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.bean.OrderReceiverBean;
import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.bean.PrinterCompany;
import net.brarinia.courier.event.PrinterCompanyListEvent;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.presenter.OrderDeliverPresenter;
import net.brarinia.courier.ui.activity.electronic.TemplateManagementActivity;
import net.brarinia.courier.ui.activity.order.OrderDeliverActivity;
import net.brarinia.courier.ui.activity.order.OrderDoneActivity;
import net.brarinia.courier.ui.activity.order.OrderUncompletedActivity;
import net.brarinia.courier.ui.activity.printer.BluetoothActivity;
import net.brarinia.courier.ui.activity.printer.PrinterDeliverActivity;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.ui.widget.HopeCountdownChronometer;
import net.brarinia.courier.ui.widget.PopupWindowSelectorC;
import net.brarinia.courier.utils.printer.PrinterManager;
import net.brarinia.courier.view.OrderDeliverView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order_deliver_print)
public class OrderDeliverPrintFragment extends BaseFragment implements OrderDeliverView{
    private OrderDeliverPresenter presenter;
    private OrderUncompletedActivity activity;
    private OrderUncomplleted order;
    private OrderSenderBean senderBean;
    private OrderReceiverBean receiverBean;
    /**
     * This field is written only from the presenter's default company in expressCompanyList.
     */
    private String companyCode;

    @ViewInject(R.id.fraOrderDeliverPrint_remark_LL)
    private LinearLayout remarkLL;
    @ViewInject(R.id.uncompletedOrder_notifyTime_CHR)
    private HopeCountdownChronometer chronometer;
    @ViewInject(R.id.uncompletedOrder_sendUser_TV)
    private TextView sendUserTV;
    @ViewInject(R.id.uncompletedOrder_sendPhone_TV)
    private TextView sendPhoneTV;


    @ViewInject(R.id.uncompletedOrder_sendAddress_TV)
    private TextView sendAddressTV;
    @ViewInject(R.id.uncompletedOrder_receiverUser_TV)
    private TextView receiverUserTV;
    @ViewInject(R.id.uncompletedOrder_receiverPhone_TV)
    private TextView receiverPhoneTV;
    @ViewInject(R.id.uncompletedOrder_receiverAddress_TV)
    private TextView receiverAddressTV;
    @ViewInject(R.id.fraOrderDeliverPrint_weight_TV)
    private TextView priceOrderTV;
    @ViewInject(R.id.fraOrderDeliverPrint_payStatus_TV)
    private TextView payStatusTV;

    @ViewInject(R.id.fraOrderDeliverPrint_submit_BT)
    private Button submitBT;
    /**
     * companySelector is the popup used when several templates exist. companies is the template
     * list from the last successful PrinterCompanyListEvent, and it stays null until one arrives.
     */
    private PopupWindowSelectorC companySelector;
    private Selector companies;

    /**
     * Each dialog is built lazily on first need and then reused for later clicks.
     */
    private HintDialog printerDialog;//打印机未连接提示
    private HintDialog templateDialog;//电子面单未配置

    @Override
    protected void initVariable() {
        activity = (OrderUncompletedActivity) getActivity();

        order = activity.uncomplleted;
        senderBean = order.getSender();
        receiverBean = order.getReceiver();
        presenter = new OrderDeliverPresenter(this);
        // The list is delivered through printerCompanyListEvent. Until that event succeeds,
        // companies stays null, and the print button requests the list again.
        DataCenter.getExpressListPrint();

        // The popup is anchored to payStatusTV. A chosen template is printed straight away, and a
        // null selection is ignored.
        companySelector = new PopupWindowSelectorC(activity, payStatusTV);
        companySelector.addOnitemClickListener(new MyOnItemClickListener<Selector<PrinterCompany>>() {
            @Override
            public void onItemClick(Selector<PrinterCompany> obj) {
                if (obj != null) {
                    printer(obj);
                }
            }
        });

    }

    @Override
    protected void initLayout() {

        remarkLL.setVisibility(activity.isRemark ? View.VISIBLE : View.GONE);
        // The chronometer is set up with the order but stays hidden on this screen.
        chronometer.init(order);
        chronometer.setVisibility(View.GONE);

        //寄件人
        sendUserTV.setText(senderBean.getName());
        sendPhoneTV.setText(senderBean.getPhone());

        sendAddressTV.setText(senderBean.getAddDetail(" "));
        //收件人
        receiverUserTV.setText(receiverBean.getName());
        receiverPhoneTV.setText(receiverBean.getPhone());
        receiverAddressTV.setText(receiverBean.getAddDetail(" "));
        priceOrderTV.setText("运费");

        float payMoney = order.getShipping_price();
        // For example, a shipping price of 8 with any status other than "comment" or "complete"
        // shows "￥8.00元(未支付)".
        payStatusTV.setText(String.format("￥%.2f元(%s)".toLowerCase(Locale.getDefault()),
                payMoney, ("comment".equals(order.getStatus()) || "complete".equals(order.getStatus()) ? "已支付" : "未支付")));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event({R.id.fraOrderDeliverPrint_submit_BT, R.id.fraOrderDeliverPrint_print_BT, R.id.fraOrderDeliverPrint_remark_LL,
            R.id.uncompleted_navi_TV,
            R.id.uncompleted_callService_TV,
            R.id.uncompletedOrder_copySendAddress_TV,
            R.id.uncompletedOrder_copyReceiverAddress_TV
    })
    private void eventOnClick(View v) {
        switch (v.getId()) {
            case R.id.fraOrderDeliverPrint_print_BT:
                // Printing needs a connected printer first. Without one, the user is offered the
                // Bluetooth screen instead.
                if (PrinterManager.getInstance().isConnected()) {
                    if (companies != null) {
                        // A null or empty list means no waybill template is configured, and the
                        // dialog's confirm button opens template management.
                        if (companies.getData() == null || companies.getData().size() <= 0) {
                            if (templateDialog == null) {
                                templateDialog = new HintDialog(activity).setTitle("未配置电子面单").setCancelText("取消").setConfirmText("去配置").setOnHintClickListener(new HintDialog.OnHintClickListener() {
                                    @Override
                                    public void onConfirmClick(HintDialog hintDialog) {
                                        ActivityStackManager.getInstance().openActivity(TemplateManagementActivity.class);
                                    }

                                    @Override
                                    public void onCancelClick(HintDialog hintDialog) {
                                        hintDialog.dismiss();
                                    }
                                });
                            }
                            templateDialog.show();
                        } else if (companies.getData().size() > 1) {
                            companySelector.showPopwindow(companies.getData(), "选择所属快递公司面单");
                        } else if (companies.getData().size()==1){
                            printer((Selector<PrinterCompany>) companies.getData().get(0));
                        }
                    } else {
                        // The loading dialog is cancelled in printerCompanyListEvent whether or
                        // not the request succeeds. The user then has to tap print again.
                        showLoadingDialog();
                        DataCenter.getExpressListPrint();
                    }
                } else {
                    if (printerDialog == null) {
                        printerDialog = new HintDialog(activity).setTitle("打印机未连接").setCancelText("取消").setConfirmText("去连接").setOnHintClickListener(new HintDialog.OnHintClickListener() {
                            @Override
                            public void onConfirmClick(HintDialog hintDialog) {
                                ActivityStackManager.getInstance().openActivity(BluetoothActivity.class);
                            }

                            @Override
                            public void onCancelClick(HintDialog hintDialog) {
                                hintDialog.dismiss();
                            }
                        });
                    }
                    printerDialog.show();
                }

                break;
            case R.id.fraOrderDeliverPrint_submit_BT:
                Bundle bundle = new Bundle();
                // This path skips printing and hands only the order id to OrderDeliverActivity.
                bundle.putInt("orderId", order.getOrder_id());
                ActivityStackManager.getInstance().openActivity(OrderDeliverActivity.class, bundle);
                break;
            case R.id.fraOrderDeliverPrint_remark_LL:
                activity.showRemark(v);
                break;
            case R.id.uncompleted_navi_TV:
                activity.navi(order.getLng(), order.getLat(), senderBean.getAddress());
                break;
            case R.id.uncompleted_callService_TV:
                // callService is the fallback with the sender's number when callTel returns false.
                if (!callTel(senderBean.getPhone()))
                    callService(senderBean.getPhone());
                break;
            case R.id.uncompletedOrder_copySendAddress_TV:
                // The copied fields are comma-joined in the order name, phone, city, address.
                activity.copy(String.format("%s,%s,%s,%s", senderBean.getName(), senderBean.getPhone(),
                        senderBean.getCityname(), senderBean.getAddress()));
                break;
            case R.id.uncompletedOrder_copyReceiverAddress_TV:
                activity.copy(String.format("%s,%s,%s,%s", receiverBean.getName(), receiverBean.getPhone(),
                        receiverBean.getCityname(), receiverBean.getAddress()));
                break;

        }
    }


    /**
     * Because the subscription is sticky, an order posted before registration is still delivered
     * on the main thread. The sticky copy is then removed so it is not delivered again, and
     * refreshLayout re-reads sender and receiver before redrawing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(OrderUncomplleted order) {
        this.order = order;
        refreshLayout();
        OrderUncomplleted orderUncomplleted = EventBus.getDefault().getStickyEvent(OrderUncomplleted.class);
        if (orderUncomplleted != null) {
            EventBus.getDefault().removeStickyEvent(orderUncomplleted);
        }
    }

    @Override
    public void deliverSuccess(OrderDone done) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderDone", done);
        ActivityStackManager.getInstance().openActivity(OrderDoneActivity.class, bundle);
        // The done screen receives the OrderDone under "orderDone", and then the host
        // OrderUncompletedActivity is closed.
        ActivityStackManager.getInstance().killActivity(OrderUncompletedActivity.class);
    }

    @Override
    public void expressCompanyList(CompanyItems selector) {
        cancelLoadingDialog();
        // companyCode changes only when a default with a non-empty code arrives. Otherwise it
        // keeps its previous value.
        if (selector != null && selector.defaults != null && !TextUtils.isEmpty(selector.defaults.getCode())) {
            companyCode = selector.defaults.getCode();
        }
    }

    @Override
    public void fail(int errorCode, String msg) {
        // The message appears only when it is non-empty, and the loading dialog is left as it is.
        if (!TextUtils.isEmpty(msg)) {
            Toast.showShort(context, msg);
        }
    }

    /**
     * Enabled and clickable always change together, with an orange or gray background to match.
     */
    private void setClickable(boolean flag) {
        submitBT.setClickable(flag);
        submitBT.setEnabled(flag);
        submitBT.setBackgroundResource(flag ? R.drawable.button_orange : R.drawable.button_gray);
    }

    /**
     * The sender and receiver must be refreshed before initLayout, which reads only these fields.
     */
    private void refreshLayout() {
        senderBean = order.getSender();
        receiverBean = order.getReceiver();
        initLayout();
    }

    /**
     * The print screen receives the order id and the chosen template's surface_id. For example,
     * order 1024 with surface_id 7 gives {orderId: 1024, surfaceId: 7}.
     */
    private void printer(Selector<PrinterCompany> company) {
        PrinterCompany cmpy = company.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", order.getOrder_id());
        bundle.putInt("surfaceId", cmpy.surface_id);
        ActivityStackManager.getInstance().openActivity(PrinterDeliverActivity.class, bundle);
    }

    /**
     * With no thread mode given, this handler runs on the posting thread. If the event fails,
     * companies keeps its previous value, and while that is still null the next print tap fetches
     * the list again.
     */
    @Subscribe
    public void printerCompanyListEvent(PrinterCompanyListEvent event) {
        cancelLoadingDialog();
        if (event.isSuccess) {
            companies = (Selector) event.data;
        }
    }

}
