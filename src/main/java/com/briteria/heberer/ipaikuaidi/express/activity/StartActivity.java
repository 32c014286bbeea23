/*
 * Splash screen that checks four runtime permissions, waits about one second, then opens either
 * the login screen or the main screen. Both initLayout and onRestart call checkPermission. A
 * missing permission shows a blocking dialog; otherwise the one-second TimeCount starts, and its
 * onFinish calls toMainActivity. The finish flag, which the back button also sets, makes that
 * routing happen at most once. With a stored user id, login registers the id as a JPush alias,
 * reports the sign-in to Umeng analytics and opens MainActivity. A successful alias is then
 * reported to the server, and the result is saved in AppSetting.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pridania.express.presenter.PermissionsPresenterImpl;
import com.pridania.express.view.activity.BaseActivity;
import com.pridania.express.view.activity.PermissionsActivity;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.NetUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.util.Calendar;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动界面
 * */
@ContentView(R.layout.activtiy_start)
public class StartActivity extends BaseActivity {
    @ViewInject(R.id.frame_by_frame_IV)
    private ImageView frameByFrameIV;
    @ViewInject(R.id.logo_VV)
    private VideoView logoVV;
    @ViewInject(R.id.startCompany_TV)
    private TextView startCompanyTV;
    private String[] permissions;
    private TimeCount time;
    private AnimationDrawable animationDrawable;
    private PermissionsPresenterImpl presenter;
    /**
     * Set once routing has run or Back was pressed. While it is true, toMainActivity does nothing,
     * so a second timer finish cannot open another screen.
     */
    private boolean finish;
    private MediaController mediaController;
    private AlertDialog permissionDialog;

    /**
     * Any message it receives is logged with its what value and starts the frame-by-frame
     * animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "启动\t" + msg.what);
            frameByFrameAnimations();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so that onFinish cannot route after the activity is gone.
        time.cancel();
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "启动界面";
    }

    @Override
    protected void initVariable() {
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        presenter = new PermissionsPresenterImpl(this);
        // The total is one second and the tick interval is one second, so onFinish fires about one
        // second after start and onTick has nothing to do in between.
        time = new TimeCount(1000, 1000);
    }

    @Override
    protected void initLayout() {
        mediaController = new MediaController(this);

        Calendar calendar = Calendar.getInstance();
        startCompanyTV.setText(getString(R.string.app_gongsi, calendar.get(Calendar.YEAR) + ""));
        checkPermission();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On coming back, for example from PermissionsActivity, the check runs again, so the
        // countdown starts once permissions are granted. If any are still missing, the dialog
        // shows again unless it is already up.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks routing as done, so a countdown that is still running cannot open login or main
        // after the user backs out.
        finish = true;
    }

    /**
     * 逐帧动画
     */
    private void frameByFrameAnimations() {
        frameByFrameIV.setImageResource(R.drawable.frame_by_frame);
        // The cast needs frame_by_frame to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) frameByFrameIV.getDrawable();
        animationDrawable.start();
    }

    /**
     * 倒计时结束后进入主界面或登录界面
     */
    private void toMainActivity() {
        if (!finish) {
            //进去app后先进入引导登录界面
            if (IpEpApplication.getUserID() == null) {
                toLogin();
            } else {
                login();
            }
            finish = true;
        }
    }

    private void toLogin() {
        AppCore.getInstance().openActivity(LoginActivity.class);
        AppManager.getInstance().killActivity(this);
        // In debug builds, fixed USER_ID and USER_TOEKN values are written to AppSetting after the
        // login screen opens.
        if (Log.IS_DEBUG) {
            AppSetting.getInstance().putString(Constant.USER_ID, "4");
            AppSetting.getInstance().putString(Constant.USER_TOEKN, "YOUR_DEBUG_USER_TOKEN");
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Alias registration and the analytics sign-in use the same stored id before MainActivity
        // opens and this screen is killed.
        if (!TextUtils.isEmpty(IpEpApplication.getUserID())) {
            jpushLogin(IpEpApplication.getUserID());//极光登录
            MobclickAgent.onProfileSignIn(IpEpApplication.getUserID());//友盟服务器统计登录用户
            AppCore.getInstance().openActivity(MainActivity.class);
            AppManager.getInstance().killActivity(this);
        } else {
            toLogin();
        }
    }

    //极光推送登录
    private void jpushLogin(String userid) {
        JPushInterface.setAlias(this, userid, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set tags) {
                // Code 0 means success and leads to jpushToServer. Code 6002 retries with the id
                // read again from IpEpApplication, but only while NetUtils reports a connection;
                // with no network the alias is left unset. Any other code is only logged.
                switch (responseCode) {
                    case 0:
                        Log.i(TAG, "别名设置成功！");
                        jpushToServer();
                        break;
                    case 6002:
                        if (NetUtils.isNetworkConnected(StartActivity.this)) {
                            jpushLogin(IpEpApplication.getUserID());
                        }
                        break;
                    default:
                        Log.e(TAG, "状态码=" + responseCode + "\t别名设置失败！");
                        break;
                }
            }
        });
    }

    /**
     * 极光别名设置成功后通知服务器
     */
    private void jpushToServer() {
        RequestParams params = new RequestParams(ApiUrl.JPUSH);
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // Stores "1" under JPUSH_TRUE only for status 1, and "0" for every other status,
                // so the flag follows the latest server reply.
                if (appResponse.getStatus() == 1) {
                    AppSetting.getInstance().putString(Constant.JPUSH_TRUE, "1");
                } else {
                    AppSetting.getInstance().putString(Constant.JPUSH_TRUE, "0");
                }
            }
        });
    }

    //进入应用前检测权限
    private void checkPermission() {
        // One call leads to either the dialog or the countdown, never both. The timer starts only
        // when lacksPermissions reports nothing missing.
        if (presenter.lacksPermissions(permissions)) {
            showMissingPermission();
        } else {
            time.start();
        }
    }

    //显示缺失权限提示
    private void showMissingPermission() {
        // Both initLayout and onRestart can reach this point. Returning while the dialog is
        // visible keeps a second copy from stacking on top.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.open_permissions);
        builder.setMessage(R.string.open_permissions_help_text);

        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Quit sets RESULT_FIRST_USER as the result and closes the splash without starting
                // the timer.
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens PermissionsActivity without finishing this screen; the check runs again in
                // onRestart when the user comes back.
                AppCore.getInstance().openActivity(PermissionsActivity.class);
            }
        });

        // The dialog cannot be cancelled, so Back cannot dismiss it and the user must pick quit or
        // settings.
        builder.setCancelable(false);
        permissionDialog = builder.show();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            toMainActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
