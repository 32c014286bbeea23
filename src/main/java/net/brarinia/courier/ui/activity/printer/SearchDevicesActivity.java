/*
 * Lists nearby Bluetooth devices for a chosen printer type and connects to the one tapped. The
 * PrinterDevice from the intent carries the brand and the name filter, and is handed to the
 * presenter. A printer search starts when the layout is ready; the presenter reports each found
 * device through searchDevice and the end of the scan through searchFinished, and scanning stops
 * on pause. Tapping a row asks the presenter to bond and connect, and connectDevice either records
 * the device and opens the setup screen or shows an error dialog.
 */
package net.brarinia.courier.ui.activity.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.dialog.HintDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.presenter.contract.SearchDevicesContract;
import net.brarinia.courier.presenter.printer.SearchDevicesPresenter;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.ui.adapter.DevicesSearchAdapter;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.SpaceItemDecoration;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_devices_search)
public class SearchDevicesActivity extends MVPBaseActivity<SearchDevicesContract.View, SearchDevicesPresenter> implements SearchDevicesContract.View {

    @ViewInject(R.id.actSearchDevices_RV)
    private RecyclerView devicesRV;
    @ViewInject(R.id.actSearchDevices_search_PB)
    private ProgressBar searchPB;
    @ViewInject(R.id.actSearchDevices_number_TV)
    private TextView numberTV;

    private DevicesSearchAdapter adapter;

    private HintDialog dialog;
    /**
     * Taken from the intent and dereferenced in searchDevice and connectDevice without a null
     * check, so the caller has to pass it.
     */
    private PrinterDevice printerDevice;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "设备列表界面";
    }

    @Override
    protected SearchDevicesPresenter createPresent() {
        return new SearchDevicesPresenter(this);
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        printerDevice = (PrinterDevice) getIntent().getSerializableExtra("SearchDevice");

        mPresent.printerDevice(printerDevice);

        adapter = new DevicesSearchAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        devicesRV.setHasFixedSize(true);
        devicesRV.setLayoutManager(manager);
        devicesRV.addItemDecoration(new SpaceItemDecoration(0));
        devicesRV.setAdapter(adapter);

        // 适配器监听蓝牙设备
        adapter.addOnitemClickListener(new MyOnItemClickListener<BluetoothDevice>() {
            @Override
            public void onItemClick(BluetoothDevice device) {
                // Cancelled in connectDevice for both success and failure.
                showLoadingDialog();
                mPresent.bondConnectBonded(device);
            }
        });

        numberTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-pressing the counter runs the presenter's searchDevices instead of the
                // printer search.
                searchDevices(false);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleName(R.string.printer_devices);
        // The search starts on first display only; after onPause stops it, it resumes only when
        // the user taps search.
        searchDevices(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops scanning whenever the screen leaves the foreground, including when the setup
        // screen opens after a connection.
        mPresent.searchStop();
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.actSearchDevices_search_TV:
            case R.id.actSearchDevices_search_PB:
                searchDevices(true);
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    @Override
    public void searchDevice(BluetoothDevice device) {
        // 添加蓝牙设备
        if (!TextUtils.isEmpty(printerDevice.filter_text)) {
            // 未命名的设备按空名称处理
            String name = device.getName() == null ? "" : device.getName();
            Log.e(TAG, printerDevice.filter_text + "\t" + name + "\t" + name.contains(printerDevice.filter_text));

            // Filtering applies only when filter_text is non-empty and is_filter is 1. Only the
            // device name is lowercased, so filter "ab" keeps a device named "AB12" (checked as
            // "ab12") and drops one named "XY".
            if (printerDevice.is_filter == 1 && !name.toLowerCase().contains(printerDevice.filter_text))
                return;

        }

        // The counter shows the adapter's item count after this device is added.
        adapter.setData(device);
        numberTV.setText(getString(R.string.printer_devices_search_number, adapter.getItemCount()));
    }

    @Override
    public void searchFinished() {
        searchPB.setVisibility(View.GONE);
    }

    @Override
    public void connectDevice(BluetoothDevice device, boolean isSuccess) {
        cancelLoadingDialog();
        if (isSuccess) {
            Bundle bundle = new Bundle();
            // Name and address from the connected device are written into the shared
            // printerDevice, which is both stored in DataCenter and passed to the setup screen.
            printerDevice.deviceName = device.getName();
            printerDevice.address = device.getAddress();
            bundle.putSerializable("SearchDevice", printerDevice);

            DataCenter.connectedDeliver(printerDevice);

            ActivityStackManager.getInstance().openActivity(PrinterSetupActivity.class, bundle);
        } else {
            // The failure dialog is built once and reused; both buttons only dismiss it. The brand
            // is prefixed to the title only when Log.IS_DEBUG is set.
            if (dialog == null) {
                // 设备无法连接的提示框
                dialog = new HintDialog(this)
                        .setTitle((Log.IS_DEBUG ? printerDevice.brand : "") + "连接异常")
                        .setMessage("设备无法连接，建议尝试重启设备")
                        .setConfirmText("确定")
                        .setOnHintClickListener(new HintDialog.OnHintClickListener() {
                            @Override
                            public void onCancelClick(HintDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick(HintDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
            dialog.show();
        }
    }

    private void searchDevices(boolean isPrinter) {
        // Counter and list are reset before every search so each scan counts from 0.
        numberTV.setText(getString(R.string.printer_devices_search_number, 0));
        adapter.clearDatas();

        if (isPrinter)
            mPresent.searchPrinterDevices();
        else
            mPresent.searchDevices();
        // The progress bar stays visible until the presenter calls searchFinished.
        searchPB.setVisibility(View.VISIBLE);
    }
}
