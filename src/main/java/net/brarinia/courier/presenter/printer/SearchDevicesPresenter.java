/*
 * Drives Bluetooth discovery, bonding and connection for a view. Discovery runs in the model,
 * which is handed this presenter, and searchDevice and searchFinished calls are passed straight to
 * the view. bondConnectBonded starts bonding for unbonded devices and connects bonded ones on a
 * new thread, through the PrinterHY or PrinterQR singleton for known types or a raw RFCOMM socket
 * otherwise. Each connect attempt posts its result through a Handler to the view.
 */
package net.brarinia.courier.presenter.printer;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.model.printer.DevicesModel;
import net.brarinia.courier.presenter.MVPBasePresenter;
import net.brarinia.courier.presenter.contract.SearchDevicesContract;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.printer.BondUtils;
import net.brarinia.courier.utils.printer.PrinterHY;
import net.brarinia.courier.utils.printer.PrinterQR;

public class SearchDevicesPresenter extends MVPBasePresenter<SearchDevicesContract.View, DevicesModel> implements SearchDevicesContract.Presenter {


    public SearchDevicesPresenter(SearchDevicesContract.View view) {
        this.mView = view;
        this.context = view.getContext();
    }

    @Override
    protected DevicesModel createPresent() {
        return new DevicesModel();
    }


    private String TAG = "蓝牙扫描操作";

    private boolean isConnect;
    private Context context;
    private BluetoothDevice bondDevices;
    /**
     * Used only for printer types without a driver singleton; closeSocket resets it to null, so a
     * failed attempt reports 0.
     */
    private BluetoothSocket btSocket;
    private List<BluetoothDevice> unbondDevices;

    private PrinterDevice printerDevice;

    public void printerDevice(PrinterDevice printerDevice) {
        this.printerDevice = printerDevice;
    }


    /**
     * Passes 0 as the class, unlike searchPrinterDevices; paired devices are read only to log
     * their count, so getPairedPrinter must not return null.
     */
    @Override
    public void searchDevices() {

        Log.e(TAG, "mView == null\t" + (mView == null));
        mModel.searchDevices(this, 0);
        unbondDevices = mModel.getPairedPrinter();

        Log.d(TAG, "绑定设备数\t" + unbondDevices.size());

    }

    @Override
    public void searchPrinterDevices() {
        mModel.searchDevices(this, BluetoothClass.Device.Major.IMAGING);
    }

    @Override
    public void searchStop() {
        mModel.cancelDiscovery();
    }

    /**
     * When the bond state is 11 the pending bond is cancelled, and any other state starts a bond.
     * Exceptions from BondUtils are printed and swallowed, so callers get no failure signal.
     */
    @Override
    public void bondDevice(BluetoothDevice device) {

        try {

            if (11 == device.getBondState()) {
                BondUtils.cancelBondProcess(device);
            } else {
                BondUtils.createBond(device);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void bondNone() {

    }

    @Override
    public void bondBonding() {

    }

    @Override
    public void bondBonded(BluetoothDevice device) {
        connectDevice(device);
    }

    @Override
    public void bondConnectBonded(final BluetoothDevice device) {

        // BOND_NONE starts bonding, BOND_BONDED connects off the calling thread, and any other
        // state, such as BOND_BONDING, is ignored.
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                bondDevice(device);
                break;
            case BluetoothDevice.BOND_BONDED:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connectDevice(device);
                    }
                }).start();
                break;
            default:
                break;
        }

        Log.e(TAG, device.describeContents() + "\t绑定状态=" + device.getBondState());

    }


    @Override
    public void connectDevice(final BluetoothDevice device) {

        mModel.isDiscovering();

        Message msg = new Message();

        msg.obj = device;

        // printerDevice must be set beforehand, because its type picks the driver. HM-A300 drops
        // any existing link and reconnects by MAC address, while the QR types keep an open
        // connection and only connect when none is open.
        switch (printerDevice.type) {

            case "HM-A300":
                PrinterHY printerHY = PrinterHY.getInstance("HM-A300");

                if (printerHY.isConnected())
                    printerHY.disconnect();

                Log.e(TAG, "connect=\t" + printerHY.connect(device.getAddress()));
                // what is 1 when the driver reports connected after the attempt and 0 otherwise;
                // the handler turns this into the view's boolean.
                msg.what = printerHY.isConnected() ? 1 : 0;

                break;

            case "QR-386A":
            case "QR-380A":

                PrinterQR printerQR = PrinterQR.getInstance();

                if (!printerQR.isConnected())
                    Log.e(TAG, "connect=\t" + printerQR.connect(device));

                msg.what = printerQR.isConnected() ? 1 : 0;

                break;

            default:
                // Other types open a raw socket, and the view is told whether it connected.
                connectCreate(device);
                msg.what = btSocket != null && btSocket.isConnected() ? 1 : 0;
                break;
        }

        handler.sendMessage(msg);
    }


    /**
     * Created with the presenter, so it binds to the constructing thread's Looper; results from
     * the worker thread in bondConnectBonded reach the view on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            BluetoothDevice device = (BluetoothDevice) msg.obj;

            mView.connectDevice(device, msg.what == 1);

        }
    };


    /**
     * With isConnect false, the first test short-circuits, the old socket is closed and a new
     * insecure RFCOMM socket is opened. The second test, which refreshes isConnect from the
     * socket, runs only when isConnect is already true. connect blocks until it succeeds or
     * throws.
     */
    public void connectCreate(final BluetoothDevice device) {

        if (!isConnect || btSocket != null && !(isConnect = btSocket.isConnected())) {
            try {
                closeSocket();
                //获取设备对象 并尝试连接打印机
                btSocket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-000-1000-8000-00805F9B34FB"));
                //打开设备连接
                btSocket.connect();

            } catch (IOException e) {
                // A failure is logged and the socket is released, so the caller sees no socket.
                Log.e(TAG, "create() failed", e);
                closeSocket();
            }
        }
    }

    private void closeSocket() {
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() failed", e);
            }
            btSocket = null;
        }
    }


    @Override
    public void searchDevice(BluetoothDevice device) {
        mView.searchDevice(device);
    }

    @Override
    public void searchFinished() {
        mView.searchFinished();
    }

    @Override
    public void fetch() {

    }

    @Override
    public void onDestroy() {
        closeSocket();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered
        // with the application context, so this must run once per registration.
        IApplication.getAppContext().unregisterReceiver(mModel.mReceiver);
    }
}
