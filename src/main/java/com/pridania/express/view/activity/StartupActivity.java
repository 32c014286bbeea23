/*
 * Startup screen that holds the app back until four runtime permissions are granted, then sends
 * the user on. initLayout and every onRestart run checkPermission, which either shows a blocking
 * settings dialog or calls toMainActivity. On a first run (IS_BOOT not yet stored), it adds
 * GuideBootFragment, which reads its page list back through getStartpages. Otherwise it waits one
 * second and login opens MainActivity or LoginActivity. The finish flag is shared by these paths,
 * so once one of them has navigated, or back was pressed, no later check starts another
 * navigation.
 */
package com.pridania.express.view.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.pridania.express.model.StartpageInfo;
import com.pridania.express.presenter.JpushPresenterImpl;
import com.pridania.express.presenter.PermissionsPresenterImpl;
import com.pridania.express.view.fragment.GuideBootFragment;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 启动页面
 */
@ContentView(R.layout.activtiy_start)
public class StartupActivity extends BaseActivity {

    /**
     * Checked on every checkPermission call; lacking any one of these shows the dialog instead of
     * continuing.
     */
    private String[] permissions;
    private PermissionsPresenterImpl presenter;

    /**
     * Set once navigation is taken over (guide added, login routed) or back is pressed;
     * toMainActivity and login do nothing while it is true, so a restart or the delayed callback
     * cannot navigate twice.
     */
    private boolean finish;
    /**
     * Kept so showMissingPermission can tell whether its dialog is still on screen.
     */
    private AlertDialog permissionDialog;

    private JpushPresenterImpl jpushPresenter;
    /**
     * Handed to GuideBootFragment; it is an empty list when the guide is opened from
     * toMainActivity.
     */
    private List<StartpageInfo.Startpage> startpages;


    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "启动界面";
    }

    @Override
    protected void initVariable() {
        permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        presenter = new PermissionsPresenterImpl(this);
        jpushPresenter = new JpushPresenterImpl();
    }

    @Override
    protected void initLayout() {
        checkPermission();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the check when the user comes back, for example from PermissionsActivity, so
        // permissions granted there let startup continue without a relaunch.
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the window background drawable once the activity is destroyed.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onBackPressed() {
        // super is skipped while the activity is already finishing; the flag is set either way, so
        // the one-second delayed login finds finish true and does nothing.
        if (!isFinishing()) {
            super.onBackPressed();
        }
        finish = true;
    }

    private void checkPermission() {
        boolean ldp = presenter.lacksPermissions(permissions);
        if (ldp)
            showMissingPermission();
        else {
            toMainActivity();
        }
    }

    private void showMissingPermission() {
        // onRestart can call this while the earlier dialog is still up; returning here keeps a
        // single dialog instead of stacking another.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.open_permissions);
        builder.setMessage(R.string.open_permissions_help_text);
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Quitting reports result code 1 and closes the startup screen without
                        // navigating anywhere.
                        setResult(1);
                        finish();
                    }
                });
        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the permission screen; the check runs again through onRestart when
                        // the user returns.
                        AppCore.getInstance().openActivity(PermissionsActivity.class);
                    }
                });
        // Not cancelable, so back or an outside tap cannot close the dialog without one of the two
        // choices.
        builder.setCancelable(false);
        permissionDialog = builder.show();
    }


    private void getStartpage() {
        RequestParams params = new RequestParams(ApiUrl.STARTPAGE);
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // Status 1 is taken as success; any other status is only logged and does not
                // change the screen.
                if (appResponse.getStatus() == 1) {
                    try {
                        StartpageInfo startpage = GsonUtils.getInstance().fromJson(appResponse.getData(), StartpageInfo.class);
                        Log.e(getClass().getSimpleName(), startpage.toString());
                        List<StartpageInfo.Startpage> rowBeanList = startpage.getStartpageList();
                        // A null or empty list, or a parse exception, leaves the screen unchanged;
                        // only a non-empty list brings up the guide fragment.
                        if (rowBeanList != null && rowBeanList.size() > 0) {
                            intGuideBootFragment(rowBeanList);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "获取启动页异常", e);
                    }
                } else {
                    Log.e(TAG, "获取启动页" + appResponse.getStatus() + "\t" + appResponse.getMsg());
                }
            }
        });
    }


    private void intGuideBootFragment(List<StartpageInfo.Startpage> rowBeanList) {
        // Stored before the transaction, because GuideBootFragment reads it through getStartpages
        // in its initVariable.
        startpages = rowBeanList;
        // Marks navigation as handed to the guide, so later checkPermission calls from onRestart
        // do not route again.
        finish = true;
        GuideBootFragment bootFragment = new GuideBootFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.startup_FL, bootFragment);
        fragmentTransaction.commit();
    }

    private void toMainActivity() {
        if (!finish) {
            // IS_BOOT defaults to false, so a fresh install shows the guide with an empty list;
            // GuideBootFragment.toLogin stores true, after which startup waits 1000 ms and calls
            // login.
            boolean isBoot = AppSetting.getInstance().getBoolean(Constant.IS_BOOT, false);
            if (!isBoot) {
                intGuideBootFragment(new ArrayList<StartpageInfo.Startpage>());
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                }, 1000);
            }
        }
    }


    private void login() {
        // Checked again because back may have been pressed during the one-second delay.
        if (!finish) {
            // A non-empty stored user ID counts as signed in: the push alias and analytics sign-in
            // are set to that ID and MainActivity opens; otherwise LoginActivity opens.
            if (!TextUtils.isEmpty(IpEpApplication.getUserID())) {
                jpushPresenter.setAlias(this, IpEpApplication.getUserID());
                MobclickAgent.onProfileSignIn(IpEpApplication.getUserID());
                AppCore.getInstance().openActivity(MainActivity.class);
            } else {
                AppCore.getInstance().openActivity(LoginActivity.class);
            }
            // Closes this screen through AppManager, and sets finish so a repeated call is
            // ignored.
            AppManager.getInstance().killActivity(StartupActivity.class);
            finish = true;
        }
    }


    /**
     * Read by GuideBootFragment; null until intGuideBootFragment has run.
     */
    public List<StartpageInfo.Startpage> getStartpages() {
        return startpages;
    }
}
