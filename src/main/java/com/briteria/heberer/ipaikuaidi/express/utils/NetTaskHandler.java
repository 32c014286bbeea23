/*
 * Runs one POST request built by the caller and turns its answer into a Handler message, so
 * screens get network results as messages on their handler's thread. getServerData shows an
 * optional progress dialog, posts through ApiUtils, closes the dialog in the callback, and then
 * picks the message code from the response status. Each instance holds one request; calling
 * getServerData again sends the same params again.
 */
package com.briteria.heberer.ipaikuaidi.express.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponseCode;
import com.pridania.express.model.enums.IndexWhat;

import org.xutils.http.RequestParams;

/**
 * 发送一个接口请求（POST）并把结果交给 handler：
 * 成功（status 1）→ what 为构造时传入的 what，obj 为 AppResponse；
 * token 失效（status 2）→ IndexWhat.TokenInvalid，obj 为 AppResponse；
 * 失败或网络异常 → IndexWhat.Error，obj 为请求的 what（Integer）。
 * title 不为空且 context 是 Activity 时，请求期间显示以它为标题的加载框。
 */
public class NetTaskHandler {

    private static final String TAG = "网络请求";

    private final Context context;
    private final Handler handler;
    private final RequestParams params;
    private final int what;
    private final String title;

    public NetTaskHandler(Context context, Handler handler, RequestParams params, int what, String title) {
        this.context = context;
        this.handler = handler;
        this.params = params;
        this.what = what;
        this.title = title;
    }

    public void getServerData() {
        // Null when no dialog applies; the callback checks for that before dismissing.
        final SweetAlertDialog dialog = showProgress();
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                if (dialog != null && dialog.isShowing()) {
                    // Dismissing is guarded because the Activity may have gone while the request
                    // was pending; a failure is only logged, so the message is still sent.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.w(TAG, "关闭加载框失败", e);
                    }
                }
                switch (response.getStatus()) {
                    case AppResponseCode.SUCCESS:
                        handler.sendMessage(handler.obtainMessage(what, response));
                        break;
                    case AppResponseCode.INVALID:
                        handler.sendMessage(handler.obtainMessage(IndexWhat.TokenInvalid.getCode(), response));
                        break;
                    default:
                        Log.w(TAG, "what=" + what + "\t" + response.getMsg());
                        // The original what is the message object, so the receiver can tell which
                        // request failed: a request with what 7 arrives as Error with obj 7.
                        handler.sendMessage(handler.obtainMessage(IndexWhat.Error.getCode(), what));
                        break;
                }
            }
        });
    }

    private SweetAlertDialog showProgress() {
        // Skips the dialog for an empty title, a non-Activity context, or an Activity already
        // finishing, since a dialog needs a live Activity window.
        if (TextUtils.isEmpty(title) || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(title);
        // Not cancelable, so back cannot close it while the request runs; only the callback closes
        // it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
