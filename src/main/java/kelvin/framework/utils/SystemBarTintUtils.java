/*
 * Adjusts an Activity's status bar: translucency through a window flag, dark text through the
 * Android 6.0 system UI flag and, on MIUI V6 or later, through a MIUI window flag set by
 * reflection. A static initializer reads the SDK level and the MIUI version once;
 * setStatusBarTextDarkMode uses the MIUI result and mySetActionBar the SDK result.
 */
package kelvin.framework.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * 状态栏着色工具类(为了支持从Android 4.4-)
 */
public class SystemBarTintUtils {

    /**
     * Throws on every call, so no instance can be made through it.
     */
    public SystemBarTintUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("u can't fuck me...");
    }
    private static int SDK_INT = android.os.Build.VERSION.SDK_INT;
    private static boolean isKITKAT = false;
    private static boolean sIsMiuiV6 = false;
    /**
     * 是否Android4.4以上，以及是否MIUI V6以上
     */
    static {
        if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isKITKAT = true;
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method get = cls.getDeclaredMethod("get", new Class<?>[] { String.class });
                // Accepts V6 to V9, or V followed by two or more digits with a nonzero first
                // digit, e.g. V10 matches and V5 does not; any reflection failure is printed and
                // leaves sIsMiuiV6 false.
                sIsMiuiV6 = Pattern.compile("^V([6-9]|[1-9]\\d+)$").matcher((String) get.invoke(cls, "ro.miui.ui.version.name")).matches();
                android.util.Log.e("MIUI", (String) get.invoke(cls, "ro.miui.ui.version.name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 状态栏透明化
     * @param activity 响应的activity
     * @param on 是否透明(true透明，false不透明)
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity,boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 修改状态栏字体颜色为黑色,该方法只支持android 6.0以上版本
     * @param activity 响应的activity
     * @param dark true = 黑色；false = 白色
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {

        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // setSystemUiVisibility replaces the whole flag set, clearing any other system UI flags
        // set earlier on this view.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (!dark) {
            // For light text the flags are reset to SYSTEM_UI_FLAG_VISIBLE, which also drops the
            // LAYOUT_STABLE set just above.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 修改状态栏字体颜色,Android 6.0以上使用系统方式,MIUI V6以上另外设置MIUI的标志
     * @param dark true = 黑色；false = 白色
     * @param activity 响应的activity
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean setStatusBarTextDarkMode(boolean dark, Activity activity) {
        // Becomes true if the 6.0 path ran or the MIUI call succeeded, so false means neither took
        // effect; on MIUI with 6.0 both run.
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarDarkMode(activity, dark);
            ret = true;
        }

        if (!sIsMiuiV6 ) {
            return ret;
        }

        // 小米MIUI
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Dark passes the MIUI flag as both arguments, light passes 0 with the flag; any
            // reflection failure is printed and ret keeps the 6.0 result.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void mySetActionBar(boolean dark,View id){
        // The view is visible only for dark mode on KitKat or later and GONE otherwise, so it
        // takes no layout space in that case.
        if (isKITKAT && dark) {
            id.setVisibility(View.VISIBLE);
        } else {
            id.setVisibility(View.GONE);
        }
    }
}
