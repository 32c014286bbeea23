/*
 * Base activity that runs a fixed setup order in onCreate and adds shared helpers for permissions,
 * dialogs, clipboard, phone calls and the soft keyboard. onCreate adds the activity to the stack
 * manager, injects views and styles the status bar, then calls myOnCreate, fills the TAG and
 * context defaults, runs initVariable then initLayout, and registers with EventBus last. Resume
 * and pause report page start and end to two analytics SDKs and toggle isFront. onDestroy
 * unregisters from EventBus and dismisses any showing dialog, and finish removes the activity from
 * the stack. The permission helpers share one operator whose prohibited callback opens a hint
 * dialog that leads to app settings.
 */
package kelvin.framework.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.lang.ref.WeakReference;

import kelvin.framework.R;
import kelvin.framework.permission.PermissionManager;
import kelvin.framework.permission.PermissionProhibitedListener;
import kelvin.framework.permission.RequestPermissionCallback;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Log;
import kelvin.framework.utils.SystemBarTintUtils;
import kelvin.framework.utils.Toast;
import kelvin.views.dialog.LoadingDialog;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public abstract class BrariniaActivity extends AppCompatActivity {
    /**
     * Used as the log tag and the analytics page name; a subclass may set it in myOnCreate,
     * otherwise onCreate falls back to the simple class name.
     */
    protected String TAG;
    /**
     * Stays null until myOnCreate has run, then defaults to this activity unless a subclass
     * assigned it; toasts, dialogs and permission checks read it.
     */
    protected Context context;
    /**
     * True between onResume and onPause.
     */
    protected boolean isFront = false;
    /**
     * Holds the value returned by the last setStatusBarTextDarkMode call, and stays false if that
     * method never ran.
     */
    protected boolean isDarkMode;

    private SweetAlertDialog hintDialog;
    /**
     * Built on first use by perform or checkPermissionsPerform, and replaced on every
     * checkPermissionsGranted call.
     */
    private PermissionManager.PermissionOperator operator;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored as a weak reference; finish removes the activity again.
        ActivityStackManager.getInstance().addActivity(new WeakReference<Activity>(this));
        x.view().inject(this);

        defaultSystemBarTint();
        defaultStatusBar();

        myOnCreate(savedInstanceState);
        // Applied after myOnCreate, so a TAG or context set by the subclass is kept.
        TAG = TAG == null ? this.getClass().getSimpleName() : TAG;
        context = context == null ? this : context;
        // initVariable runs before initLayout, so layout code can use what it prepares, such as
        // the presenter in BaseMVPActivity.
        initVariable();
        initLayout();
        // Registering last means events reach the activity only after setup is complete;
        // eventBusIntent supplies the subscriber method that EventBus register looks for.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs after view injection and status bar setup but before TAG and context receive their
     * defaults, so it can set either one.
     */
    protected abstract void myOnCreate(@Nullable Bundle savedInstanceState);

    protected abstract void initVariable();

    protected abstract void initLayout();
    private void defaultSystemBarTint() {
        SystemBarTintUtils.setTranslucentStatus(this, true);
    }

    /**
     * Called in onCreate before myOnCreate; subclasses can delegate to the three-argument overload
     * below.
     */
    protected abstract void defaultStatusBar();

    /**
     * Does nothing for a null toolbar. Dark status bar text is requested only for a bright
     * colorId, and the toolbar background then gets colorId if dark mode is on, else textColor.
     * Finally the toolbar height is set to the system status bar height.
     */
    protected void defaultStatusBar(View toolbar, @ColorRes int colorId, @ColorRes int textColor) {
        if (toolbar == null)
            return;
        SystemBarTintUtils.mySetActionBar(true, toolbar);
        int statusBarColor = getResources().getColor(colorId);
        boolean isBlackColor = isBrighterColor(statusBarColor);
        if (isBlackColor) {
            isDarkMode = setStatusBarTextDarkMode(true);
        }
        setMyStatusBarColor(toolbar, !isDarkMode ? textColor : colorId);
        setMyStatusBarHeight(toolbar);
    }
    /**
     * Stores and returns whatever SystemBarTintUtils reports, so isDarkMode matches the actual
     * outcome.
     */
    protected boolean setStatusBarTextDarkMode(boolean dark) {
        isDarkMode = SystemBarTintUtils.setStatusBarTextDarkMode(dark, this);
        return isDarkMode;
    }

    protected void setMyStatusBarColor(View toolbar, @ColorRes int colorId) {
        toolbar.setBackgroundColor(getResources().getColor(colorId));
    }
    protected void setMyStatusBarHeight(View toolbar) {
        // The cast requires the toolbar's layout params to be LinearLayout params, otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // The platform dimen is looked up by name; 0 means it was not found, and the height is
        // then left unchanged.
        final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(resourceId);
            Log.v(TAG, "系统状态栏高度=" + dimensionPixelSize + "\n控件宽=" + params.width + "\t高=" + params.height);
            // Changes the params object from getLayoutParams in place.
            params.height = dimensionPixelSize;
        }
    }
    public boolean isBrighterColor(@ColorInt int rgb) {
        // Perceived brightness with weights 0.299, 0.587 and 0.114, ignoring alpha. White gives
        // darkness 0 (bright); pure red gives 1 - 76.245/255 ≈ 0.70 (not bright); grey 128 gives ≈
        // 0.498 (bright), while grey 127 gives ≈ 0.502 (not bright).
        double darkness = 1 - (0.299 * Color.red(rgb) + 0.587 * Color.green(rgb) + 0.114 * Color.blue(rgb)) / 255;
        return darkness < 0.5;
    }

    protected @CallSuper
    void onResume() {
        super.onResume();
        // TAG is the page name here, paired with the page-end calls in onPause.
        MiStatInterface.recordPageStart(this, TAG);
        JAnalyticsInterface.onPageStart(this, TAG);
        Log.i(TAG, "onResume");
        isFront = true;
    }

    protected @CallSuper
    void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
        JAnalyticsInterface.onPageEnd(this, TAG);
        Log.w(TAG, "onPause");
        isFront = false;
    }

    protected @CallSuper
    void onDestroy() {
        super.onDestroy();
        // Mirrors the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
        // Dismissing showing dialogs keeps them from staying attached to a destroyed activity.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        Log.e(TAG, "用户权限处理,回调\t" + requestCode + "\t权限数=" + permissions.length + "\t" + grantResults.length);
        for (int i = 0; i < permissions.length; i++) {
            // Uses the same index into both arrays, which relies on the platform passing one
            // result per permission.
            Log.e(TAG, grantResults[i]+"\t"+PermissionManager.checkPermissionsGranted(context, permissions[i]) + "\t权限=" + permissions[i]);
            Log.e(TAG, "直接检查\t" + ContextCompat.checkSelfPermission(context, permissions[i]));
        }
        // Logging done, the actual handling is left entirely to PermissionManager.
        PermissionManager.handleCallback(this, requestCode, permissions, grantResults);
    }

    @CallSuper
    protected boolean checkPermissionsGranted(String ... permissions){
        // Rebuilds the shared operator with fresh callbacks on each call, before returning
        // PermissionManager's grant check.
        performWithPermission(permissions);
        return PermissionManager.checkPermissionsGranted(context, permissions); }

    private void performWithPermission(String... permissions) {
        // Replaces any earlier operator. The grant and deny callbacks only log, while the
        // prohibited callback opens the hint dialog.
        this.operator = PermissionManager.performWithPermission(permissions);
        operator.doOnPermissionCallback(new RequestPermissionCallback() {
            @Override
            public void onGranted() {
                Log.e(TAG, "权限已被授予");}
            @Override
            public void onDenied() {
                Log.e(TAG, "用户拒绝权限申请");}
        });
        operator.doOnProhibited(new PermissionProhibitedListener() {
            @Override
            public void onProhibited(String permission) {
                showHintDialog();
            }
        });
    }
    protected void perform(String... permissions) {
        // An existing operator is reused as is, even if it was built for other permissions.
        if (operator == null)
            performWithPermission(permissions);
        operator.perform(this, permissions);
    }
    protected boolean checkPermissionsPerform(String... permissions) {
        if (operator == null)
            performWithPermission(permissions);
        // Each checkPermissionsGranted call rebuilds the operator, and perform is issued only when
        // the first check fails.
        if (!checkPermissionsGranted(permissions)) {
            operator.perform(this, permissions);
        }
        return checkPermissionsGranted(permissions);
    }
    private void showHintDialog() {
        // The dialog is built once and reused, and the isShowing check keeps repeated prohibited
        // callbacks from stacking copies.
        if (hintDialog == null) {
            hintDialog = new SweetAlertDialog(context);
            hintDialog.setTitleText("你设置了不再提示！")
                    .setContentText(getString(R.string.open_permissions_help_text))
                    .setConfirmText(getString(R.string.settings))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The dialog is dismissed before settings open, so it is gone when the
                            // user returns.
                            sDialog.dismiss();
                            startAppSettings();
                        }
                    });
        }
        if (!hintDialog.isShowing())
            hintDialog.show();
    }
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package URI built from getPackageName selects this app's details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    public void copy(@NonNull String text) {
        ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        @SuppressLint("LogNotTimber")
        ClipData clipData = ClipData.newPlainText("Label", text);
        // An empty text or a missing clipboard service shows the not-supported toast instead of
        // copying.
        if (systemService != null && !TextUtils.isEmpty(text)) {
            systemService.setPrimaryClip(clipData);
            Toast.showLong(context, "复制成功");

            Log.i(TAG, "setPrimaryClip/getPrimaryClip/hasPrimaryClip\tClipData=" + systemService.getPrimaryClip());
        } else {
            Toast.showLong(context, "当前机型不支持复制");
        }
    }


    protected boolean callTel(String tel) {
        // Without CALL_PHONE this starts a permission request and returns false without calling,
        // so the caller must retry once it is granted. With the permission it returns true even
        // for an empty number, showing only a toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            perform(Manifest.permission.CALL_PHONE);
            return false;
        } else {
            if (TextUtils.isEmpty(tel))
                Toast.showLong(context, "号码为空,无法呼叫");
            else
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
            return true;
        }
    }

    protected void callService(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no permission;
        // nothing happens if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    protected void showLoadingDialog() {
        // Created once and reused by later calls.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(context);

        loadingDialog.show();
    }

    /**
     * Both cancel variants do nothing if showLoadingDialog was never called.
     */
    protected void cancelLoadingDialog(@NonNull String errMsg) {
        if (loadingDialog != null)
            loadingDialog.cancelDelayed(errMsg, 500);
    }

    protected void cancelLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.cancel();
    }

    /**
     * Empty default handler for Intent events, delivered on the main thread; overrides must call
     * super.
     */
    @CallSuper
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusIntent(Intent intent) {
    }

    public void toggleHideSoftInput(View view, boolean hideOrShow) {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(
                INPUT_METHOD_SERVICE);
        // hideOrShow only picks the flag passed to hideSoftInputFromWindow: HIDE_NOT_ALWAYS when
        // true, 0 when false.
        if (hideOrShow && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removal is tied to finish, so it runs only when finish is called, not on onDestroy
        // alone.
        ActivityStackManager.getInstance().removeActivity(this);
        Log.v(TAG, "finish()");
    }
}
