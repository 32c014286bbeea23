/*
 * Parsed API reply: status code, message, time and typed data payload.
 */
package kelvin.framework.net;

public class HttpResponseBean<T> {
    public String TAG = "api返回参数";
    public int code;
    public String msg;
    public int time;
    public T data;
}
