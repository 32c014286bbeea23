/*
 * Sends xUtils HTTP requests and turns their callbacks into HttpResponseBean results delivered
 * through HttpRequestCallBack. post and get route into request, which parses the server's JSON
 * envelope into a new bean: status, msg, code and count, data, and for parcel lookups num,
 * companyname and tel. postOther and getOther route into otherRequest, which hands over the raw
 * JSONObject instead. In both paths, errors and cancellations still reach the callback as a bean
 * with status 0 and a message. downloaadFile forwards xUtils file-download events to an
 * IOCallback.FileCallback, and getInstance provides the one shared instance.
 */
package com.pridania.express.model.network;

import com.pridania.express.model.enums.HttpResponseBean;
import com.pridania.express.model.iointerface.IOCallback;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Http请求工具类
 */
public class HttpRequestUtils {
    private static HttpRequestUtils httpReques = null;

    private final String TAG = "http请求访问";

    /**
     * Creates the shared instance on first call; the second null check inside the class lock stops
     * two threads that both saw null from each constructing one.
     */
    public static HttpRequestUtils getInstance() {
        if (httpReques == null) {
            synchronized (HttpRequestUtils.class) {
                if (httpReques == null) {
                    httpReques = new HttpRequestUtils();
                }
            }
        }
        return httpReques;
    }

    /**
     * Post请求
     */
    public void post(RequestParams params, HttpRequestCallBack httpCallBack) {
        request(HttpMethod.POST, params, httpCallBack);
    }

    /**
     * GET请求
     */
    public void get(RequestParams params, HttpRequestCallBack httpCallBack) {
        request(HttpMethod.GET, params, httpCallBack);
    }

    /**
     * @param method       请求类型
     * @param params       请求参数
     * @param httpCallBack 回调接口
     */
    public void request(HttpMethod method, final RequestParams params, final HttpRequestCallBack httpCallBack) {
        try {
            System.gc();
        } catch (Exception e) {
            Log.e(TAG, "System.gc()失败", e);
        }

        // Logs the target URI and the parameters serialized to JSON by GsonUtils.
        if (params != null) {
            Log.i(TAG, params.getUri() + "\n请求参数=\t" + GsonUtils.getInstance().toJson(params));
        }

        // onSuccess, onError and onCancelled each build their own bean and pass it to
        // httpCallBack; onFinished and onCache only log.
        x.http().request(method, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("\n请求结果=\t" + result);
                Log.i(TAG, params.getUri() + "\n请求结果=\t" + result.trim().toString());
                HttpResponseBean httpResponseBean = new HttpResponseBean();
                try {
                    // A body that is not a JSON object, or that has no integer status, throws
                    // JSONException and lands in the outer catch, which reports status 0.
                    JSONObject jsonObject = new JSONObject(result);
                    httpResponseBean.setStatus(jsonObject.getInt("status"));
                    // Logs each top-level key until it meets companyname. At that point
                    // logisticsResult copies the parcel-lookup fields and the scan stops, so keys
                    // after it are not logged.
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.equals("companyname")) {
                            logisticsResult(jsonObject, httpResponseBean);
                            break;
                        } else {
                            Log.e(TAG, "key=" + key + "\t" + "vie=" + jsonObject.getString(key));
                        }
                    }
                    // msg, code and count are each optional: a missing or mistyped field only logs
                    // a warning and leaves that bean property unset.
                    try {
                        String msg = jsonObject.getString("msg");
                        httpResponseBean.setMsg(msg);
                    } catch (Exception e) {
                        Log.w(TAG, "解析msg错误");
                    }
                    try {
                        String code = jsonObject.getString("code");
                        httpResponseBean.setCode(code);
                    } catch (Exception e) {
                        Log.w(TAG, "解析code错误");
                    }
                    try {
                        int count = jsonObject.getInt("count");
                        httpResponseBean.setCount(count);
                    } catch (Exception e) {
                        Log.w(TAG, "解析count错误");
                    }

                    // Only status 1 counts as success. Example: {"status":1,"data":{"id":5}}
                    // stores the string {"id":5} as data with success true.
                    // {"status":3,"data":"busy"} stores busy with success false. Status 0 or 2
                    // leaves data untouched.
                    int status = httpResponseBean.getStatus();
                    httpResponseBean.setSuccess(status == 1 ? true : false);
                    if (httpResponseBean.isSuccess()) {
                        try {
                            // data is tried first as an object, re-serialized to a string, then
                            // through getString as any other value, and is set to null when the
                            // key is absent.
                            JSONObject obj = jsonObject.getJSONObject("data");
                            httpResponseBean.setData(obj.toString());
                            Log.w(TAG, "data是JSON对象");
                        } catch (Exception e) {
                            try {
                                httpResponseBean.setData(jsonObject.getString("data"));
                                Log.w(TAG, "data是字符串");
                            } catch (Exception e1) {
                                Log.w(TAG, "data也不是字符串");
                                httpResponseBean.setData(null);
                            }
                        }

                    } else {
                        // Statuses other than 0 and 2 still carry data, which is extracted the
                        // same way as on success.
                        if (status != 0 && status != 2) {
                            httpResponseBean.setSuccess(false);
                            try {
                                JSONObject obj = jsonObject.getJSONObject("data");
                                httpResponseBean.setData(obj.toString());
                                Log.w(TAG, "data是JSON对象");
                            } catch (Exception e) {
                                try {
                                    httpResponseBean.setData(jsonObject.getString("data"));
                                    Log.w(TAG, "data是字符串");
                                } catch (Exception e1) {
                                    Log.w(TAG, "data也不是字符串");
                                    httpResponseBean.setData(null);
                                }
                            }
                        } else {
                            // For status 0 and 2 only the flag is set; data keeps the value the
                            // bean was constructed with.
                            httpResponseBean.setSuccess(false);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure, status is forced to 0 with a fixed message; fields
                    // copied before the exception stay on the bean.
                    httpResponseBean.setStatus(0);
                    httpResponseBean.setMsg("服务器跑了");
                    Log.e(TAG, "解析返回数据result异常");
                    e.printStackTrace();
                }

                // Runs after parsing whatever the outcome, so the caller receives a bean even for
                // a malformed body.
                httpCallBack.requestCallBack(httpResponseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or server error the bean gets status 0, no data and a retry
                // message; the Throwable is only logged and is not passed to the caller.
                HttpResponseBean httpResponseBean = new HttpResponseBean();
                httpResponseBean.setStatus(0);
                httpResponseBean.setData(null);
                httpResponseBean.setMsg("网络发生异常,请稍后重试");

                httpCallBack.requestCallBack(httpResponseBean);
                Log.e(TAG, "异常信息onError：", ex);
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request is reported the same way, with status 0 and a cancel
                // message, so callers can't tell it from a failure by status alone.
                HttpResponseBean httpResponseBean = new HttpResponseBean();
                httpResponseBean.setStatus(0);
                httpResponseBean.setMsg("请求被取消");
                httpResponseBean.setData(null);

                httpCallBack.requestCallBack(httpResponseBean);
                Log.e(TAG, "异常信息onCancelled：", cex);
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "onFinished");
            }

            @Override
            public boolean onCache(String result) {
                Log.e(TAG, "onCache\t" + result);
                return false;
            }
        });
    }

    /**
     * 文件下载
     * @param requestParams 请求参数
     * @param callback 回调接口
     */
    public void downloaadFile(RequestParams requestParams, final IOCallback.FileCallback callback) {
        // Uses GET. Where the file is saved comes from requestParams, not from this method, and
        // each xUtils progress event is forwarded one-to-one.
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The Throwable is dropped: callers get code 0 and an empty message for every
                // download failure.
                callback.onError(0, "");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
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
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoading(total, current, isDownloading);
            }
        });
    }

    /**
     * 物流单号查询
     *
     * @param jsonObject
     */
    private void logisticsResult(JSONObject jsonObject, HttpResponseBean httpResponseBean) {
        // Each of num, companyname and tel is read on its own, so a missing field skips only
        // itself and the others are still copied.
        try {
            String num = jsonObject.getString("num");
            httpResponseBean.setNum(num);
        } catch (Exception e) {
            Log.w(TAG, "解析快递单号错误");
        }

        try {
            String company = jsonObject.getString("companyname");
            httpResponseBean.setCompanyname(company);
        } catch (Exception e) {
            Log.w(TAG, "解析快递公司错误");
        }

        try {
            String tel = jsonObject.getString("tel");
            httpResponseBean.setTel(tel);
        } catch (Exception e) {
            Log.w(TAG, "解析快递公司电话错误");
        }
    }

    public void postOther(RequestParams params, HttpRequestCallBack httpCallBack) {
        otherRequest(HttpMethod.POST, params, httpCallBack);
    }

    public void getOther(RequestParams params, HttpRequestCallBack httpCallBack) {
        otherRequest(HttpMethod.GET, params, httpCallBack);
    }

    /**
     * Variant for endpoints that do not use the status envelope: xUtils parses the body straight
     * into a JSONObject, and success is reported as status 1 without inspecting its contents.
     */
    public void otherRequest(HttpMethod method, final RequestParams params, final HttpRequestCallBack httpCallBack) {
        if (params != null) {
            Log.i(TAG, "请求参数=\t" + GsonUtils.getInstance().toJson(params));
        }

        // One bean per call, shared by the callbacks below (hence final); whichever outcome fires
        // changes this same object and sends it.
        final HttpResponseBean httpResponseBean = new HttpResponseBean();
        x.http().request(method, params, new Callback.CacheCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i(TAG, params.getUri() + "\n请求结果=\t" + result);
                // Unlike request, no msg, code, count or data fields are extracted; callers read
                // the raw object through the bean's jsonObject.
                httpResponseBean.setStatus(1);
                httpResponseBean.setJsonObject(result);
                httpCallBack.requestCallBack(httpResponseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same error shape as request's onError, but set on the shared bean.
                httpResponseBean.setStatus(0);
                httpResponseBean.setData(null);
                httpResponseBean.setMsg("网络发生异常,请稍后重试");

                httpCallBack.requestCallBack(httpResponseBean);
                Log.e(TAG, "异常信息onError：", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                httpResponseBean.setStatus(0);
                httpResponseBean.setMsg("请求被取消");

                httpCallBack.requestCallBack(httpResponseBean);
                Log.e(TAG, "异常信息onCancelled：", cex);
            }

            @Override
            public void onFinished() {
                Log.w(TAG, "onFinished");
            }

            @Override
            public boolean onCache(JSONObject result) {
                Log.e(TAG, "onCache\t" + result);
                return false;
            }

        });
    }
}
