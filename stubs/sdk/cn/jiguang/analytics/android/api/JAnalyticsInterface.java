// Stand-in for the JAnalytics SDK (not served by any registry): only the members this project calls.
// Nothing is uploaded; page views and events are kept in memory (the last MAX_RECORDS) for tests.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JAnalyticsInterface {
    public static final int MAX_RECORDS = 500;
    /** Recorded page starts/ends and events, oldest first. */
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    private static boolean initialized;
    private static boolean debugMode;

    public static synchronized void init(Context context) { initialized = true; }

    public static synchronized void setDebugMode(boolean debug) { debugMode = debug; }

    public static void onPageStart(Context context, String page) { record("pageStart:" + page); }

    public static void onPageEnd(Context context, String page) { record("pageEnd:" + page); }

    public static void onEvent(Context context, Event event) { record("event:" + event); }

    private static void record(String entry) {
        synchronized (RECORDS) {
            if (RECORDS.size() >= MAX_RECORDS) RECORDS.remove(0);
            RECORDS.add(entry);
        }
    }
}
