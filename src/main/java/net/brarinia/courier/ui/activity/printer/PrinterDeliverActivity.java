/*
 * Prints a waybill for one order on the connected Bluetooth printer. Setup reads surfaceId and
 * orderId from the intent, requests the template details (whose reply shows the remaining waybill
 * quantity), and shows a loading dialog. The submit button first fetches the waybill data;
 * printerDataEvent stores it and prints at once when it has items. Printing goes through the
 * shared PrinterManager. On success the activity opens the order-done screen for the same orderId
 * and closes both the uncompleted-order screen and itself.
 */
package net.brarinia.courier.ui.activity.printer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.permission.PermissionManager;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.dialog.HintDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PrinterData;
import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.bean.PrinterTemplateInfo;
import net.brarinia.courier.event.PrinterDataEvent;
import net.brarinia.courier.event.PrinterTemplateInfoEvent;
import net.brarinia.courier.presenter.contract.PrinterSetupContract;
import net.brarinia.courier.presenter.printer.PrinterDeliverPresenter;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.ui.activity.order.OrderDoneActivity;
import net.brarinia.courier.ui.activity.order.OrderUncompletedActivity;
import net.brarinia.courier.utils.JumpSystemInterface;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.printer.PrinterManager;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_printer_deliver)
public class PrinterDeliverActivity extends MVPBaseActivity<PrinterSetupContract.View, PrinterDeliverPresenter> implements PrinterSetupContract.View {

    @ViewInject(R.id.actPrinter_submit_BT)
    private Button submitBT;
    @ViewInject(R.id.actPrinterDelive_quantity_TV)
    private TextView quantityTV;
    @ViewInject(R.id.actPrinter_optionFreight_TV)
    private TextView freightTV;
    @ViewInject(R.id.actPrinter_direction_TV)
    private TextView directionTV;

    /**
     * Process-wide singleton, so the connection made on the Bluetooth screens is the one used
     * here.
     */
    PrinterManager printerManager;

    private PrinterTemplateInfo info;
    private PrinterData data;
    private PrinterDevice printerDevice;
    private HintDialog dialog;

    /**
     * Both default to 0 when the intent lacks the extra, and are passed unchanged to DataCenter
     * requests.
     */
    private int surfaceId, orderId;

    JumpSystemInterface anInterface = new JumpSystemInterface();

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected PrinterDeliverPresenter createPresent() {
        return new PrinterDeliverPresenter(this);
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        printerDevice = (PrinterDevice) getIntent().getSerializableExtra("SearchDevice");
        surfaceId = getIntent().getIntExtra("surfaceId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);

        printerManager = PrinterManager.getInstance();
        // Reply arrives in printerTemplateInfoEvent, which also cancels the loading dialog shown
        // next.
        DataCenter.templateDetail(null, surfaceId);
        showLoadingDialog();
    }

    @Override
    protected void initLayout() {
        setTitleName("打印面单");
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.actPrinter_direction_LL:
            // Both rows are accepted but trigger no action.
            case R.id.actPrinter_optionFreight_LL:
                //选择科目、选择运费
                break;
            case R.id.actPrinter_submit_BT:
                // 打印面单、提交
                if (data == null) {
                    // First tap fetches the waybill and printing happens when printerDataEvent
                    // delivers it; once data is held, later taps print directly.
                    showLoadingDialog();
                    DataCenter.getWaybill(surfaceId, orderId);
                } else
                    printerData();
                break;
            case R.id.actPrinter_brandLogo_LL:
                // Diagnostic only: logs whether the boot-completed permission is granted.
                Log.f(TAG, "BOOT=" + PermissionManager.checkPermissionsGranted(context, "android.permission.RECEIVE_BOOT_COMPLETED"));
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    @Subscribe
    public void printerTemplateInfoEvent(PrinterTemplateInfoEvent event) {
        cancelLoadingDialog();
        // info is assigned only when the event succeeded; a successful event with null data sets
        // info to null and leaves the quantity text as it was.
        if (event.isSuccess && (info = event.data) != null) {
            quantityTV.setText(String.format("面单余量%s", info.quantity));
        }
    }

    @Subscribe
    public void printerDataEvent(PrinterDataEvent event) {
        cancelLoadingDialog();
        if (event.isSuccess) {
            data = event.data;
            // Data without items is stored but not printed here, and no new request is made, so an
            // empty reply does not start a request loop.
            if (data != null && !TextUtils.isEmpty(data.items))
                printerData();
        }
    }

    private void printerData() {
        // The dialog does not end the method; the print attempt below still runs, and its return
        // value alone decides whether the order moves on.
        if (!printerManager.isConnected())
            printerDialog();

        // Missing or empty items request the waybill again. That reply comes back into this method
        // through printerDataEvent only when it has items.
        if (data != null && !TextUtils.isEmpty(data.items)) {
            // A false result keeps the user on this screen with data kept, so the next submit tap
            // retries printing without refetching.
            boolean isSuccess = printerManager.printData(data.items);
            if (isSuccess) {
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", orderId);
                ActivityStackManager.getInstance().openActivity(OrderDoneActivity.class, bundle);
                // Removes the order list and this screen from the stack so Back from the done
                // screen does not return to a printed order.
                ActivityStackManager.getInstance().killActivitys(OrderUncompletedActivity.class, PrinterDeliverActivity.class);
                finish();
            }
        } else {
            showLoadingDialog();
            DataCenter.getWaybill(surfaceId, orderId);
        }
    }

    private void printerDialog() {
        // Built once and reused on later failures; confirming opens the Bluetooth screen without
        // dismissing the dialog.
        if (dialog == null) {
            dialog = new HintDialog(context)
                    .setTitle("打印机未连接")
                    .setCancelText("取消")
                    .setConfirmText("去连接")
                    .setOnHintClickListener(new HintDialog.OnHintClickListener() {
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

    @Override
    public Context getContext() {
        return this;
    }

}
