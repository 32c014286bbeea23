/*
 * Returns the default Bluetooth adapter's bonded devices as a list; fetch and onDestroy are empty.
 */
package net.brarinia.courier.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kelvin.framework.presenter.impl.BasePresenterImpl;

public class BaseBluetoothPresenter extends BasePresenterImpl {

    BaseBluetoothPresenter() {
    }

    @Override
    public void fetch() {
    }

    @Override
    public void onDestroy() {
    }

    private BluetoothAdapter mBtAdapter;

    /**
     * 获取曾经配对过的设备
     */
    public List<BluetoothDevice> getBondedDevices(){
        // Looked up again on every call, so the field holds the most recent adapter.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // 获取到本地蓝牙适配器的已配对设备列表。
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // Copying the set into a new ArrayList gives callers an indexable list without touching
        // the adapter's set.
        return new ArrayList(pairedDevices);
    }

}
