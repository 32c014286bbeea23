/*
 * Status codes compared with HttpResponseBean.code; only 200 counts as success in these requests.
 */
package kelvin.framework.net;

public class HttpResponseCode {
    public static final int SUCCESS = 200; // 成功
    public static final int FAIL = 1; // 失败
    public static final int INVALID = 1000; // 失败
    public static final int TIEMOUT = 1001; // 失败
}
