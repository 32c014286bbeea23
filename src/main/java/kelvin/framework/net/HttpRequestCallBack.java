/*
 * Caller parses raw response text into a bean, then receives success or failure.
 */
package kelvin.framework.net;

public interface HttpRequestCallBack<T> {

    HttpResponseBean<T> request(String json);

    void requestSuccess(HttpResponseBean<T> bean);

    void requestFail(int code, String error, HttpResponseBean<T> bean);
}
