// Stand-in for the Xiaomi market update SDK (not served by any registry): only the members this project calls.
// There is no market server here: every check answers "no update" (status 1) through the listener,
// asynchronously on the main thread like the real check. It never offers or installs anything.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;

    private static volatile XiaomiUpdateListener listener;
    private static volatile boolean autoPopup = true;

    public static void update(Context context, boolean debug) {
        new Handler(Looper.getMainLooper()).post(() -> {
            XiaomiUpdateListener l = listener;
            if (l != null) l.onUpdateReturned(STATUS_NO_UPDATE, null);
        });
    }

    public static void setUpdateAutoPopup(boolean popup) { autoPopup = popup; }

    public static void setUpdateListener(XiaomiUpdateListener updateListener) { listener = updateListener; }

    /** Would download and install the offered update; nothing is ever offered here. */
    public static void arrange() { }
}
