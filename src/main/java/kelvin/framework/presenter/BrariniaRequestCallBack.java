/*
 * Callback pair for a typed success response or an error code and message.
 */
package kelvin.framework.presenter;

public interface BrariniaRequestCallBack<T> {

    void requestSuccess(T response);

    void requestFail(int errorCode, String errorMessage);
}
