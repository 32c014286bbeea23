/*
 * Subclasses set TAG and a title in initHead and build their views in initView. onCreate defaults
 * TAG to the class name when none was set. onResume and onPause pair MiStat page start and end
 * under that TAG. The rest are helpers the subclasses call from clicks and request callbacks:
 * progressDialog and dialogDismiss around a request, goToLogin for an expired login, the typed
 * dialogs through showDialog, calling, web pages, pop-ups, the empty-list hint, and getkuaidi100,
 * which wraps a plain HTTP GET into an AppResponse.
 */
package com.briteria.heberer.ipaikuaidi.express.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.WebActivity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponseCode;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.base.LbBaseActivity;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;
import com.briteria.heberer.ipaikuaidi.library.widgets.EmptyLayout;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Base for the app's plain activities (the counterpart of BaseFragmentActivity): page tag, MiStat
 * page records, the common dialogs, calling, web pages, pop-up windows and the empty-list hint.
 */
public abstract class BaseActivity extends LbBaseActivity {
    /** 快递100 查询地址（系统属性 ipaikuaidi.kuaidi100，默认本机服务器），参数 type=公司编码、postid=运单号 */
    private static final String KUAIDI100_URL = System.getProperty("ipaikuaidi.kuaidi100", ApiUrl.SERVER + "/kuaidi100/query");

    /**
     * TAG is both the log tag and the MiStat page name.
     */
    protected String TAG;
    /** 列表空数据提示，由 initEmptyLayout 创建 */
    protected EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A TAG set by the subclass in initHead/initView is kept.
        TAG = TAG == null ? getClass().getName() : TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start recorded here is ended in onPause, so a page is counted only while it is in
        // front.
        MiStatInterface.recordPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    /**
     * 页面是否还在（未结束、未销毁），用于回调里决定能否弹框
     */
    public boolean isActivityExist() {
        // isDestroyed exists only from API 17. The version check comes first, so older devices
        // rely on isFinishing alone.
        return !isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    /**
     * 是否内部人员
     */
    public boolean isInside() {
        // The flag is stored as an int: 1 means yes, and a missing key reads 0.
        return AppSetting.getInstance().getInt(Constant.USER_IS_INSIDE, 0) == 1;
    }

    /**
     * 获取多单模式
     */
    public boolean isMoreOrder() {
        return AppSetting.getInstance().getInt(Constant.USER_IS_MORE_SINGLE, 0) == 1;
    }

    /**
     * 到登录页面
     */
    protected void goToLogin() {
        // The warning cannot be cancelled, so the user must confirm. Confirming opens
        // LoginActivity first and then calls AppManager to clear the other screens down to it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("提示");
        pDialog.setContentText("登录超时,请重新登录");
        pDialog.setConfirmText("确定");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialogDismiss(sweetAlertDialog);
                AppCore.getInstance().openActivity(LoginActivity.class);
                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * 设置左上角的返回按钮
     */
    protected void setLeftBtnWhite() {
        setLeftBtn(R.id.left_btn, R.drawable.icon_return, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is closed through AppManager rather than by calling finish directly.
                AppManager.getInstance().killActivity(BaseActivity.this);
            }
        });
    }

    /**
     * myheader 点击响应事件（布局里 android:onClick="myOnClick"）
     */
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.myheader_backLeft_IV: // 左侧按钮
                // Only the header's back icon is handled; other ids fall through.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 打开网页
     */
    protected void toWebActivity(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("titleName", title);
        bundle.putString("url", url);
        // WebActivity receives the title under "titleName" and the address under "url".
        AppCore.getInstance().openActivity(WebActivity.class, bundle);
    }

    /**
     * 弹出窗口的开关：显示中则关闭，否则居中显示在 view 所在的窗口上
     */
    protected void showPopwindow(PopupWindow popupWindow, View view) {
        // A null pop-up is ignored, so callers can pass one not yet built.
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // A view not yet attached (e.g. the pop-up's own content) has no window token.
            View parent = view != null && view.getWindowToken() != null ? view : getWindow().getDecorView();
            // A background drawable is set because PopupWindow needs one on older platform
            // versions for outside touches to dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 直接拨打电话；没有拨号权限或号码为空时返回 false
     */
    protected boolean callTel(String tel) {
        // The method never asks for the permission. It just returns false and leaves the fallback,
        // such as callService, to the caller.
        if (TextUtils.isEmpty(tel)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            // ACTION_CALL dials at once and needs CALL_PHONE. ACTION_DIAL in callService only
            // opens the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "拨打电话失败", e);
            return false;
        }
    }

    /**
     * 打开拨号界面（不需要权限）
     */
    protected void callService(String tel) {
        try {
            // A null number opens the dialer with an empty "tel:" address.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (tel == null ? "" : tel)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "打开拨号界面失败", e);
            Toast.makeText(this, "当前设备不能拨打电话", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 快递100 物流查询。成功时 status 为 1，original 为返回的原文（KuaiDiItem 的 JSON）；失败时 status 为 0
     */
    protected void getkuaidi100(String code, String shipNo, final IOAuthCallBack callBack) {
        // The address is read once from a system property, falling back to the app server's
        // kuaidi100 path.
        RequestParams params = new RequestParams(KUAIDI100_URL);
        params.addQueryStringParameter("type", code);
        params.addQueryStringParameter("postid", shipNo);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppResponse response = new AppResponse();
                // The body is not parsed here; the raw text goes into both original and data for
                // the caller to parse.
                response.setStatus(AppResponseCode.SUCCESS);
                response.setOriginal(result);
                response.setData(result);
                callBack.getIOAuthCallBack(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellation both give status FAIL with a message, so the caller
                // handles a single failure shape.
                AppResponse response = new AppResponse();
                response.setStatus(AppResponseCode.FAIL);
                response.setMsg("网络发生异常,请稍后重试");
                callBack.getIOAuthCallBack(response);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                AppResponse response = new AppResponse();
                response.setStatus(AppResponseCode.FAIL);
                response.setMsg("请求被取消");
                callBack.getIOAuthCallBack(response);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 给列表加空数据提示，点击提示执行 onClickListener
     */
    protected void initEmptyLayout(ListView listView, View.OnClickListener onClickListener) {
        // Each call creates a new EmptyLayout and replaces the field.
        emptyLayout = new EmptyLayout(this, listView);
        emptyLayout.setOnClickListener(onClickListener);
    }

    /**
     * 显示缺失权限提示，可去应用详情里授权
     */
    protected void showMissingPermissionDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permissions);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The "package:" URI opens this app's own details page, where the user can grant
                // the permission.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * 创建正在加载缓冲框
     */
    protected SweetAlertDialog progressDialog() {
        // Uses the default "loading" title.
        return progressDialog("正在加载");
    }

    /**
     * 创建正在加载缓冲框（不可取消，用 dialogDismiss 关闭）
     */
    protected SweetAlertDialog progressDialog(String title) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText(title);
        // The dialog cannot be cancelled by back or touch, so only dialogDismiss closes it.
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    protected SweetAlertDialog warningDialog(String contentText) {
        return warningDialog("提示", contentText);
    }

    protected SweetAlertDialog warningDialog(String titleText, String contentText) {
        return showDialog(SweetAlertDialog.WARNING_TYPE, titleText, contentText);
    }

    protected SweetAlertDialog errorDialog(String contentText) {
        return errorDialog("提示", contentText);
    }

    protected SweetAlertDialog errorDialog(String titleText, String contentText) {
        return showDialog(SweetAlertDialog.ERROR_TYPE, titleText, contentText);
    }

    /**
     * 成功提示（Toast）
     */
    protected void successDialog(String contentText) {
        // Unlike the two-argument version, this one shows a short Toast and returns no dialog.
        Toast.makeText(this, contentText, Toast.LENGTH_SHORT).show();
    }

    protected SweetAlertDialog successDialog(String titleText, String contentText) {
        return showDialog(SweetAlertDialog.SUCCESS_TYPE, titleText, contentText);
    }

    private SweetAlertDialog showDialog(int type, String titleText, String contentText) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, type);
        pDialog.setTitleText(titleText);
        pDialog.setContentText(contentText);
        pDialog.setConfirmText("确定");
        // Every typed dialog built here cannot be cancelled and has one confirm button.
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    /**
     * 隐藏加载，提示框
     */
    protected void dialogDismiss(SweetAlertDialog pDialog) {
        // Null or already closed dialogs are skipped, so callbacks can call this in every branch.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
