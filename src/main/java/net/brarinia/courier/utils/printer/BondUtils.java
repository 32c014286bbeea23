/*
 * Starts or cancels Bluetooth pairing with a device. Each call returns whether the platform
 * accepted the request, and any failure reaches the caller as an exception.
 */
package net.brarinia.courier.utils.printer;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对工具
 */
public class BondUtils {

    /**
     * 发起配对，结果由ACTION_BOND_STATE_CHANGED广播通知
     *
     * @return 配对流程是否已开始
     */
    public static boolean createBond(BluetoothDevice device) throws Exception {
        return device.createBond();
    }

    /**
     * 取消正在进行的配对（系统隐藏接口，经反射调用）
     */
    public static boolean cancelBondProcess(BluetoothDevice device) throws Exception {
        // The method is looked up on every call. If the platform lacks it, the reflection
        // exception propagates through the throws clause.
        Method method = BluetoothDevice.class.getMethod("cancelBondProcess");
        return (Boolean) method.invoke(device);
    }
}
