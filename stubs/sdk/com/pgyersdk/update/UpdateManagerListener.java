// Stand-in for the Pgyer SDK (not served by any registry): the update check callback and its helpers.
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads {"data":{"downloadURL":..}} from an update result; null when it cannot be parsed. */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            return new AppBean(data.optString("downloadURL", null));
        } catch (Exception e) {
            return null;
        }
    }

    /** The stand-in never downloads or installs an update. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        Log.w("PgyUpdateManager", "stand-in: update download not available, ignoring " + downloadURL);
    }
}
