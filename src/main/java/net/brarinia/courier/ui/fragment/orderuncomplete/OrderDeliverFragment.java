/*
 * Lets the courier ship an uncompleted order by choosing an express company and entering a
 * tracking number, typed or scanned, then submitting it through OrderDeliverPresenter.
 * initVariable takes the order from the host OrderUncompletedActivity and asks the presenter for
 * the company list. initLayout fills the sender, receiver and fee views from that order. The
 * presenter answers through the OrderDeliverView callbacks: expressCompanyList pre-fills the
 * default company, deliverSuccess moves on to the done screen, and fail shows a message. The text
 * watcher on both input fields keeps the submit button in step with the input, and a sticky
 * EventBus event can swap in a new order and redraw the screen.
 */
package net.brarinia.courier.ui.fragment.orderuncomplete;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.Locale;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Toast;
import kelvin.views.EditTextDelete;
import kelvin.views.selector.GetSelector;
import kelvin.views.selector.SelectorDialog;

import net.brarinia.courier.bean.CompanyItems;
import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.bean.OrderReceiverBean;
import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.presenter.OrderDeliverPresenter;
import net.brarinia.courier.ui.activity.order.OrderDoneActivity;
import net.brarinia.courier.ui.activity.order.OrderUncompletedActivity;
import net.brarinia.courier.ui.activity.order.ScanBarcodeActivity;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.ui.widget.HopeCountdownChronometer;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.view.OrderDeliverView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order_deliver)
public class OrderDeliverFragment extends BaseFragment implements OrderDeliverView, TextWatcher {

    /**
     * The company list cached in companySelector and the code in companyCode are set together,
     * either from the presenter's default or from the selector dialog, so the company text and the
     * code sent on submit stay matched.
     */
    private OrderDeliverPresenter presenter;
    private OrderUncompletedActivity activity;
    private OrderUncomplleted order;
    private OrderSenderBean senderBean;
    private OrderReceiverBean receiverBean;
    private CompanyItems companySelector;
    private String companyCode;
    private SelectorDialog selectorDialog;

    @ViewInject(R.id.deliver_hint_TV)
    private TextView hitTV;
    @ViewInject(R.id.fraOrderDeliver_remark_LL)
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
    @ViewInject(R.id.deliver_weight_TV)
    private TextView priceOrderTV;

    @ViewInject(R.id.deliver_payStatus_TV)
    private TextView payStatusTV;
    @ViewInject(R.id.deliver_company_TV)
    private TextView companyTV;
    @ViewInject(R.id.deliver_orderNO_ET)
    private EditTextDelete orderNOET;
    @ViewInject(R.id.deliver_submit_BT)
    private Button submitBT;


    @Override
    protected void initVariable() {
        // The host must be an OrderUncompletedActivity, because the order, the remark flag,
        // navigation and copying all come from it. companyTV and orderNOET must already be
        // injected, since the watcher is attached to them here.
        activity = (OrderUncompletedActivity) getActivity();

        order = activity.uncomplleted;
        senderBean = order.getSender();
        receiverBean = order.getReceiver();
        presenter = new OrderDeliverPresenter(this);

        companyTV.addTextChangedListener(this);
        orderNOET.addTextChangedListener(this);

        // This call is answered through expressCompanyList or fail, and both of them cancel the
        // loading dialog shown when the list is requested again from a click.
        presenter.expressCompanyList();


    }

    @Override
    protected void initLayout() {

        remarkLL.setVisibility(activity.isRemark ? View.VISIBLE : View.GONE);
        // The chronometer is given the order but is then hidden, so this screen shows no
        // countdown.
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
        // For example, a shipping price of 12.5 with status "complete" shows "12.50元(已支付)". The
        // paid label is used only for the statuses "comment" and "complete", and every other
        // status gets the unpaid label.
        payStatusTV.setText(String.format("%.2f元(%s)".toLowerCase(Locale.getDefault()),
                payMoney, ("comment".equals(order.getStatus()) || "complete".equals(order.getStatus()) ? "已支付" : "未支付")));

        // The submit button starts disabled. Only afterTextChanged enables it, once both fields
        // pass validation.
        setClickable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 matches the scanner launch in eventOnClick. Result code 12 and the
        // "ScanBarcode" extra must match what ScanBarcodeActivity returns. Setting the text also
        // fires afterTextChanged, which updates the submit button.
        if (requestCode == 11 && resultCode == 12) {
            orderNOET.setText(data.getStringExtra("ScanBarcode"));
        }
    }

    @Event({R.id.deliver_submit_BT, R.id.deliver_company_TV, R.id.deliver_scan_IV, R.id.fraOrderDeliver_remark_LL,
            R.id.uncompleted_navi_TV,
            R.id.uncompleted_callService_TV,
            R.id.uncompletedOrder_copySendAddress_TV,
            R.id.uncompletedOrder_copyReceiverAddress_TV
    })
    private void eventOnClick(View v) {
        switch (v.getId()) {
            case R.id.deliver_company_TV:
                // Once a list has arrived, the dialog opens straight away. Otherwise the list is
                // fetched again behind a loading dialog, and the user has to tap again after it
                // arrives.
                if (companySelector != null) {
                    selectorDialog();
                } else {
                    showLoadingDialog();
                    presenter.expressCompanyList();
                }
                break;
            case R.id.deliver_scan_IV:
                // The scanner opens only when the activity reports that camera permission is
                // available.
                if (activity.checkPermissionsPerform(Manifest.permission.CAMERA))
                    startActivityForResult(new Intent(context, ScanBarcodeActivity.class), 11);
                break;
            case R.id.deliver_submit_BT:

                // Submission needs a company and a trimmed tracking number longer than 5
                // characters. For example, "12345" is rejected and "123456" is accepted. This rule
                // must match afterTextChanged, which enables the button.
                if (!TextUtils.isEmpty(companyTV.getText().toString().trim()) && !TextUtils.isEmpty(orderNOET.getText().toString().trim())
                        && orderNOET.getText().toString().trim().length() > 5) {
                    presenter.orderDeliver(order.getOrder_id(), orderNOET.getText().toString().trim(), companyCode);
                } else if (TextUtils.isEmpty(companyTV.getText().toString().trim())) {
                    Toast.showLong(context, "请选择快递公司");
                } else {
                    // When the tracking number is too short, the hint shows for 1000 ms. After
                    // that the field background is reset and the hint is made INVISIBLE, which
                    // keeps its layout space so the form does not shift.
                    hitTV.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            orderNOET.setBackgroundResource(R.drawable.bg_address_gray);
                            hitTV.setVisibility(View.INVISIBLE);
                        }
                    }, 1000);
                }
                break;
            case R.id.fraOrderDeliver_remark_LL:
                activity.showRemark(v);
                break;

            case R.id.uncompleted_navi_TV:
                activity.navi(order.getLng(), order.getLat(), senderBean.getAddress());
                break;
            case R.id.uncompleted_callService_TV:
                // The call first goes through callTel. callService is tried with the same number
                // only when callTel returns false.
                if (!callTel(senderBean.getPhone()))
                    callService(senderBean.getPhone());
                break;

            case R.id.uncompletedOrder_copySendAddress_TV:
                // The copied text is comma-joined in the order name, phone, city, address, for
                // example "Wang,13800000000,Hangzhou,No. 1 Road".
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
     * Because the subscription is sticky, the latest OrderUncomplleted posted before registration
     * is still delivered, on the main thread. After the redraw, the sticky copy is removed so that
     * later registrations do not receive the same order again.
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
        // The OrderDone is passed under "orderDone" before OrderUncompletedActivity is closed.
        // Closing that activity also removes this fragment.
        ActivityStackManager.getInstance().openActivity(OrderDoneActivity.class, bundle);
        ActivityStackManager.getInstance().killActivity(OrderUncompletedActivity.class);
    }

    @Override
    public void expressCompanyList(CompanyItems selector) {
        cancelLoadingDialog();
        if (selector != null) {
            companySelector = selector;
            // The default is applied only when it has a non-empty code. The setText call runs
            // afterTextChanged, which re-checks whether submit can be enabled.
            if (selector.defaults != null && !TextUtils.isEmpty(selector.defaults.getCode())) {
                companyCode = selector.defaults.getCode();
                companyTV.setText(selector.defaults.getEname());
            }
        }
    }


    @Override
    public void fail(int errorCode, String msg) {
        cancelLoadingDialog();
        if (!TextUtils.isEmpty(msg)) {
            Toast.showShort(context, msg);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after edits to either field and applies the same rule as the submit branch in
        // eventOnClick: a company is chosen and the trimmed number is longer than 5 characters.
        setClickable(!TextUtils.isEmpty(companyTV.getText().toString().trim()) && !TextUtils.isEmpty(orderNOET.getText().toString().trim())
                && orderNOET.getText().toString().trim().length() > 5);
    }

    /**
     * The clickable and enabled states always change together, with an orange background when
     * enabled and a gray one when disabled.
     */
    private void setClickable(boolean flag) {
        submitBT.setClickable(flag);
        submitBT.setEnabled(flag);
        submitBT.setBackgroundResource(flag ? R.drawable.button_orange : R.drawable.button_gray);
    }

    /**
     * The sender and receiver must be re-read from the new order before initLayout, because
     * initLayout only reads these cached fields.
     */
    private void refreshLayout() {
        senderBean = order.getSender();
        receiverBean = order.getReceiver();
        initLayout();
    }

    private void selectorDialog() {
        selectorDialog = new SelectorDialog(getActivity(), companySelector, "选择快递公司");
        selectorDialog.setOnSelectorCompleteListener(new SelectorDialog.OnSelectorCompleteListener() {
            @Override
            public void onSelectorComplete(ArrayList<GetSelector> getSelectors) {
                StringBuilder sb = new StringBuilder();

                // The names of all selected levels are joined with no separator, for example "A"
                // and "B" give "AB", while the code comes from the last selection only. The
                // listener expects at least one selection.
                for (int i = 0; i < getSelectors.size(); i++) {
                    sb.append(getSelectors.get(i).getSelectorName());
                }

                companyTV.setText(sb.toString());
                companyCode = getSelectors.get(getSelectors.size() - 1).getSelectorId();
                Log.e(TAG, "companyCode=" + companyCode);
            }

            @Override
            public void clickDefault(GetSelector getSelectorMain, GetSelector getSelector) {

            }

        });
        selectorDialog.show();
    }
}
