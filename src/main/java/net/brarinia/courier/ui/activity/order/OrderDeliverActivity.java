/*
 * Collects an express company and a tracking number for one order and submits them through
 * OrderDeliverPresenter, which answers through the OrderDeliverView callbacks below. The company
 * list is requested as soon as variables are set up. When it arrives, its default entry, if it has
 * a code, fills both the company label and companyCode. The tracking number is typed in or filled
 * from a scan activity via onActivityResult. A successful submit opens the done screen and closes
 * this screen and the uncompleted-order screen.
 */
package net.brarinia.courier.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Toast;
import kelvin.views.EditTextDelete;
import kelvin.views.selector.GetSelector;
import kelvin.views.selector.SelectorDialog;

import net.brarinia.courier.bean.CompanyItems;
import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.presenter.OrderDeliverPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.view.OrderDeliverView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：揽件页面
 */
@ContentView(R.layout.act_order_deliver)
public class OrderDeliverActivity extends BaseActivity implements OrderDeliverView {

    @ViewInject(R.id.actOrderDeliver_orderNO_ET)
    private EditTextDelete orderNOET;
    @ViewInject(R.id.actOrderDeliver_company_TV)
    private TextView companyTV;

    private OrderDeliverPresenter presenter;
    private SelectorDialog selectorDialog;
    /**
     * Holds the last non-null company list from the presenter. While it is null, tapping the
     * company row shows the loading dialog and requests the list again instead of opening the
     * selector.
     */
    private CompanyItems companySelector;
    /**
     * Taken from the "orderId" extra, falling back to 0 when the extra is absent.
     */
    private int orderId;
    /**
     * Sent with the submit. It is set either from the list's default entry or from the last item
     * picked in the selector, in step with the text shown in companyTV.
     */
    private String companyCode;

    @Override
    protected void initVariable() {
        presenter = new OrderDeliverPresenter(this);
        // The request is asynchronous; its answer reaches expressCompanyList, or fail, after the
        // screen is built.
        presenter.expressCompanyList();

        orderId = getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void initLayout() {
        setTitleName("回传单号");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 matches the request code used to start ScanBarcodeActivity below. Only result code 12
        // carries a scanned value, under the "ScanBarcode" key.
        if (requestCode == 13) {
            if (resultCode == 12) {
                orderNOET.setText(data.getStringExtra("ScanBarcode"));
            }
        }
    }

    @Override
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.actOrderDeliver_direction_LL://选择快递公司
                if (companySelector != null) {
                    selectorDialog();
                } else {
                    showLoadingDialog();
                    presenter.expressCompanyList();
                }
                break;
            case R.id.actOrderDeliver_scan_IV://扫描二维码
                // Without camera permission the method returns here and the scanner is not
                // started.
                if (!checkPermissionsPerform("android.permission.CAMERA")) {
                    return;
                }
                startActivityForResult(new Intent(context, ScanBarcodeActivity.class), 13);
                break;
            case R.id.actOrderDeliver_submit_BT://提交
                // Submitting needs a non-blank company label and a trimmed number longer than 5
                // characters. For example, "12345" has length 5, so it falls through to the last
                // branch and flashes the field.
                if (!TextUtils.isEmpty(companyTV.getText().toString().trim())
                        && !TextUtils.isEmpty(orderNOET.getText().toString().trim()) && orderNOET.getText().toString().trim().length() > 5) {
                    showLoadingDialog();
                    presenter.orderDeliver(orderId, orderNOET.getText().toString().trim(), companyCode);
                } else if (TextUtils.isEmpty(companyTV.getText().toString().trim())) {
                    Toast.showLong(context, "请选择快递公司");
                } else {
                    // A missing or too-short number gets a gray background for 1000 ms as a cue.
                    // Passing resource 0 afterwards removes the background.
                    Toast.showLongCenter(context, "请输入快递单号");
                    orderNOET.setBackgroundResource(R.drawable.bg_address_gray);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            orderNOET.setBackgroundResource(0);

                        }
                    }, 1000);
                }
                break;
            default:
                super.myOnClick(view);
                break;
        }
    }

    private void selectorDialog() {
        // A new dialog is built on each open, from the cached company list.
        selectorDialog = new SelectorDialog(context, companySelector, "选择快递公司");
        selectorDialog.setOnSelectorCompleteListener(new SelectorDialog.OnSelectorCompleteListener() {
            @Override
            public void onSelectorComplete(ArrayList<GetSelector> list) {
                // The label joins the names of all selected levels, while the submitted code comes
                // from the last level only.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    buffer.append(list.get(i).getSelectorName());
                }
                companyTV.setText(buffer.toString());
                companyCode = list.get(list.size() - 1).getSelectorId();
                Log.e(TAG, "companyCode=" + companyCode);
            }

            @Override
            public void clickDefault(GetSelector province, GetSelector city) {

            }
        });
        selectorDialog.show();

    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 揽件成功
     */
    @Override
    public void deliverSuccess(OrderDone orderDone) {
        cancelLoadingDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("orderDone", orderDone);
        ActivityStackManager.getInstance().openActivity(OrderDoneActivity.class, bundle);

        // The done screen is opened first, and then this screen and the uncompleted-order list are
        // removed from the activity stack.
        ActivityStackManager.getInstance().killActivitys(OrderDeliverActivity.class, OrderUncompletedActivity.class);
    }

    @Override
    public void expressCompanyList(CompanyItems companyItems) {
        cancelLoadingDialog();
        if (companyItems != null) {
            companySelector = companyItems;
            // The default is applied only when it exists with a non-empty code, so the label never
            // shows a company that has no code behind it.
            if (companySelector.defaults != null && !TextUtils.isEmpty(companySelector.defaults.getCode())) {
                companyCode = companySelector.defaults.getCode();
                companyTV.setText(companySelector.defaults.getEname());
            }
        }
    }

    @Override
    public void fail(int rsp, String responseText) {
        cancelLoadingDialog();
        if (!TextUtils.isEmpty(responseText)) {
            Toast.showShort(context, responseText);
        }
    }

}
