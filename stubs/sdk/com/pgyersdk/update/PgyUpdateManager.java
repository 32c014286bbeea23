// Stand-in for the Pgyer SDK (not served by any registry): only the members this project calls.
// No Pgyer server here: a registered check answers "no update" on the main thread (unless it was
// unregistered first). It never offers an install.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private static volatile UpdateManagerListener current;

    public static void register(Activity activity, String fileProviderAuthority, final UpdateManagerListener listener) {
        current = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && current == listener) listener.onNoUpdateAvailable();
        });
    }

    public static void unregister() { current = null; }
}
