/*
 * Wraps the HPRT printer SDK for the Bluetooth label printer as one shared instance. Most calls go
 * straight to a static HPRTPrinterHelper method, turning a zero return into true and an exception
 * into false (or -1/null for the queries). Status codes from getstatus drive isConnected,
 * printerStatus and printData. printData sends only when the code is 0 and otherwise shows a
 * toast. The kept context is only used to look up status strings.
 */
package net.brarinia.courier.utils.printer;

import HPRTAndroidSDKA300.HPRTPrinterHelper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kelvin.framework.utils.Toast;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.utils.Log;

/**
 * 汉印打印机
 */
public class PrinterHY
{
    //A300
    public static String PRINT_NAME_A300 = "A300";
    //A310
    public static String PRINT_NAME_A310 = "A310";
    //A330
    public static String PRINT_NAME_A330 = "A330";
    //A350
    public static String PRINT_NAME_A350 = "A350";
    //A388
    public static String PRINT_NAME_A388 = "A388";
    //A390
    public static String PRINT_NAME_A390 = "A390";
    //BMA3
    public static String PRINT_NAME_BMA3 = "BMA3";
    //F35
    public static String PRINT_NAME_F35 = "F35";
    //Z3
    public static String PRINT_NAME_Z3 = "Z3";

    private String TAG = "汉印打印机操作";

    private volatile static PrinterHY instance;
    private HPRTPrinterHelper printerHelper;
    private Context context;

    /**
     * The context passed in by getInstance is the application context, and it is kept only for the
     * string lookups in printerStatus.
     */
    private PrinterHY(Context context, String PrinterName) {
        printerHelper = new HPRTPrinterHelper(context, PrinterName);
        this.context = context;
    }

    /**
     * The name only matters on the call that creates the instance; later calls return the existing
     * printer whatever name they pass.
     */
    public static PrinterHY getInstance(String PrinterName) {
        if (instance == null) {
            synchronized (PrinterHY.class) {
                if (instance == null) {
                    instance = new PrinterHY(IApplication.getAppContext(), PrinterName);
                }
            }
        }
        return instance;
    }

    /**
     * If no instance exists yet, this delegates to the named overload with the SDK's A300 name.
     * The nested lock on the same class is reentrant, so it does not deadlock.
     */
    public static PrinterHY getInstance() {
        if (instance == null) {
            synchronized (PrinterHY.class) {
                if (instance == null) {
                    instance = getInstance(HPRTPrinterHelper.PRINT_NAME_A300);
                }
            }
        }
        return instance;
    }

    /**
     * 是否已经连接上打印机
     */
    public boolean isConnected() {
        boolean connection = false;
        // Codes 0, 1, 2 and 6 count as connected even when the printer is printing, out of paper
        // or has its cover open; -1 and any other code do not. The port must also report open.
        switch (getstatus()) {
            case 0: //正常状态
                connection = true;
                break;
            case 1: //正在打印中
            case 2: //缺纸
                connection = true;
                break;
            case 6: //打开纸盖子
                connection = true;
                break;
            case -1: //未连接
            default:
                break;
        }

        return connection && HPRTPrinterHelper.IsOpened();
    }

    /**
     * 控制 POS 机的打印机进行蓝牙连接
     */
    public boolean connect(@NonNull String address)
    {
        int com_port = -1;
        try {
            // An exception here leaves com_port at -1, so it is logged as a connection error and
            // the method returns false.
            com_port = HPRTPrinterHelper.PortOpen("Bluetooth" + "," + address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw port code is logged through the SDK before it is mapped to a readable message.
        HPRTPrinterHelper.logcat("portOpen:" + com_port);
        String info = "";
        switch (com_port) {
            case 0:
                info = "0:连接成功";
                break;
            case -1:
                info = "-1:连接异常";
                break;
            case -2:
                info = "-2:蓝牙地址错误";
                break;
            case -3:
                info = "-3:打印机与 SDK 不匹配(握手指令错误)";
                break;
            case -4:
                info = "-4:SO 库加载错误";
                break;
            default:
                info = com_port + ":其他异常";
                break;
        }
        Log.v(TAG, info + "\t" + address);
        // Only code 0 means success; every other code is logged with the address and returns
        // false.
        return com_port == 0;
    }
    public boolean connect(@NonNull BluetoothDevice device) {
        // Only the device's MAC address is used; its name is ignored.
        return connect(device.getAddress());
    }

    /**
     * 断开当前蓝牙设备连接
     */
    public boolean disconnect()
    {
        try {
            // Returns false without closing when the helper object is missing, and also false when
            // closing throws.
            if (printerHelper != null) {
                return HPRTPrinterHelper.PortClose();
            }
        } catch (Exception e) {
            Log.f(TAG, "断开错误", e);
        }

        return false;
    }

    /**
     * 查询打印机SN，出错时返回 null
     */
    public String printerSN() {
        try {
            return HPRTPrinterHelper.getPrintSN();
        } catch (Exception e) {
            Log.f(TAG, "查询打印机SN异常", e);
        }
        return null;
    }

    /**
     * 查询打印机当前状态
     *
     * @return 打印机状态码，出错时为 -1
     */
    public int getstatus() {
        // -1 is also the not-connected code, so an exception during the query looks the same as a
        // missing printer to every caller here.
        int iStatus = -1;
        try {
            iStatus = HPRTPrinterHelper.getstatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iStatus;
    }
    /**
     * 获取当前打印机状态
     */
    public String printerStatus() {
        String errorStatus = "";
        // Code 1 shows the ready string, the same as 0.
        switch (getstatus()) {
            case 0: //正常状态
            case 1: //正在打印中
                errorStatus = context.getString(R.string.statues_ready);
                break;
            case 2: //缺纸
                errorStatus = context.getString(R.string.statues_nopage);
                break;
            case 6: //打开纸盖子
                errorStatus = context.getString(R.string.statues_open);
                break;
            case -1: //未连接
            default:
                // Any unrecognised code shows the error string, the same as -1.
                errorStatus = context.getString(R.string.statues_error);
                break;
        }
        return errorStatus;
    }

    /**
     * 判断是不是合法的 MAC 地址
     */
    public boolean isMAC(String mac) {
        //判断Mac地址是否正确
        Pattern p=Pattern.compile("(([a-f0-9]{2}:)|([a-f0-9]{2}-)){5}[a-f0-9]{2}", Pattern.CASE_INSENSITIVE);
        Matcher m=p.matcher(mac);
        // matches() requires the whole string to match, but separators may mix, so
        // "aa:bb-cc:dd-ee:ff" passes. A null mac throws NullPointerException.
        return m.matches();
    }

    /**
     * 文字输出设置
     */
    public boolean text(String x, String y, String text, String font, String size) {
        // Passes the SDK's TEXT command type to the general overload.
        return text(HPRTPrinterHelper.TEXT,x,y,text,font,size);
    }
    public boolean text(String type, String x, String y, String text, String font, String size) {
        try {
            // The SDK signals success with 0; any other return value or an exception gives false.
            if (HPRTPrinterHelper.Text(type, x, y, text, font, size) == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 文字排版输出
     */
    public boolean printText(String text) {
        try {
            if (HPRTPrinterHelper.printText(text) == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 文字输出设置
     */
    public boolean printTextCPCL(String textData, int x, String fontName,
                          String fontWidth, String fontHeight, int y, boolean orientation, int xx) {
        try {
            if (HPRTPrinterHelper.PrintTextCPCL(textData, x, fontName, fontWidth, fontHeight, y, orientation, xx) == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 添加单独指令
     */
    public boolean printData(String printData)
    {
        String info = "";
        // The status is queried before every send, so a printer that is busy, out of paper or open
        // refuses the data here even though isConnected reports it as connected.
        switch (getstatus()) {
            case 0: //正常状态
                try {
                    // Unlike the other calls, success here is a positive return rather than zero.
                    return HPRTPrinterHelper.PrintData(printData) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case 1: //正在打印中
                info = "正在打印中";
                break;
            case 2: //缺纸
                info = "打印机缺纸";
                break;
            case 6: //打开纸盖子
                info = "请关闭纸仓盖";
                break;
            case -1: //未连接
            default:
                info = "未连接到手持打印机";
                break;
        }
        // Every status other than 0 ends here: the reason is shown as a long toast and nothing is
        // sent.
        Toast.showLongCenter(IApplication.getAppContext(), info);
        return false;
    }

    /**
     * 打印一维码
     */
    public boolean barcode(String x, String y, String type, String widthScale,
                           String heithtScale, String size, String Rotation, boolean visible, String data,
                           String x1, String x2, String x3) {
        try {
            // Barcode and QR output follow the same rule: the SDK result must be exactly 0.
            if (HPRTPrinterHelper.Barcode(x, y, type, widthScale, heithtScale, size, Rotation, visible, data, x1, x2, x3) == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 二维码打印输出设置
     */
    public boolean printQR(String x, String y, String strRotate, String strHorizontal, String strWidth, String strContent) {
        try {
            if (HPRTPrinterHelper.PrintQR(x, y, strRotate, strHorizontal, strWidth, strContent) == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打印输出
     */
    public boolean print() {
        try {
            // Returns true only when the SDK returns 0; exceptions are swallowed after the stack
            // trace is printed.
            if (HPRTPrinterHelper.Print() == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
