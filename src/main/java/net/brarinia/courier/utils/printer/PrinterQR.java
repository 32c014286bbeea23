/*
 * Wraps the PrintPP_CPCL SDK, mostly as one-line pass-throughs for page setup, drawing and
 * printing. Connection checks and printData first read the printer's status string. printData
 * sends raw commands only when that string is "OK" and otherwise shows the reason as a toast.
 * getInstance hands out a shared instance, and each instance owns its own SDK object.
 */
package net.brarinia.courier.utils.printer;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.qr.print.PrintPP_CPCL;

import kelvin.framework.utils.Toast;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.utils.Log;

public class PrinterQR
{
    private volatile static PrinterQR instance;
    private PrintPP_CPCL printCpcl;

    /**
     * Double-checked locking on a volatile field, but the public constructor still lets other code
     * create separate instances, each with its own SDK object.
     */
    public static PrinterQR getInstance() {
        if (instance == null) {
            synchronized (PrinterQR.class) {
                if (instance == null) {
                    instance = new PrinterQR();
                }
            }
        }
        return instance;
    }

    public PrinterQR() {
        if (printCpcl == null) {
            // A new instance always starts with a null field, so every construction creates a
            // fresh SDK object.
            printCpcl = new PrintPP_CPCL();
        }
    }

    public boolean isConnected() {
        boolean connection = false;
        // Every listed status, including printing and low battery, counts as connected; any other
        // string does not. The SDK must also report a live connection.
        switch (printerStatus()) {
            case "OK": // 无异常
                connection = true;
                break;
            case "NoPaper":// 缺纸
                connection = true;
                break;
            case "CoverOpened": // 盖子开放
                connection = true;
                break;
            case "BatteryLow": // 电量低
                connection = true;
                break;
            case "Printing": // 打印机正在打印
                connection = true;
                break;
            default:
                break;
        }

        connection = connection && printCpcl.isConnected();
        return connection;
    }

    public boolean connect(@NonNull String addr) {
        return printCpcl.connect(addr);
    }
    public boolean connect(@NonNull BluetoothDevice device) {
        // Tries the address alone first, then falls back to connecting with the device name plus
        // address; returns true as soon as either attempt succeeds.
        if (!printCpcl.connect(device.getAddress())) {
            return printCpcl.connect(device.getName(), device.getAddress());
        }

        return true;
    }

    public boolean disconnect() {
        printCpcl.disconnect();
        // Returns the connection state after disconnecting, so false means the link is closed, the
        // opposite sense of PrinterHY.disconnect.
        return printCpcl.isConnected();
    }


    /**
     * 状态正常时通过 printCpcl portSendCmd() 发送指令，否则提示当前状态
     */
    public boolean printData(String printData) {
        String status = printerStatus();
        // The raw status string is logged before the decision, which shows exactly what the SDK
        // reported when a print is refused.
        Log.v("printer", "printerStatus()=\t" + status);
        String info = "";
        // Only "OK" sends; "Printing" and "BatteryLow" are refused here even though isConnected
        // treats them as connected.
        switch (status)
        {
            case "OK": // 无异常
                // The SDK's own boolean is returned directly, with no exception handling in this
                // wrapper.
                return printCpcl.portSendCmd(printData);
            case "NoPaper":// 缺纸
                info = "打印机缺纸";
                break;
            case "CoverOpened": // 盖子开放
                info = "请关闭纸仓盖";
                break;
            case "BatteryLow": // 电量低
                info = "低电压";
                break;
            case "Printing": // 打印机正在打印
                info = "正在打印中";
                break;
            default:
                info = "未连接到手持打印机";
                break;
        }
        // Every refused status, including an unrecognised one, shows a long toast and returns
        // false.
        Toast.showLongCenter(IApplication.getAppContext(), info);
        return false;
    }

    /**
     * 打印
     *
     * @param start 起始页
     * @param end   结束页
     * @return 打印结果
     */
    public String print(int start, int end) {
        return printCpcl.print(start, end);
    }

    /**
     * 获取打印机状态，如 OK、NoPaper、CoverOpened、BatteryLow、Printing
     */
    public String printerStatus() {
        return printCpcl.printerStatus();
    }

    /**
     * 获取型号信息
     */
    public String printerType() {
        return printCpcl.printerType();
    }

    /**
     * 页面设置，指定纸张大小
     *
     * @param height 标签高度
     * @param width  标签宽度
     */
    public void pageSetup(int height, int width)
    {
        printCpcl.pageSetup(height, width);
    }

    /**
     * 打印一个条码
     *
     * @param x          坐标点x
     * @param y          坐标点y
     * @param content    打印内容
     */
    public void drawBarCode(int x, int y, String content, int barcode, int rotation, int heightHint, int density) {
        printCpcl.drawBarCode(x, y, content, barcode, rotation, heightHint, density);
    }

    public void drawGraphic2(int x, int y, int width, int height, Bitmap bitmap) {
    }

    /**
     * 绘制图片
     */
    public void drawGraphic(int x, int y, int mode, int limit, Bitmap bitmap) {
        // The mode and limit arguments reach the SDK unchanged; no scaling or conversion of the
        // bitmap happens here.
        printCpcl.drawGraphic(x, y, mode, limit, bitmap);
    }

    /**
     * 绘制 QR Code
     */
    public void drawQrCode(int x, int y, String content, int level, int model, int limit)
    {
    }

    /**
     * 绘制方框
     *
     * @param x1        坐标点1x
     * @param y1        坐标点1y
     * @param x2        坐标点2x
     * @param y2        坐标点2y
     * @param dotWidith 线宽
     */
    public void drawBox(int x1, int y1, int x2, int y2, int dotWidith)
    {
        printCpcl.drawBox(x1, y1, x2, y2, dotWidith);
    }

    /**
     * 画线
     *
     * @param x1       坐标点1x
     * @param y1       坐标点1y
     * @param x2       坐标点2x
     * @param y2       坐标点2y
     */
    public void drawLine(int x1, int y1, int x2, int y2, int style, boolean reverse)
    {
        printCpcl.drawLine(x1, y1, x2, y2, style, reverse);
    }

    /**
     * 绘制文本（指定水平和垂直的乘法值）
     *
     * @param x          坐标点x
     * @param y          坐标点y
     * @param content    打印内容
     */
    public void drawText(int x, int y, int mul_x, int mul_y, String content, int fontStyle, int fontSize, int fontWidith, boolean bold, boolean underline)
    {
        printCpcl.drawText(x, y, mul_x, mul_y, content, fontStyle, fontSize, fontWidith, bold, underline);
    }

    /**
     * 绘制文本
     *
     * @param x          坐标点x
     * @param y          坐标点y
     * @param context    打印内容
     */
    public void drawText(int x, int y, String context, int fontStyle, int fontSize, int fontWidith, boolean bold, boolean underline)
    {
        printCpcl.drawText(x, y, context, fontStyle, fontSize, fontWidith, bold, underline);
    }

    /**
     * 推送打印纸
     */
    public void feed()
    {
    }
}
