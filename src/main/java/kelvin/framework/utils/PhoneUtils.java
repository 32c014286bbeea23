package kelvin.framework.utils;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * 设备信息, read from android.os.Build.
 */
public class PhoneUtils {
    private static final String TAG = "设备信息";

    /**
     * 手机品牌, e.g. "Xiaomi" or "HUAWEI".
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Brand, model and system version in one line; also logged.
     */
    public static String getDeviceInfo() {
        String info = Build.BRAND + " " + Build.MODEL + "\tAndroid " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
        Log.i(TAG, info);
        return info;
    }

    /**
     * Every public static field of Build, one "name=value" a line; also logged.
     */
    public static String getDeviceInfoAll() {
        StringBuilder sb = new StringBuilder();
        for (Field field : Build.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            try {
                Object value = field.get(null);
                sb.append(field.getName()).append('=')
                        .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value).append('\n');
            } catch (Exception e) {
                Log.e(TAG, field.getName(), e);
            }
        }
        Log.i(TAG, sb.toString());
        return sb.toString();
    }
}
