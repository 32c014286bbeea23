/*
 * Model for supported devices with an empty body.
 */
package net.brarinia.courier.model.printer;

import net.brarinia.courier.presenter.contract.SupportDevicesContract;

public class SupportDevicesModel implements SupportDevicesContract.Model {
}
