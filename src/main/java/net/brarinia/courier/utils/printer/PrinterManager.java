/*
 * Routes connection checks and print data to the right printer wrapper, based on the type of the
 * printer device saved in DataCenter. The device is read again on every call, so a changed
 * selection applies to the next call. No saved device, or an unrecognised type, gives false.
 */
package net.brarinia.courier.utils.printer;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PrinterDevice;

/**
 * 打印机管理
 */
public class PrinterManager
{
    private volatile static PrinterManager instance;

    public static PrinterManager getInstance() {
        if (instance == null) {
            synchronized (PrinterManager.class) {
                if (instance == null) {
                    instance = new PrinterManager();
                }
            }
        }
        return instance;
    }

    public boolean isConnected() {
        PrinterDevice printerDevice = DataCenter.getPrinterDevice();
        if (printerDevice != null) {
            // "HM-A300" goes to PrinterHY, which is created with the SDK's A300 name if it does
            // not exist yet; the two QR models share PrinterQR.
            switch (printerDevice.type) {
                case "HM-A300":
                    return PrinterHY.getInstance().isConnected();
                case "QR-386A":
                case "QR-380A":
                    return PrinterQR.getInstance().isConnected();
                default:
                    break;
            }
        }
        return false;
    }

    public boolean connect() {

        return false;
    }

    public boolean printData(String printData) {
        PrinterDevice printerDevice = DataCenter.getPrinterDevice();
        if (printerDevice != null) {
            // Whichever wrapper is chosen checks the printer status itself and shows a toast when
            // it refuses to send.
            switch (printerDevice.type) {
                case "HM-A300":
                    return printerHY(printData);
                case "QR-386A":
                case "QR-380A":
                    return printerQR(printData);
                default:
                    break;
            }
        }
        return false;
    }

    private boolean printerHY(String printData) {
        return PrinterHY.getInstance().printData(printData);
    }

    private boolean printerQR(String printData) {
        return PrinterQR.getInstance().printData(printData);
    }
}
