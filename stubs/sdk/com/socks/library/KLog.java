// Stand-in for KLog (not served by any registry): only the members this project calls, logging
// through android.util.Log while enabled by init(true).
package com.socks.library;

import android.util.Log;

public class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static volatile boolean enabled = true;

    public static void init(boolean isShowLog) { enabled = isShowLog; }

    public static void i(Object msg) { if (enabled) Log.i(DEFAULT_TAG, String.valueOf(msg)); }

    public static void e(Object msg) { if (enabled) Log.e(DEFAULT_TAG, String.valueOf(msg)); }

    public static void w(String tag, Object... objects) {
        if (!enabled) return;
        StringBuilder sb = new StringBuilder();
        if (objects != null) {
            for (Object o : objects) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(o);
            }
        }
        Log.w(tag, sb.toString());
    }
}
