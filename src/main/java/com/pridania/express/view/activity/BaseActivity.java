/*
 * Common base for the app's Activities. It fixes the screen orientation, registers each instance
 * with AppManager and injects the layout and views through xUtils. It then drives subclass setup
 * through three abstract hooks in a fixed order. It also makes the status bar translucent, sizes a
 * title-bar spacer to the system status bar height, tracks page time in onResume and onPause, and
 * offers helpers for dialogs, permission settings, the keyboard and the clipboard. Subclass hooks
 * may set TAG and context before the defaults are applied.
 */
package com.pridania.express.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.utils.wedget.SystemBarTintUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import org.xutils.x;

public abstract class BaseActivity extends Activity {
    protected String TAG;
    protected SweetAlertDialog dialog;
    /**
     * Filled once in the static block from Build.VERSION.SDK_INT and shared by all subclasses.
     */
    protected static int SDK_INT;
    /**
     * True on API 19 and above, where setStatusBarHeight colours and sizes the spacer.
     */
    protected static boolean isKITKAT;//是否在 凯特卡特 以上
    /**
     * Records whether the dark status bar text call succeeded; setStatusBarHeight uses it to
     * choose between a white background and the app_line colour.
     */
    private boolean isDarkMode = false;
    protected Context context;

    static {
        if ((SDK_INT = Build.VERSION.SDK_INT) >= Build.VERSION_CODES.KITKAT) {
            isKITKAT = true;
        }
        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * 用于一些事前初始化
     */
    protected abstract void myOnCreate(Bundle savedInstanceState);

    /**
     * 初始化控制器、变量、参數等
     */
    protected abstract void initVariable();

    /**
     * 初始化布局
     */
    protected abstract void initLayout();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is an exact class comparison, so only CameraIDCardActivity itself runs in
        // landscape; every other class, including any subclass of it, is forced to portrait. The
        // orientation is requested before super.onCreate.
        if (getClass() != CameraIDCardActivity.class) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制横屏
        }
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Applies the @ContentView layout and the view annotations, so views exist before the
        // subclass hooks run.
        x.view().inject(this);
        // Runs before the TAG and context defaults are applied, so a subclass can assign its own
        // TAG here, as OrderDetailActivity does.
        myOnCreate(savedInstanceState);
        TAG = TAG == null ? getClass().getSimpleName() : TAG;
        context = context == null ? this : context;
        initVariable();
        // Runs before initLayout so that isDarkMode is already known when layout code calls
        // setHeaderRightView and the spacer colour is chosen.
        defaultSystemBarTint();
        initLayout();
    }

    /**
     * 沉浸式状态栏模式
     */
    private void defaultSystemBarTint() {
        SystemBarTintUtils.setTranslucentStatus(this, true);
        // Dark status bar text is tried only on API 19 and above; otherwise isDarkMode stays
        // false.
        if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isDarkMode = SystemBarTintUtils.setStatusBarTextDarkMode(true, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by TAG, which onCreate makes non-null; each recordPageStart here
        // pairs with recordPageEnd in onPause.
        MiStatInterface.recordPageStart(this, TAG);
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
        Log.w(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");
    }

    /**
     * 用于点击事件集中监听 在xml中对于view加上 android:onClick="myOnClick"之后 就能够接受到点击事件
     */
    public void myOnClick(View view) {
        // Only the header back arrow is handled here; any other id reaching this method does
        // nothing.
        switch (view.getId()) {
            case R.id.myheader_backLeft_IV:
                onBackPressed();
                break;
        }
    }

    /**
     * 设置标题 名称 String
     *
     * @param title
     */
    public void setTitleName(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.myheader_contentTitle_TV);
        // The title must be non-null because toString is called on it, and the layout must contain
        // myheader_contentTitle_TV.
        tvTitle.setText(title.toString());
    }

    /**
     * 設置標題 名稱 int 的 string
     *
     * @param title_id
     */
    public void setTitleName(int title_id) {
        setTitleName(getResources().getString(title_id));
    }

    /**
     * 设置右边的文字标签 以及 显示图标
     */
    public void setHeaderRightView(String rightTitle, int resId) {
        // A resId of 0 or less leaves the right image untouched.
        if (resId > 0) {
            ImageView imgRight = (ImageView) this.findViewById(R.id.myheader_imgRight_IV);
            imgRight.setImageResource(resId);
        }
        TextView tvRightTV = (TextView) this.findViewById(R.id.myheader_tvRight_TV);
        // A null or empty title hides the right text view instead of clearing its text.
        if (!TextUtils.isEmpty(rightTitle)) {
            tvRightTV.setText(rightTitle);
        } else {
            tvRightTV.setVisibility(View.GONE);
        }
        // Every call also resizes the myTitle spacer, so the layout must contain a view with that
        // id.
        setStatusBarHeight(findViewById(R.id.myTitle));
    }

    /**
     * @param title_id 右侧显示的文字 int 的string
     * @param resId    图标id
     */
    public void setHeaderRightView(int title_id, int resId) {
        // An id of 0 means no text: the String overload then receives null and hides the right
        // label.
        if (title_id > 0) {
            setHeaderRightView(getResources().getString(title_id), resId);
        } else {
            setHeaderRightView((String) null, resId);
        }
    }

    /**
     * On API 19 and above, colours the given view and sets its height to the system status bar
     * height. The view's layout params must be LinearLayout.LayoutParams, so its parent must be a
     * LinearLayout.
     */
    protected void setStatusBarHeight(View view) {
        SystemBarTintUtils.mySetActionBar(isKITKAT, view);
        if (isKITKAT) {
            view.setBackgroundColor(isDarkMode ? getResources().getColor(R.color.white) : getResources().getColor(R.color.app_line));
            //状态栏深色模式
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Looks up the platform's own status_bar_height dimension; a result of 0 means it was
            // not found, and the height is then left as it was.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                Log.e(TAG, "系统状态栏高度=" + statusBarHeight + "\n控件宽=" + linearParams.width + "\t高=" + linearParams.height);
                linearParams.height = statusBarHeight;// 设置高度与 系统状态栏高度一致
            }
        }
    }

    /**
     * 隐藏右边的图标
     */
    public void setHeaderRightViewGone() {
        // Passes 0 for both arguments, so the right label is hidden and the right image is left as
        // it was.
        setHeaderRightView(0, 0);
    }


    /**
     * 显示缺失权限提示
     */
    public void showMissingPermissionDialog() {
        // Non-cancelable dialog: the user must either quit, which sets result code 1 and finishes
        // the Activity, or open the app's settings page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permissions);
        builder.setMessage(R.string.string_help_text);
        //放弃授权直接退出
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(1);
                finish();
            }
        });
        //设置打开应用详情授权权限
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动打开应用详情授权 用于 开启权限
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    protected void requestPermission() {
        // On API 22 and above the notification listener settings screen is opened; below that, the
        // app details page is opened instead.
        if (SDK_INT > 22) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
        } else if (SDK_INT > 21) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
        } else {
            startAppSettings();
        }
    }

    protected void hideKeyboard() {
        try {
            // Any exception, such as getCurrentFocus returning null when no view has focus, is
            // caught and logged, so callers need not check focus first.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE); // 隐藏键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e(TAG, "隐藏软键盘错误", e);
        }
    }

    protected SweetAlertDialog successDialog(String title, String contentText) {
        // The dialog is shown at once and cannot be cancelled; it is returned so the caller can
        // attach listeners or dismiss it.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText(title);
        pDialog.setContentText(contentText);
        pDialog.setConfirmText("确定");
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    protected void goToLogin() {
        // Non-cancelable timeout warning whose confirm button opens LoginActivity and asks
        // AppManager to close the other Activities.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("提示");
        pDialog.setContentText("登录超时,请重新登录");
        pDialog.setConfirmText("确定");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                AppCore.getInstance().openActivity(LoginActivity.class);
                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
        // Runs as soon as the dialog is shown, not when it is confirmed.
        IpEpApplication.invalid(true);
    }

    protected SweetAlertDialog warningDialog(String contentText) {
        return warningDialog("提示", contentText);
    }

    protected SweetAlertDialog warningDialog(String title, String contentText) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(title);
        pDialog.setContentText(contentText);
        pDialog.setConfirmText("确定");
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    protected SweetAlertDialog progressDialog(String title) {
        // Uses the context field, which is this Activity unless a subclass assigned another one in
        // myOnCreate; unlike the other dialogs, this one can be cancelled with back.
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText(title);
        pDialog.setCancelable(true);
        pDialog.show();
        return pDialog;
    }

    /**
     * 复制
     */
    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "Label"; if no clipboard service is available, a toast reports that
        // copying is not supported instead.
        ClipData mClipData = ClipData.newPlainText("Label", content);
        if (cmb == null) {
            Toast.showLong(context, "当前机型不支持复制");
        } else {
            cmb.setPrimaryClip(mClipData);
            Toast.showLong(context, "已经复制\t" + content);
            Log.i(TAG, "setPrimaryClip/getPrimaryClip/hasPrimaryClip\tClipData=" + cmb.getPrimaryClip());
        }
    }
}
