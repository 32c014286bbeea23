package kelvin.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.Log;

/**
 * 运行时权限. performWithPermission gives an operator with its own request code; perform asks the
 * system for the permissions not yet granted, and the activity's onRequestPermissionsResult hands
 * the answer to handleCallback, which finds the operator by that code.
 */
public class PermissionManager {
    private static final String TAG = "权限管理";
    /** Request codes stay below 0x10000, as FragmentActivity requires. */
    private static final int FIRST_REQUEST_CODE = 0x7100;
    private static int nextRequestCode = FIRST_REQUEST_CODE;
    /** Operators are held weakly: the activity or presenter that made one owns it. */
    private static final SparseArray<WeakReference<PermissionOperator>> operators = new SparseArray<>();

    /**
     * True only when every permission is granted.
     */
    public static boolean checkPermissionsGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 通知是否开启 (the app's notifications are not blocked in system settings).
     */
    public static boolean notificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static synchronized PermissionOperator performWithPermission(String... permissions) {
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode >= 0xFFFF ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        PermissionOperator operator = new PermissionOperator(requestCode, permissions);
        operators.put(requestCode, new WeakReference<>(operator));
        return operator;
    }

    /**
     * Call from onRequestPermissionsResult. Codes that belong to no live operator are ignored.
     */
    public static void handleCallback(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionOperator operator;
        synchronized (PermissionManager.class) {
            WeakReference<PermissionOperator> ref = operators.get(requestCode);
            operator = ref == null ? null : ref.get();
            if (ref != null && operator == null) operators.remove(requestCode);
        }
        if (operator != null) operator.onResult(activity, permissions, grantResults);
    }

    public static class PermissionOperator {
        private final int requestCode;
        private final String[] permissions;
        private RequestPermissionCallback callback;
        private PermissionProhibitedListener prohibitedListener;

        private PermissionOperator(int requestCode, String[] permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public PermissionOperator doOnPermissionCallback(RequestPermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public PermissionOperator doOnProhibited(PermissionProhibitedListener listener) {
            this.prohibitedListener = listener;
            return this;
        }

        /**
         * Requests the given permissions, or those the operator was made with when none are given.
         * When all are granted already the callback hears onGranted at once.
         */
        public void perform(Activity activity, String... permissions) {
            String[] wanted = permissions == null || permissions.length == 0 ? this.permissions : permissions;
            List<String> missing = new ArrayList<>();
            for (String permission : wanted) {
                if (!checkPermissionsGranted(activity, permission)) missing.add(permission);
            }
            if (missing.isEmpty()) {
                if (callback != null) callback.onGranted();
                return;
            }
            Log.i(TAG, "申请权限\t" + requestCode + "\t" + missing);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }

        private void onResult(Activity activity, String[] permissions, int[] grantResults) {
            // An empty result means the request was interrupted; it counts as denied.
            boolean granted = permissions.length > 0 && grantResults.length == permissions.length;
            String prohibited = null;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // Denied and no rationale to show: the user chose not to be asked again.
                    if (prohibited == null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]))
                        prohibited = permissions[i];
                }
            }
            if (callback != null) {
                if (granted) callback.onGranted();
                else callback.onDenied();
            }
            if (prohibited != null && prohibitedListener != null)
                prohibitedListener.onProhibited(prohibited);
        }
    }
}
