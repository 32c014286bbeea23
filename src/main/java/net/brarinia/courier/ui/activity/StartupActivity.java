/*
 * Opens the app: it hides the system bars, checks four runtime permissions, and moves on only when
 * all of them are granted. A first launch or a newer version code shows the guide fragment.
 * Otherwise, after a one-second delay, it opens the main screen for a logged-in user or the login
 * screen. While permissions are missing, a non-cancelable dialog offers the settings screen or
 * quitting, and the check reruns on each restart. The finish flag, set by a back press and by
 * login, stops any later navigation.
 */
package net.brarinia.courier.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.permission.PermissionManager;
import kelvin.framework.utils.APKVersionCodeUtils;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.ui.activity.login.LoginActivity;
import net.brarinia.courier.ui.activity.setting.PermissionsActivity;
import net.brarinia.courier.ui.fragment.GuideBootFragment;
import net.brarinia.courier.utils.CacheUtils;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;

/**
 * 描述：程序启动Activity
 */
@ContentView(R.layout.activtiy_start)
public class StartupActivity extends BaseActivity {
    private String[] permissions;
    private SweetAlertDialog dialog;
    /**
     * Once this is true, toMainActivity and login return at once, so a delayed login posted before
     * a back press does nothing.
     */
    private boolean finish;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        TAG = "启动界面";
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void initLayout() {
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Also rerun from onRestart, so returning from the permissions screen re-evaluates the
        // grants.
        checkPermission();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkPermission();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().setBackgroundDrawable(null);
        // Dismisses a still-visible dialog so it does not outlive the activity.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    //  订阅事件
    @Subscribe
    public void eventBus2() {
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) super.onBackPressed();
        // Set even when the activity is already finishing.
        finish = true;
    }

    /**
     * 检测新的权限,发现丢失
     */
    private void checkPermission() {
        if (!PermissionManager.checkPermissionsGranted(this, permissions)) {
            // 弹出对话框提示用户打开权限
            showMissingPermission();
        } else {
            //  跳转
            toMainActivity();
        }
    }

    /**
     * 显示一个对话框提示打开权限
     */
    private void showMissingPermission() {
        // The dialog is built once and reused; later failed checks only show it again if it is
        // hidden.
        if (dialog == null) {
            dialog = new SweetAlertDialog(this, 3);
            dialog.setTitleText(getString(kelvin.framework.R.string.open_permissions));
            dialog.setContentText(getString(R.string.open_permissions_help_text));
            dialog.setConfirmText(getString(R.string.settings));
            dialog.setCancelText(getString(R.string.quit));
            dialog.setCancelable(false);
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The cancel choice finishes with RESULT_FIRST_USER instead of continuing.
                    setResult(Activity.RESULT_FIRST_USER);
                    finish();
                }
            });
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Dismissed before leaving so that, on restart, checkPermission can show it
                    // again if grants are still missing.
                    sweetAlertDialog.dismiss();
                    ActivityStackManager.getInstance().openActivity(PermissionsActivity.class);
                }
            });
        }
        if (!dialog.isShowing()) dialog.show();
    }


    /**
     * 判断跳转
     */
    private void toMainActivity() {
        if (finish) return;
        // Example: with the boot flag true, installed version 12 and stored version 12, login runs
        // after the delay. A stored 11 after an upgrade, or the default 0, shows the guide
        // instead.
        if (CacheUtils.getInstance().getBoolean(Constant.IS_BOOT, false)
                && APKVersionCodeUtils.getVersionCode(this) <= CacheUtils.getInstance().getInt(Constant.VERSION_CODE, 0)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 1000);
        } else {
            // 欢迎界面
            intGuideBootFragment();
        }
    }

    /**
     * 添加引导页
     */
    private void intGuideBootFragment() {
        GuideBootFragment guide = new GuideBootFragment();
        FragmentManager fm = getFragmentManager();
        // Skips adding when the container already holds a fragment, because checkPermission can
        // run again on restart.
        if (fm.findFragmentById(R.id.startup_FL) != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.startup_FL, guide);
        ft.commit();
    }

    /**
     * 登录或开启主界面
     */
    public void login() {
        if (finish) return;
        // 已登录并有效;
        String userId = IApplication.getUserID();
        // Opening the main screen needs both a non-empty user ID and a non-null result from
        // DataCenter.getUser(false); if either is missing, the login screen opens.
        if (!TextUtils.isEmpty(userId) && DataCenter.getUser(false) != null) {
            ActivityStackManager.getInstance().openActivity(MainActivity.class);
        } else {
            ActivityStackManager.getInstance().openActivity(LoginActivity.class);
        }
        // Closes this screen through the stack manager and sets finish, so a second call does
        // nothing.
        ActivityStackManager.getInstance().killActivity(StartupActivity.class);
        finish = true;
    }

}
