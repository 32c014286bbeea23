package net.brarinia.courier.utils.printer;

public class RssiUtil {
    /**
     * RSSI = A - 10 * n * lg(d) ; （dBm)
     */
    private static final double n_Value = 2.5;
    private static final double A_Value = 59;

    /**
     * @return 距离 单位：米
     */
    public static double getDistance(int rssi) {
        // Example: rssi -59 gives 1 m, -84 gives 10 m and -34 gives 0.1 m. abs() makes the sign of
        // rssi irrelevant.
        return Math.pow(10, (Math.abs(rssi) - A_Value) / (10*n_Value));
    }
}
