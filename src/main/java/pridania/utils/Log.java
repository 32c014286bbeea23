/*
 * Wraps android.util.Log so that nothing prints unless debug is enabled through the public
 * IS_DEBUG flag or setIsDebug. Plain messages are split into pieces of at most 4000 characters and
 * sent by level code to the matching android method; the Throwable variants go straight through
 * without splitting.
 */
package pridania.utils;

/**
 * desc 日志打印
 */

public class Log {

    /**
     * Level codes only select the android method in printSub; A maps to wtf.
     */
    private static final int V = 0x01;
    private static final int D = 0x02;
    private static final int I = 0x03;
    private static final int W = 0x04;
    private static final int E = 0x05;
    private static final int A = 0x06;
    private final static int MAX_LENGTH = 4000;
    public static boolean IS_DEBUG;
    private static boolean isDebug = false;


    /**
     * Either flag alone turns printing on.
     */
    public static boolean isDebug() {
        return IS_DEBUG||isDebug;
    }


    public static void setIsDebug(boolean isDebug) {
        Log.isDebug = isDebug;
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            printDefault(V, tag, msg);
        }

    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            printDefault(D, tag, msg);
        }

    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            printDefault(I, tag, msg);
        }

    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            printDefault(W, tag, msg);
        }

    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            printDefault(E, tag, msg);
        }

    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            android.util.Log.w(tag, msg, throwable);
        }

    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            android.util.Log.e(tag, msg, throwable);
        }

    }

    /**
     * Prints at assert level through wtf, while the Throwable overload below prints through e
     * instead.
     */
    public static void f(String tag, String msg) {
        if (isDebug()) {
            printDefault(A, tag, msg);
        }

    }

    public static void f(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            android.util.Log.e(tag, msg, throwable);
        }

    }


    /**
     * A 9000-character message gives count 2 and prints 0–4000, 4000–8000 and then 8000–9000; at
     * exactly 8000 an empty last piece is still printed. A null msg throws at length().
     */
    private static void printDefault(int type, String tag, String msg) {

        int index = 0;
        int length = msg.length();
        int count = length / MAX_LENGTH;

        if (count > 0) {
            // 按MAX_LENGTH分段打印，最后打印剩余部分
            int i = 0;
            while (i < count) {
                printSub(type, tag, msg.substring(index, index + MAX_LENGTH));
                index += MAX_LENGTH;
                i++;
            }
            printSub(type, tag, msg.substring(index, length));
        } else {
            printSub(type, tag, msg);
        }
    }

    private static void printSub(int type, String tag, String msg) {

        // A code outside the six defined levels prints nothing.
        switch (type) {
            case V:
                android.util.Log.v(tag, msg);
                break;
            case D:
                android.util.Log.d(tag, msg);
                break;
            case I:
                android.util.Log.i(tag, msg);
                break;
            case W:
                android.util.Log.w(tag, msg);
                break;
            case E:
                android.util.Log.e(tag, msg);
                break;
            case A:
                android.util.Log.wtf(tag, msg);
                break;
        }


    }


}
