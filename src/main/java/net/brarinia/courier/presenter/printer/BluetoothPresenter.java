/*
 * Reads the default Bluetooth adapter once at construction, answers whether Bluetooth is enabled,
 * and asks the system to switch it on through an activity; fetch and onDestroy do nothing.
 */
package net.brarinia.courier.presenter.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import kelvin.framework.presenter.impl.BasePresenterImpl;

import net.brarinia.courier.presenter.contract.BluetoothContract;

public class BluetoothPresenter extends BasePresenterImpl<BluetoothContract.View> implements BluetoothContract.Presenter {

    private BluetoothAdapter bluetoothAdapter;

    public BluetoothPresenter() {
        // This is null on a device without Bluetooth, and then isOpen reports
        // Bluetooth as not open.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isOpen() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }


    /**
     * The user's answer arrives in the activity's onActivityResult under request code 1, so that
     * handler must check for 1; this call does not itself enable anything.
     */
    public void openBluetooth(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, 1);
    }


    @Override
    public void fetch() {

    }

    @Override
    public void onDestroy() {

    }

}
