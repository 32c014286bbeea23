/*
 * Adds download lifecycle and progress hooks to the parse, success and failure callbacks.
 */
package kelvin.framework.net;

public interface FileCallback<T> extends HttpRequestCallBack<T> {

    void onError(Throwable ex, boolean isOnCallback);

    void onCancelled();

    void onFinished();

    void onWaiting();

    void onStarted();

    void onLoading(long total, long current, boolean isDownloading);
}
