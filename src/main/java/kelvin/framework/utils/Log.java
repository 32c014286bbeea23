package kelvin.framework.utils;

/**
 * 日志打印: every method writes to android.util.Log only while debug logging is on, either through
 * the public IS_DEBUG flag (set by MyApplication for debuggable builds) or through setIsDebug.
 * A null message is printed as "null".
 */
public class Log {
    public static boolean IS_DEBUG;
    private static boolean isDebug = false;

    public static boolean isDebug() {
        return IS_DEBUG || isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        Log.isDebug = isDebug;
    }

    public static void v(String tag, String msg) {
        if (isDebug()) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug()) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug()) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug()) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug()) android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        if (isDebug()) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug()) android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * 严重错误: without a throwable this goes through wtf, with one it logs at error level.
     */
    public static void f(String tag, String msg) {
        if (isDebug()) android.util.Log.wtf(tag, String.valueOf(msg));
    }

    public static void f(String tag, String msg, Throwable tr) {
        if (isDebug()) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
