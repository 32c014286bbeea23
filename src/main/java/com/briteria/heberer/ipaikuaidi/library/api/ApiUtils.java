/*
 * Sends HTTP requests through xUtils and turns each JSON reply into an AppResponse handed to an
 * IOAuthCallBack. post and get both route into request, which first stamps a User-Agent header
 * built from the app version, server tier, OS release, device and language. On success the body is
 * logged and parsed for status, msg and the optional code, count, token and data. A parse failure,
 * a transport error or a cancel each yields a FAIL response with a user-facing message instead.
 * Each of those three paths ends by calling the callback.
 */
package com.briteria.heberer.ipaikuaidi.library.api;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponseCode;

import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiUtils {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static ApiUtils apiUtils = null;

	private final String TAG = "请求访问";

	/**
	 * 获取实例
	 */
	public static ApiUtils getInstance() {
		if (apiUtils == null) {
			apiUtils = new ApiUtils();
		}
		return apiUtils;
	}

	/**
	 * post请求
	 * 
	 * @param params
	 * @param ioAuthCallBack
	 */
	public void post(RequestParams params, final IOAuthCallBack ioAuthCallBack) {
		request(HttpMethod.POST, params, ioAuthCallBack);
	}

	/**
	 * get请求
	 * 
	 * @param params
	 * @param ioAuthCallBack
	 */
	public void get(RequestParams params, final IOAuthCallBack ioAuthCallBack) {
		request(HttpMethod.GET, params, ioAuthCallBack);
	}

	/**
	 * Api请求
	 * 
	 * @param params
	 * @param ioAuthCallBack
	 */
	public void request(final HttpMethod method, final RequestParams params,
			final IOAuthCallBack ioAuthCallBack) {
		// A failure while building the header is only logged, and the request is still sent
		// without the User-Agent.
		try {
			System.gc();
			addHeader(params);
		} catch (Exception e) {
			KLog.i(e.getMessage());
		}
		x.http().request(method, params, new Callback.CacheCallback<String>() {

			@Override
			public void onSuccess(String result) {
				AppResponse response = new AppResponse();
				try {
					int status;
					if (params != null) {
						Log.i(TAG, params.getUri() + "\n" + "请求参数=\t"
								+ JSON.toJSONString(params.getBodyParams()));
					}
					response.setOriginal(result);

					boolean is_big_result = false;
					double result_size = 0;

					// The do/while(false) lets an empty body break out early, which leaves
					// result_size at 0 and is_big_result false.
					do {
						if (TextUtils.isEmpty(result)) {
							break;
						}
						result_size = result.length();
						// Bodies over 4000 characters are not logged raw; after parsing they are
						// printed through KLog as JSON instead.
						if (result_size > 4000) {
							is_big_result = true;
						} else {
							is_big_result = false;
						}
					} while (false);

					String append = "B";
					// The size is a character count shown as B or KB; for example, 5120 characters
					// logs "5.0 KB".
					if (result_size > 1024) {
						result_size = result_size / 1024;
						append = "KB";
					}
					Log.e(TAG, result_size + " " + append);
					if (!is_big_result) {
						Log.i(TAG, params.getUri() + "\n" + "请求结果=\t"
								+ result);
					}

					// Invalid or empty JSON throws here and falls through to the outer catch,
					// which reports FAIL.
					JSONObject jsonObject = new JSONObject(result);
					// 打印大数据
					if (is_big_result) {
						KLog.w(TAG, "请求结果", jsonObject);
					}

					// status and msg are required, and a missing key also ends in the FAIL
					// response.
					status = jsonObject.getInt("status");
					response.setStatus(status);

					response.setMsg(jsonObject.getString("msg"));

					// code and count are optional, and a missing key just leaves that field unset.
					try {
						response.setCode(jsonObject.getString("code"));
					} catch (Exception e) {
					}

					try {
						response.setCount(jsonObject.getString("count"));
					} catch (Exception e) {
					}

					// Only SUCCESS extracts token and data; FAIL, INVALID and any other code pass
					// on status and msg alone.
					switch (status) {
					case AppResponseCode.SUCCESS:// 请求正确返回
						// If token is missing or data is not an object, data falls back to its
						// string form, else null. For example,
						// {"status":1,"msg":"ok","data":[1,2]} with no token throws on token, so
						// data becomes "[1,2]".
						try {
							response.setToken(jsonObject.getString("token"));
							JSONObject jso_data = jsonObject
									.getJSONObject("data");
							response.setData(jso_data.toString());
						} catch (Exception e) {
							try {
								response.setData(jsonObject.getString("data"));
							} catch (Exception e1) {
								response.setData(null);
							}
						}
						break;
					case AppResponseCode.FAIL:// 请求错误返回
						break;
					case AppResponseCode.INVALID:// TOKEN失效
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// A fresh response drops any fields already set by the partial parse.
					response = new AppResponse();
					response.setStatus(AppResponseCode.FAIL);
					response.setData(null);
					LogUtil.e("异常信息：" + ex.getMessage());
					response.setMsg("网络发生异常,请稍后重试");
				}
				ioAuthCallBack.getIOAuthCallBack(response);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				AppResponse response = new AppResponse();
				response.setStatus(AppResponseCode.FAIL);
				response.setData(null);
				ex.printStackTrace();
				LogUtil.e("异常信息：" + ex.getMessage());
				response.setMsg("网络发生异常,请稍后重试");
				ioAuthCallBack.getIOAuthCallBack(response);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				AppResponse response = new AppResponse();
				response.setStatus(AppResponseCode.FAIL);
				response.setData(null);
				LogUtil.e("异常信息：" + cex.getMessage());
				response.setMsg("请求被取消");
				ioAuthCallBack.getIOAuthCallBack(response);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public boolean onCache(String result) {
				return false;
			}
		});

	}

	/**
	 * 为请求添加header
	 * 
	 * @param params
	 */
	private void addHeader(RequestParams params) {
		// The header reads like "examplecourier delivery/<app version> <tier>(Android/<release>;
		// <brand>/<model>; <language>)". getUri must be non-null, otherwise contains throws and
		// request only logs it.
		String versionName = AppCommon.getInstance().getAppVersion();
		String url = params.getUri();
		String version = Build.VERSION.RELEASE;
		String brand = Build.BRAND;
		String model = Build.MODEL;
		String country = Locale.getDefault().getLanguage();
		StringBuilder userAgent = new StringBuilder();

		userAgent.append("examplecourier delivery/");
		userAgent.append(versionName);

		// The tier comes from the host prefix in the URL, and a URL matching none of the three
		// skips the " tier(Android/" segment.
		if (url.contains("/apit.")) {
			userAgent.append(" dev(Android/");
		} else if (url.contains("/beta.")) {
			userAgent.append(" beta(Android/");
		} else if (url.contains("/api.")) {
			userAgent.append(" stable(Android/");
		}

		userAgent.append(version);
		userAgent.append("; ");
		userAgent.append(brand);
		userAgent.append("/");
		userAgent.append(model);
		userAgent.append("; ");
		userAgent.append(country);
		userAgent.append(")");

		params.addHeader("User-Agent", userAgent.toString());
	}

}
