/*
 * Keeps the selected PrinterDevice and disconnects it through the driver singleton that matches
 * its exact type string, returning that driver's boolean. The constructor stores the view
 * directly, and no method here uses the PrinterSetupModel from createPresent.
 */
package net.brarinia.courier.presenter.printer;

import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.model.printer.PrinterSetupModel;
import net.brarinia.courier.presenter.MVPBasePresenter;
import net.brarinia.courier.presenter.contract.PrinterSetupContract;
import net.brarinia.courier.utils.printer.PrinterHY;
import net.brarinia.courier.utils.printer.PrinterQR;

public class PrinterSetupPresenter extends MVPBasePresenter<PrinterSetupContract.View, PrinterSetupModel> implements PrinterSetupContract.Presenter {

    public PrinterSetupPresenter(PrinterSetupContract.View view) {
        this.mView = view;
    }

    @Override
    protected PrinterSetupModel createPresent() {
        return new PrinterSetupModel();
    }

    private PrinterDevice printerDevice;

    public void printerDevice(PrinterDevice printerDevice) {
        this.printerDevice = printerDevice;
    }


    public boolean disconnect() {

        // Call printerDevice before this; with no device or a null type the switch throws
        // NullPointerException. Matching is exact and case-sensitive, so hm-a300 returns false.
        switch (printerDevice.type) {

            case "HM-A300":
                return PrinterHY.getInstance().disconnect();

            case "QR-380A":
            case "QR-386A":
                return PrinterQR.getInstance().disconnect();

        }

        // Any other type falls through to false without a disconnect call.
        return false;

    }


    @Override
    public void fetch() {

    }


    @Override
    public void onDestroy() {

    }
}
