/*
 * Wraps the xUtils HTTP client for JSON API calls and downloads, turning raw responses into
 * HttpResponseBean results for caller callbacks. Signed calls (post, get) add a User-Agent header
 * and a signature query parameter built from the other query parameters and a key, then parse the
 * reply through the callback's request method and route it to requestSuccess or requestFail by
 * code. postOther and getOther skip the header and signing and treat any reply as success. Keyed
 * file requests are stored in a map so a new request with the same key, or cancleDownLoad, can
 * cancel earlier ones.
 */
package kelvin.framework.net;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kelvin.framework.MyApplication;
import kelvin.framework.file.FileSizeUtil;
import kelvin.framework.utils.APKVersionCodeUtils;
import kelvin.framework.utils.Log;
import kelvin.framework.utils.Signature;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequestUtils {
    private final String TAG = "http请求访问";
    /**
     * Shared instance from getInstance; volatile so the double-checked lock below publishes a
     * fully built object. The public constructor still allows separate instances, each with its
     * own request map.
     */
    private static volatile HttpRequestUtils httpReques;
    /**
     * Cancelable handles of requestFile calls by key; a later call with the same key cancels the
     * old request and then replaces its entry, and no method here removes entries.
     */
    private LinkedHashMap<String, Callback.Cancelable> linkedHashMap = new
            LinkedHashMap<>();
    /**
     * Handle of the most recent requestFile call; it is only used to fill the map.
     */
    private Callback.Cancelable request;

    public HttpRequestUtils() {
    }

    public static HttpRequestUtils getInstance() {
        if (httpReques == null) {
            synchronized (HttpRequestUtils.class) {
                if (httpReques == null) httpReques = new HttpRequestUtils();
            }
        }
        return httpReques;
    }

    /**
     * post请求
     *
     * @param params      请求参数
     * @param keySecret   签名用的key
     * @param httpBack    请求回调
     */
    public void post(RequestParams params, String
            keySecret, HttpRequestCallBack<?> httpBack) {
        request(HttpMethod.POST, params, keySecret, httpBack);
    }

    /**
     * get请求
     *
     * @param params      请求参数
     * @param keySecret   签名用的key
     * @param httpBack    请求回调
     */
    public void get(RequestParams params, String
            keySecret, HttpRequestCallBack<?> httpBack) {
        request(HttpMethod.GET, params, keySecret, httpBack);
    }

    /**
     * post下载
     *
     * @param key        请求标识，用于取消请求
     * @param params     请求参数
     * @param keySecret  签名用的key
     * @param fileCallBack 下载回调
     */
    public void postFile(String key, RequestParams params, String
            keySecret, FileCallback<?> fileCallBack) {
        requestFile(key, HttpMethod.POST, params, keySecret, fileCallBack);
    }

    /**
     * get下载
     *
     * @param key        请求标识，用于取消请求
     * @param params     请求参数
     * @param keySecret  签名用的key
     * @param fileCallBack 下载回调
     */
    public void getFile(String key, RequestParams params, String
            keySecret, FileCallback<?> fileCallBack) {
        requestFile(key, HttpMethod.GET, params, keySecret, fileCallBack);
    }

    /**
     * Common path for post and get: adds the header, signs the query, sends, and maps the outcome
     * onto the callback. Network errors and cancellation both report HttpResponseCode.FAIL and
     * differ only in their message.
     */
    private void request(HttpMethod method, RequestParams
            params, String
            keySecret, final HttpRequestCallBack<?>
            httpCallBack) {
        // Any exception from the garbage-collection hint or from addHeader is only logged, and the
        // request goes on without the User-Agent header; a null params reaches this catch too,
        // through getUri.
        try {
            System.gc();
            addHeader(params);
        } catch (Exception e) {
            Log.e(TAG, "System.gc()失败", e);
        }
        if (null != params) {
            List<KeyValue> map = params.getQueryStringParams();
            Log.e(TAG, "请求参数=\t" + map.toString());
            // The signature is computed from the parameter list taken before it is added, so it
            // does not cover itself; the first log line shows the unsigned parameters and the
            // second the signed request.
            params.addQueryStringParameter("signature", Signature.getSignature(map,
                    keySecret));
            Log.i(TAG, params.getUri() + "\n请求参数=\t" + GsonUtils.getInstance().toJson
                    (params));
        }
        x.http().request(method, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body skips the log but is still passed to the callback's
                // request.
                if (!TextUtils.isEmpty(result)) {
                    Log.v(TAG, params.getUri() + "\n请求结果=\t" +
                            FileSizeUtil.formatFileSize(result.toString().length()) +
                            result.toString());
                }
                HttpResponseBean resultBean = httpCallBack.request(result);
                // A missing bean becomes an empty one with code 0, which is not 200, so the call
                // ends as requestFail(0, null, bean).
                if (resultBean == null) resultBean = new HttpResponseBean<>();
                if (resultBean.code == HttpResponseCode.SUCCESS) {
                    httpCallBack.requestSuccess(resultBean);
                } else {
                    httpCallBack.requestFail(resultBean.code, resultBean.msg, resultBean);
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                String error = "网络发生异常,请稍后重试";
                HttpResponseBean resultBean = new HttpResponseBean<>();
                resultBean.code = HttpResponseCode.FAIL;
                resultBean.msg = error;
                httpCallBack.requestFail(HttpResponseCode.FAIL, error, resultBean);
                Log.e(TAG, "异常信息onError：", e);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                String error = "请求被取消";
                HttpResponseBean resultBean = new HttpResponseBean<>();
                resultBean.code = HttpResponseCode.FAIL;
                resultBean.msg = error;
                httpCallBack.requestFail(HttpResponseCode.FAIL, error, resultBean);
                Log.e(TAG, "异常信息onCancelled：", e);
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "onFinished");
            }

            // Returning false tells xUtils not to trust the cached body, so the network reply is
            // still fetched and delivered to onSuccess.
            @Override
            public boolean onCache(String s) {
                Log.e(TAG, "onCache\t" + s);
                return false;
            }
        });
    }


    public void postOther(RequestParams params, HttpRequestCallBack
            back) {
        otherRequest(HttpMethod.POST, params, back);
    }

    public void getOther(RequestParams params, HttpRequestCallBack<?> back) {
        otherRequest(HttpMethod.GET, params, back);
    }

    /**
     * Unsigned variant without the User-Agent header, for replies that do not follow the code
     * convention: whatever request returns is marked SUCCESS and handed to requestSuccess, so
     * requestFail fires only on network error or cancellation.
     */
    public void otherRequest(HttpMethod method, RequestParams
            params, final HttpRequestCallBack<?> httpCallBack) {
        if (null != params) {
            Log.i(TAG, "请求参数=\t" + GsonUtils.getInstance().toJson(params));
        }
        x.http().request(method, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, params.getUri() + "\n请求结果=\t" + result);
                HttpResponseBean responseBean = httpCallBack.request(result);
                responseBean.code = HttpResponseCode.SUCCESS;
                httpCallBack.requestSuccess(responseBean);
            }

            @Override
            public void onError(Throwable e, boolean b) {
                String e1 = "网络发生异常,请稍后重试";
                HttpResponseBean error = new HttpResponseBean<>();
                error.code = HttpResponseCode.FAIL;
                error.msg = e1;
                httpCallBack.requestFail(HttpResponseCode.FAIL, e1, error);
                Log.e(TAG, "异常信息onError：", e);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                String e1 = "请求被取消";
                HttpResponseBean error = new HttpResponseBean<>();
                error.code = HttpResponseCode.FAIL;
                error.msg = e1;
                httpCallBack.requestFail(HttpResponseCode.FAIL, e1, error);
                Log.e(TAG, "异常信息onCancelled：", e);
            }

            @Override
            public void onFinished() {
                Log.w(TAG, "onFinished");
            }

            @Override
            public boolean onCache(String s) {
                Log.e(TAG, "onCache\t" + s);
                return false;
            }
        });
    }

    /**
     * Plain GET download forwarding every progress and lifecycle event to the FileCallback; it is
     * neither signed nor keyed, so cancleDownLoad cannot reach it.
     */
    public void downloaadFile(RequestParams params, final
    FileCallback callback) {
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.e(TAG, "下载文件=" + result.getPath());
                HttpResponseBean responseBean = new HttpResponseBean<>();
                // Both outcomes go to requestSuccess: an existing file gives code 200, a missing
                // one code 0 with a message, so callers must check the code.
                if (result.exists()) {
                    responseBean.code = HttpResponseCode.SUCCESS;
                    callback.requestSuccess(responseBean);
                } else {
                    responseBean.code = 0;
                    responseBean.msg = "下载文件不存在";
                    callback.requestSuccess(responseBean);
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                callback.onError(e, b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                callback.onCancelled();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }

            @Override
            public void onWaiting() {
                callback.onWaiting();
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                callback.onLoading(total, current, b);
            }
        });
    }

    /**
     * Keyed request whose body is parsed like request, but errors and cancellation go to the
     * FileCallback hooks instead of requestFail, and no User-Agent header is added.
     */
    public void requestFile(String key, HttpMethod method, RequestParams
            requestParams, String
            keySecret, final FileCallback<?>
            callback) {
        if (requestParams != null) {
            List<KeyValue> map = requestParams.getQueryStringParams();
            Log.e(TAG, "请求参数=\t" + map.toString());
            Log.i(TAG, requestParams.getUri() + "\n请求参数=\t" + GsonUtils.getInstance().toJson
                    (requestParams));
            // Signing is skipped when keySecret is null or empty; both log lines above show the
            // parameters before any signature is added.
            if (!TextUtils.isEmpty(keySecret)) {
                requestParams.addQueryStringParameter("signature", Signature.getSignature
                        (map, keySecret));
            }
        }
        // Cancels any still-running request under the same key before the new one replaces it in
        // the map.
        cancleDownLoad(key);
        request = x.http().request(method, requestParams, new
                Callback.ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            Log.v(TAG, requestParams.getUri() + "\n请求结果=\t" +
                                    FileSizeUtil.formatFileSize(result.length()) + result);
                        }
                        // Codes other than 200 go to requestFail with the bean's own code and
                        // message.
                        HttpResponseBean resultBean = callback.request(result);
                        if (resultBean.code == HttpResponseCode.SUCCESS) {
                            callback.requestSuccess(resultBean);
                        } else {
                            callback.requestFail(resultBean.code, resultBean.msg, resultBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean b) {
                        callback.onError(e, b);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        callback.onCancelled();
                    }

                    @Override
                    public void onFinished() {
                        callback.onFinished();
                    }

                    @Override
                    public void onWaiting() {
                        callback.onWaiting();
                    }

                    @Override
                    public void onStarted() {
                        callback.onStarted();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean
                            isDownloading) {
                        callback.onLoading(total, current, isDownloading);
                    }
                });
        linkedHashMap.put(key, request);
    }

    /**
     * Cancels the request stored under key if it is not already cancelled; an unknown key does
     * nothing, and the entry stays in the map.
     */
    public void cancleDownLoad(String key) {
        if (linkedHashMap.get(key) != null && !linkedHashMap.get(key).isCancelled()) {
            linkedHashMap.get(key).cancel();
        }
    }

    /**
     * Cancels every stored request that is not already cancelled; entries stay in the map, so a
     * later keyed call still finds and checks them.
     */
    public void cancleDownLoad() {
        Iterator<String> it = linkedHashMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!linkedHashMap.get(key).isCancelled()) {
                linkedHashMap.get(key).cancel();
            }
        }
    }

    /**
     * Builds the User-Agent as a fixed prefix with the app version, a channel tag picked from the
     * host, then Android version, brand/model and language. For example, version 2.1, a URL
     * containing //beta., Android 9 and language zh give <prefix>/2.1 beta(Android/9;
     * <brand>/<model>; zh).
     */
    private static void addHeader(RequestParams params) {
        String version = APKVersionCodeUtils.getVerName(MyApplication.getAppContext());
        String url = params.getUri();
        String osVersion = Build.VERSION.RELEASE;
        String mobile = Build.BRAND;// 手机品牌
        String model = Build.MODEL; // 手机型号
        String language = Locale.getDefault().getLanguage();
        StringBuilder sb = new StringBuilder();
        sb.append("acme courier/");
        sb.append(version);
        // Checked in the order test, beta, production; //testapi. does not contain //api., so the
        // order does not change the outcome. A URL matching none gets no tag and no (Android/
        // part, so the OS version follows the app version directly.
        if (url.contains("//testapi.")) sb.append(" dev(Android/"); // 测试库
        else if (url.contains("//beta.")) sb.append(" beta(Android/"); // 预发布
        else if (url.contains("//api.")) sb.append(" stable(Android/"); // 正式库
        sb.append(osVersion).append("; ");
        sb.append(mobile).append("/");
        sb.append(model).append("; ");
        sb.append(language).append(")");
        params.addHeader("User-Agent", sb.toString());
    }
}
