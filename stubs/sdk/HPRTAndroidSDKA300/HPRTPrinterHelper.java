// Stand-in for the HPRT A300 printer SDK (not served by any registry): only the members this project
// calls. A device stand-in: PortOpen("Bluetooth,<mac>") sets an in-memory connection, PortClose clears
// it, status is 0 while connected, and every command is appended to COMMANDS. Int results are 0 on
// success and -1 when not connected, except PrintData, which returns the number of bytes sent.
package HPRTAndroidSDKA300;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HPRTPrinterHelper {
    public static final String PRINT_NAME_A300 = "A300";
    public static final String TEXT = "TEXT";
    /** Every command recorded while connected, oldest first. */
    public static final List<String> COMMANDS = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String openedAddress;

    private final String printerName;

    public HPRTPrinterHelper(Context context, String printerName) { this.printerName = printerName; }

    public static boolean IsOpened() { return openedAddress != null; }

    /** 0 when opened; -1 for a port that is not "Bluetooth,..."; -2 for an empty address. */
    public static int PortOpen(String port) {
        if (port == null || !port.startsWith("Bluetooth,")) return -1;
        String address = port.substring("Bluetooth,".length()).trim();
        if (address.isEmpty()) return -2;
        openedAddress = address;
        return 0;
    }

    public static boolean PortClose() {
        openedAddress = null;
        return true;
    }

    public static void logcat(String message) { Log.d("HPRTPrinterHelper", String.valueOf(message)); }

    /** The stand-in has no serial number to read; the connected address identifies the device. */
    public static String getPrintSN() { return openedAddress; }

    public static int getstatus() { return IsOpened() ? 0 : -1; }

    private static int record(String command) {
        if (!IsOpened()) return -1;
        COMMANDS.add(command);
        return 0;
    }

    public static int Text(String command, String x, String y, String text, String font, String size) {
        return record(command + " " + font + " " + size + " " + x + " " + y + " " + text);
    }

    public static int printText(String text) { return record("PRINTTEXT " + text); }

    public static int PrintTextCPCL(String textData, int x, String fontName, String fontWidth, String fontHeight, int y, boolean orientation, int extra) {
        return record("TEXTCPCL " + x + " " + y + " " + fontName + " " + fontWidth + " " + fontHeight + " " + orientation + " " + extra + " " + textData);
    }

    public static int PrintData(String data) {
        if (record("DATA " + data) != 0) return -1;
        return data == null ? 0 : data.getBytes(StandardCharsets.UTF_8).length;
    }

    public static int Barcode(String x, String y, String type, String widthScale, String heightScale, String size, String rotation,
                              boolean visible, String data, String x1, String x2, String x3) {
        return record("BARCODE " + x + " " + y + " " + type + " " + widthScale + " " + heightScale + " " + size + " " + rotation
                + " " + visible + " " + data + " " + x1 + " " + x2 + " " + x3);
    }

    public static int PrintQR(String x, String y, String rotate, String horizontal, String width, String content) {
        return record("QR " + x + " " + y + " " + rotate + " " + horizontal + " " + width + " " + content);
    }

    public static int Print() { return record("PRINT"); }
}
