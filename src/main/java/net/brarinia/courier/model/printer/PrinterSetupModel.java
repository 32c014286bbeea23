/*
 * Model for printer setup, adding nothing beyond what BaseModel already provides.
 */
package net.brarinia.courier.model.printer;

import net.brarinia.courier.model.BaseModel;
import net.brarinia.courier.presenter.contract.PrinterSetupContract;

public class PrinterSetupModel<P extends PrinterSetupContract.Presenter>
        extends BaseModel<P> implements PrinterSetupContract.Model {
}
