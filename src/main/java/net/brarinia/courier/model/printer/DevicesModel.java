/*
 * Runs Bluetooth discovery for a presenter and reports each found device once per scan, optionally
 * only those of one major device class. A receiver registered on the application context in the
 * constructor turns system broadcasts into presenter calls for found devices, bond-state changes
 * and the end of discovery. searchDevices must run first: it stores the presenter, the class
 * filter and the searching flag that the receiver reads. Scan-mode and adapter-state broadcasts
 * are only logged.
 */
package net.brarinia.courier.model.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Set;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.model.BaseModel;
import net.brarinia.courier.presenter.contract.SearchDevicesContract;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.printer.RssiUtil;

public class DevicesModel<P extends SearchDevicesContract.Presenter> extends BaseModel<P>
        implements SearchDevicesContract.Model {
    /**
     * Being final and set from a literal, this is a constant variable, which lets it serve as a
     * case label in the receiver's switch.
     */
    private final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
    private Context context;
    private String TAG = "蓝牙";
    private BluetoothAdapter mBtAdapter;
    private BluetoothSocket mSocket;
    private BluetoothDevice mDevice;

    /**
     * Devices already reported in the current scan. It is cleared when discovery finishes, so the
     * next scan reports them again.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Major device class to keep; 0 disables the filter.
     */
    private int major;

    /**
     * Field initializers run before this body, so mReceiver already exists when it is registered
     * even though it is declared further down.
     */
    public DevicesModel() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // 注册配对请求监听
        intentFilter.addAction(ACTION_PAIRING_REQUEST);
        // 注册配对状态监听
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        // 注册搜索结束监听
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // These two actions are registered only for logging; neither reaches the presenter.
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 注册监听
        IApplication.getAppContext().registerReceiver(mReceiver, intentFilter);

        // getDefaultAdapter returns null on hardware without Bluetooth; of the methods here, only
        // isOpen checks for that.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 是否处于发现状态
     */
    @Override
    public boolean isDiscovering() {
        return mBtAdapter.isDiscovering();
    }

    @Override
    public boolean cancelDiscovery() {
        // When no discovery is running this reports true, meaning the adapter is not discovering.
        if (isDiscovering()) {
            return mBtAdapter.cancelDiscovery();
        }
        return true;
    }

    /**
     * Gate for ACTION_FOUND: it is set once searchDevices has made its attempts and cleared on
     * ACTION_DISCOVERY_FINISHED, so devices found by other scans are ignored.
     */
    private boolean searching;

    @Override
    public void searchDevices(SearchDevicesContract.Presenter presenter, int majorDeviceClass) {
        // Unchecked cast; the stored presenter is the one the receiver calls back.
        mPresenter = (P) presenter;
        major = majorDeviceClass;
        Log.e(TAG, "启动了扫描=" + isDiscovering());
        int count = 0;
        // The && short-circuits with startDiscovery first, so it is called up to six times with
        // five 300 ms pauses. When count reaches 5, one more call is made before the loop exits.
        while (!mBtAdapter.startDiscovery() && count < 5) {
            count++;
            Log.e(TAG, "扫描尝试失败\t" + count);
            // Between attempts the adapter is switched on if it is off, since discovery cannot
            // start while disabled.
            if (!mBtAdapter.isEnabled()) {
                mBtAdapter.enable();
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "扫描\t" + majorDeviceClass);
        // Set even if every start attempt failed.
        searching = true;

    }

    /**
     * Re-reads the adapter, and if it is off, requests enabling, waits 500 ms once, and reports
     * whether it is on by then.
     */
    private boolean enableBluetooth() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBtAdapter != null) {
            if (mBtAdapter.isEnabled()) {
                return true;
            }
            mBtAdapter.enable();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mBtAdapter.isEnabled()) {
                Log.d(TAG, "BTO_EnableBluetooth --> Open OK");
                return true;
            }
            return false;
        } else {
            Log.d(TAG, "enableBluetooth\t" + "Bluetooth Adapter is null.");
        }

        return false;
    }

    @Override
    public List<BluetoothDevice> getPairedPrinter() {
        // Returns every bonded device, copied into a new list, with no device-class filter.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondDevices = mBtAdapter.getBondedDevices();

        return new ArrayList<>(bondDevices);
    }

    /**
     * 判断蓝牙是否已开启
     */
    public boolean isOpen() {

        return mBtAdapter != null && mBtAdapter.isEnabled();
    }

    public void openBluetooth() {
        // Shows the system prompt that asks the user to turn Bluetooth on. FLAG_ACTIVITY_NEW_TASK
        // is needed because it starts from the application context, not an activity.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IApplication.getAppContext().startActivity(intent);
    }

    /**
     * 广播接收器事件  重点
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        /**
         * 事件发生事回调此函数
         */

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action cannot be matched and is dropped.
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    if (!searching) return;

                    //搜的的设备信息都保存在intent中,取出设备的类型
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // With a filter set, devices of any other major class are skipped.
                    if (major != 0 && bluetoothDevice.getBluetoothClass().getMajorDeviceClass() != major)
                        return;
                    // Duplicates are found by hardware address with a linear scan of this scan's
                    // list.
                    for (BluetoothDevice device : devices) {
                        if (device.getAddress().equals(bluetoothDevice.getAddress()))
                            return;
                    }

                    // The presenter is told first; the device is then remembered so later
                    // broadcasts for it are ignored.
                    mPresenter.searchDevice(bluetoothDevice);
                    devices.add(bluetoothDevice);
                    println(bluetoothDevice, intent);

                    break;

                case ACTION_PAIRING_REQUEST:
                    Log.i(TAG, "配对请求");
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    BluetoothDevice bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Each bond state maps to one presenter callback. Only a completed bond passes
                    // the device on.
                    switch (bd.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            Log.d(TAG, "取消配对");
                            mPresenter.bondNone();

                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.d(TAG, "正在配对......");
                            mPresenter.bondBonding();

                            break;
                        case BluetoothDevice.BOND_BONDED:

                            Log.d(TAG, "完成配对");
                            mPresenter.bondBonded(bd);

                            break;
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.v(TAG, "搜索完成");
                    mPresenter.searchFinished();
                    // Reset here so the next searchDevices starts with an empty list and a cleared
                    // flag.
                    devices.clear();
                    searching = false;
                    break;

                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
                    Log.d(TAG, "扫描状态=" + mBtAdapter.getScanMode());
                    // The three known modes do nothing; only an unknown mode gets a second log
                    // line.
                    switch (mBtAdapter.getScanMode()) {

                        case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                            break;
                        case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                            break;
                        case BluetoothAdapter.SCAN_MODE_NONE:
                            break;
                        default:
                            Log.i(TAG, "扫描状态=" + mBtAdapter.getScanMode());
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The state is read from the adapter, not the intent. The text is the number,
                    // a tab and a label; an unknown value becomes "?!?!? (n)".
                    int current = mBtAdapter.getState();
                    String state = String.valueOf(current);

                    switch (mBtAdapter.getState()) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            state += "\t正在开启";
                            break;
                        case BluetoothAdapter.STATE_ON:
                            state += "\t开启";
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            state += "\t正在关闭";
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            state += "\t关闭";
                            break;
                        default:
                            state = "?!?!? (" + state + ")";
                    }
                    Log.i(TAG, "蓝牙状态=" + state);
                    break;
                default:
                    // Actions not handled above are only logged by name.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.v(TAG, "default\t" + action);

            }
        }
    };

    private void println(BluetoothDevice bluetoothDevice, Intent intent) {
        // -1 << 15 is -32768, the lowest short value; it fits the short type as a constant. It is
        // returned when the intent carries no RSSI extra.
        short rssi = -1 << 15;
        rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, rssi);

        // The estimated distance is printed with two decimals and "m", for example 3.456 becomes
        // "3.46m". The default locale's decimal separator is used.
        String str = new Formatter().format("%.2fm", RssiUtil.getDistance(rssi)).toString();

        // Logs the major class and the full device class in hex, which can be compared with the
        // major value used as a filter.
        Log.e(TAG, bluetoothDevice.getName() + "\t" + bluetoothDevice.getAddress() + "\t设备识别\t" + Integer.toHexString(bluetoothDevice.getBluetoothClass().getMajorDeviceClass()) + "\t" + Integer.toHexString(bluetoothDevice.getBluetoothClass().getDeviceClass()));
        Log.i(TAG, "设备绑定状态" + bluetoothDevice.getBondState() + "\t强度-->距离=" + str);
        // 输出设备全部信息
        if (bluetoothDevice.getUuids() != null && bluetoothDevice.getUuids().length > 0) {

            StringBuilder stringBuilder = new StringBuilder(String.valueOf(bluetoothDevice.getName()));
            stringBuilder.append("\t").append(bluetoothDevice.getAddress()).append("\n");
            for (ParcelUuid p : bluetoothDevice.getUuids()) {
                stringBuilder.append(p.getUuid().toString()).append("\n");
            }
            Log.e(TAG, stringBuilder.toString());
        }
    }
}
