/*
 * Confirmation screen for a connected printer: it shows the device logo, brand and name, and
 * Bluetooth address, and lets the user unbind it. The device comes from the "SearchDevice" intent
 * extra, falling back to the one stored in DataCenter, and is handed to the presenter before the
 * views are filled. Unbinding clears the stored device and closes the printer screens once the
 * printer is no longer connected. Back re-stores the device and closes the whole connection chain.
 */
package net.brarinia.courier.ui.activity.printer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.presenter.contract.PrinterSetupContract;
import net.brarinia.courier.presenter.printer.PrinterSetupPresenter;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.utils.printer.PrinterManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_device_printer)
public class PrinterSetupActivity extends MVPBaseActivity<PrinterSetupContract.View, PrinterSetupPresenter>
        implements PrinterSetupContract.View {

    @ViewInject(R.id.actDevicePrinter_IV)
    private ImageView printerIV;
    @ViewInject(R.id.actDevicePrinter_brandName_TV)
    private TextView brandNameTV;
    @ViewInject(R.id.actDevicePrinter_address_TV)
    private TextView addressTV;

    private PrinterDevice printerDevice;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "连接设备成功界面";
    }

    @Override
    protected PrinterSetupPresenter createPresent() {
        return new PrinterSetupPresenter(this);
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        printerDevice = (PrinterDevice) getIntent().getSerializableExtra("SearchDevice");
        // Fallback for opening without the extra; initLayout dereferences printerDevice with no
        // check, so one of the two sources has to supply a device.
        if (printerDevice == null)
            printerDevice = DataCenter.getPrinterDevice();
        mPresent.printerDevice(printerDevice);
    }

    @Override
    protected void initLayout() {
        setTitleName("设置成功");

        // Shows the depot icon while loading and the generic printer icon if the logo URL fails.
        Glide.with(context)
                .load(printerDevice.getLogoUrl())
                .placeholder(R.mipmap.ico_map_depot)
                .error(R.mipmap.ic_printer)
                .fitCenter()
                .into(printerIV);

        // String.format writes "null" for a missing field, so a device with no brand shows as
        // "null" followed by its name.
        brandNameTV.setText(String.format("%s %s", printerDevice.brand, printerDevice.deviceName));
        addressTV.setText(printerDevice.address);
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.actDevicePrinter_disconnect_BT:// 解除绑定
                // The stored device is cleared before disconnecting, whatever the disconnect
                // result.
                DataCenter.connectedDeliver(null);

                // When the presenter reports failure and the printer still reports connected, the
                // screens stay open.
                if (mPresent.disconnect() || !PrinterManager.getInstance().isConnected())
                    ActivityStackManager.getInstance().killActivitys(
                            PrinterSetupActivity.class, SupportDevicesActivity.class, SearchDevicesActivity.class);
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; this screen closes only because killActivitys lists
        // its own class.
        DataCenter.connectedDeliver(printerDevice);

        ActivityStackManager.getInstance().killActivitys(
                BluetoothActivity.class, SupportDevicesActivity.class, SearchDevicesActivity.class, PrinterSetupActivity.class);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
