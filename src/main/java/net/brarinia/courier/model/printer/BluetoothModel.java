/*
 * Bluetooth model with an empty body.
 */
package net.brarinia.courier.model.printer;

import net.brarinia.courier.presenter.contract.BluetoothContract;

public class BluetoothModel implements BluetoothContract.Model {
}
