/*
 * Covers Bluetooth discovery, bonding and connecting: the model searches on behalf of a presenter
 * it is given, the presenter passes each found device and the end of the scan to the view, and the
 * view learns per device whether a connection succeeded.
 */
package net.brarinia.courier.presenter.contract;

import android.bluetooth.BluetoothDevice;

import java.util.List;

import kelvin.framework.model.IBaseModel;
import kelvin.framework.presenter.IBasePresenter;

import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.ui.BaseView;

public interface SearchDevicesContract {


    public interface View extends BaseView{

        void connectDevice(BluetoothDevice device, boolean result);

        void searchDevice(BluetoothDevice device);

        void searchFinished();
    }

    public interface Model extends IBaseModel {

        /**
         * deviceclass selects what to search for; the presenter passes 0 from searchDevices and
         * BluetoothClass.Device.Major.IMAGING from searchPrinterDevices.
         */
        void searchDevices(Presenter presenter, int deviceclass);

        boolean cancelDiscovery();

        boolean isDiscovering();

        List<BluetoothDevice> getPairedPrinter();
    }

    public interface Presenter extends IBasePresenter<SearchDevicesContract.View> {

        void printerDevice(PrinterDevice printerDevice);

        void searchDevices();

        void searchPrinterDevices();

        void searchStop();

        void searchFinished();

        void connectDevice(BluetoothDevice paramBluetoothDevice);

        void searchDevice(BluetoothDevice device);

        void bondDevice(BluetoothDevice device);

        void bondNone();

        void bondBonding();

        void bondBonded(BluetoothDevice device);

        void bondConnectBonded(BluetoothDevice device);
    }
}
