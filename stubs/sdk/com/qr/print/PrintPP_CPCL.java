// Stand-in for the QR printer SDK PrintPP_CPCL (not served by any registry): only the members this
// project calls. A device stand-in: connect() sets an in-memory connection, disconnect() clears it,
// status is "OK" while connected, and every command sent or drawn is appended to COMMANDS.
package com.qr.print;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintPP_CPCL {
    /** Every command recorded by any instance, oldest first. */
    public static final List<String> COMMANDS = Collections.synchronizedList(new ArrayList<String>());

    private volatile String address;

    public boolean isConnected() { return address != null; }

    public boolean connect(String addr) {
        if (addr == null || addr.isEmpty()) return false;
        address = addr;
        return true;
    }

    public boolean connect(String name, String addr) { return connect(addr); }

    public void disconnect() { address = null; }

    private boolean record(String command) {
        if (!isConnected()) return false;
        COMMANDS.add(command);
        return true;
    }

    public boolean portSendCmd(String cmd) { return record("CMD " + cmd); }

    public String print(int start, int end) { return record("PRINT " + start + " " + end) ? "OK" : "Disconnected"; }

    public String printerStatus() { return isConnected() ? "OK" : "Disconnected"; }

    public String printerType() { return isConnected() ? "CPCL" : ""; }

    public void pageSetup(int height, int width) { record("PAGE " + height + " " + width); }

    public void drawBarCode(int x, int y, String content, int barcode, int rotation, int heightHint, int density) {
        record("BARCODE " + x + " " + y + " " + content + " " + barcode + " " + rotation + " " + heightHint + " " + density);
    }

    public void drawGraphic(int x, int y, int mode, int limit, Bitmap bitmap) {
        record("GRAPHIC " + x + " " + y + " " + mode + " " + limit + (bitmap == null ? " null" : " " + bitmap.getWidth() + "x" + bitmap.getHeight()));
    }

    public void drawBox(int x1, int y1, int x2, int y2, int dotWidth) {
        record("BOX " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + dotWidth);
    }

    public void drawLine(int x1, int y1, int x2, int y2, int style, boolean reverse) {
        record("LINE " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + style + " " + reverse);
    }

    public void drawText(int x, int y, int mulX, int mulY, String content, int fontStyle, int fontSize, int fontWidth, boolean bold, boolean underline) {
        record("TEXT " + x + " " + y + " " + mulX + " " + mulY + " " + content + " " + fontStyle + " " + fontSize + " " + fontWidth + " " + bold + " " + underline);
    }

    public void drawText(int x, int y, String content, int fontStyle, int fontSize, int fontWidth, boolean bold, boolean underline) {
        record("TEXT " + x + " " + y + " " + content + " " + fontStyle + " " + fontSize + " " + fontWidth + " " + bold + " " + underline);
    }
}
