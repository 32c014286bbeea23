// Stand-in for the Xiaomi statistics SDK (not served by any registry): only the members this project calls.
// Nothing is uploaded; the current page and count events stay in memory. The device id is a random
// UUID kept in this app's shared preferences.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MiStatInterface {
    public static final int MAX_RECORDS = 500;
    /** Recorded count events as "category/key extras", oldest first. */
    public static final List<String> COUNT_EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static String appId, appKey, channel;
    private static boolean exceptionCatcher;
    private static int uploadPolicy;
    private static long uploadInterval;
    private static String currentPage;

    public static synchronized void initialize(Context context, String id, String key, String channelName) {
        appId = id;
        appKey = key;
        channel = channelName;
    }

    public static synchronized void enableExceptionCatcher(boolean enable) { exceptionCatcher = enable; }

    public static synchronized void setUploadPolicy(int policy, long interval) {
        uploadPolicy = policy;
        uploadInterval = interval;
    }

    public static synchronized void recordPageStart(Context context, String page) { currentPage = page; }

    public static synchronized void recordPageEnd() { currentPage = null; }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        synchronized (COUNT_EVENTS) {
            if (COUNT_EVENTS.size() >= MAX_RECORDS) COUNT_EVENTS.remove(0);
            COUNT_EVENTS.add(category + "/" + key + " " + params);
        }
    }

    public static synchronized String getDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mistat_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
