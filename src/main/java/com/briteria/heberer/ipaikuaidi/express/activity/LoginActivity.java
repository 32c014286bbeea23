/*
 * Signs a courier in with a phone number and an SMS verification code. getCode posts a signed
 * request and, on success, keeps the server's key in code and starts a 60-second TimeCount that
 * locks the get-code button. login then posts the phone, the typed code and that key. On success
 * the returned user is stored in the application object and in AppSetting, a local CourierStatus
 * row is saved, the JPush alias is set and reported by jpushToServer, and MainActivity replaces
 * this screen. The text watchers and the countdown share the isSend flag to decide when the
 * get-code button is enabled.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.model.CourierStatus;
import com.pridania.express.utils.MD5Utils;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.UserBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.NetUtils;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import info.hoang8f.widget.FButton;

import java.util.Date;
import java.util.Set;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * description: 登录<br>
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private FButton btnGetCode;
    private EditText edtCode;
    private EditText edtPhone;
    private FButton btnLogon;
    /**
     * True while the countdown runs: onTick sets it and onFinish clears it, and it stops the phone
     * watcher from re-enabling the get-code button mid-countdown.
     */
    private boolean isSend;
    /**
     * 60000 ms in total with a tick every 1000 ms, so the button counts down about sixty seconds
     * before onFinish runs.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);
    private final Context context = this;
    /**
     * Key returned by a successful getCode and sent as keys by login; it stays empty if no code
     * request has succeeded yet.
     */
    private String code = "";

    /**
     * 初始化试图
     */
    private void assignViews() {
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        btnGetCode = (FButton) findViewById(R.id.btn_get_code);
        edtCode = (EditText) findViewById(R.id.edt_code);
        btnLogon = (FButton) findViewById(R.id.btn_logon);
    }

    // 小括号中为初始化视图中的id
    @Event({R.id.btn_get_code, R.id.btn_logon, R.id.txt_showPolicy})
    private void loginOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                // Checks run in order and stop at the first failure; for an empty field, the
                // field's own hint text is the warning shown.
                if (ValidateUtils.isEmpty(edtPhone.getText().toString())) {
                    warningDialog(edtPhone.getHint().toString());
                } else if (!ValidateUtils.isMobileNO(edtPhone.getText().toString())) {
                    warningDialog(getString(R.string.phone_validate));
                } else {
                    getCode();
                }
                break;
            case R.id.btn_logon:
                // For login both empty checks come before the mobile-format check, so an empty
                // code is reported even when the number is badly formed.
                if (ValidateUtils.isEmpty(edtPhone.getText().toString())) {
                    warningDialog(edtPhone.getHint().toString());
                } else if (ValidateUtils.isEmpty(edtCode.getText().toString())) {
                    warningDialog(edtCode.getHint().toString());
                } else if (!ValidateUtils.isMobileNO(edtPhone.getText().toString())) {
                    warningDialog(getString(R.string.phone_validate));
                } else {
                    hideKeyboard();// 此处为软键盘隐藏
                    login();
                }
                break;
            case R.id.txt_showPolicy:
                toWebActivity("法律条款", ApiUrl.CLAUSES);
                break;
        }
    }

    /**
     * 重新获取验证码
     */
    private void getCode() {
        edtCode.requestFocus();
        // Seconds since the epoch: milliseconds divided by 1000 and truncated, e.g. 1234567 ms
        // gives 1234.
        int time = (int) (new Date().getTime() / 1000);
        String phone = edtPhone.getText().toString();
        RequestParams params = new RequestParams(ApiUrl.MSG_SEND_NEW);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("time", String.valueOf(time));
        // The signature is the MD5 of phone, that seconds value and a fixed suffix joined
        // together, then upper-cased; the same time value is sent alongside it.
        params.addBodyParameter("sign", MD5Utils.getMD5(phone + time + "YOUR_SIGN_SALT").toUpperCase());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {//点击登录/获取验证码之后执行的回调
                // Status 1 means the code was sent, so the returned key is kept for login and the
                // countdown starts; any other status shows the server's message and cancels a
                // running countdown.
                if (response.getStatus() == 1) {
                    code = response.getCode();
                    timeCount.start();
                } else {
                    successDialog(response.getMsg());
                    timeCount.cancel();
                }
            }
        });
    }

    /**
     * 登陆发送请求
     */
    private void login() {
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在登录");
        RequestParams params = new RequestParams(ApiUrl.REGISTER);
        params.addBodyParameter("tel", edtPhone.getText().toString());
        params.addBodyParameter("code", edtCode.getText().toString());
        params.addBodyParameter("password", "000000");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("keys", code);
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                // The progress dialog is dismissed first, whatever the status.
                dialogDismiss(sweetAlertDialog);
                if (response.getStatus() == 1) {
                    // The countdown stops once the login succeeds.
                    timeCount.cancel();
                    LogUtil.i(response.toString());
                    try {
                        // Everything from parsing to navigation sits inside the try, so a
                        // malformed payload or a non-numeric status at Integer.parseInt ends in
                        // the generic failure dialog.
                        UserBean currentUser = GsonUtils.getInstance().fromJson(response.getData(), UserBean.class);
                        Log.w(TAG, "快递员信息=" + currentUser.getId());
                        // Id and token go to the application object, where jpushToServer and the
                        // retry in jpushLogin read them back.
                        IpEpApplication.getInstance().setCurrentUser(currentUser);
                        IpEpApplication.userIDUpdate(String.valueOf(currentUser.getId()));
                        IpEpApplication.userToeknUpdate(currentUser.getToken());

                        // Profile fields are persisted in AppSetting under their Constant keys.
                        AppSetting.getInstance().putInt(Constant.USER_ONLINE, currentUser.getOnline());
                        AppSetting.getInstance().putString(Constant.USER_STATE, currentUser.getState());
                        AppSetting.getInstance().putString(Constant.USER_PHOTO, currentUser.getImage_url());
                        AppSetting.getInstance().putString(Constant.USER_NAME, currentUser.getNickname());
                        AppSetting.getInstance().putString(Constant.STATE, currentUser.getStatus());
                        AppSetting.getInstance().putString(Constant.USER_TEL, currentUser.getTel());

                        AppSetting.getInstance().putInt(Constant.USER_IS_INSIDE, currentUser.getIs_inside());
                        AppSetting.getInstance().putInt(Constant.USER_IS_MORE_SINGLE, currentUser.getIs_more_single());
                        AppSetting.getInstance().putInt(Constant.SINGLE_NUM_SHOW, currentUser.getSingle_num_show());

                        IpEpApplication.invalid(false);
                        // Looks up the local CourierStatus by the id stored under USER_ID (default
                        // "0") and creates one if none exists, then overwrites its id and old
                        // status with the new user's values before saving.
                        CourierStatus courierStatus = (CourierStatus) IpEpApplication.getInstance().findById(CourierStatus.class, Integer.parseInt(AppSetting.getInstance().getString(Constant.USER_ID, "0")));
                        if (courierStatus == null) {
                            courierStatus = new CourierStatus();
                        }
                        courierStatus.setId(currentUser.getId());
                        courierStatus.setStatusOld(Integer.parseInt(currentUser.getStatus()));
                        IpEpApplication.getInstance().saveOrUpdate(courierStatus);

                        // The phone kept for the next launch is the server's tel when it is
                        // non-empty, otherwise the number typed here; initView reads it back to
                        // prefill the field.
                        if (currentUser != null && currentUser.getTel() != null && !currentUser.getTel().equals("")) {
                            AppSetting.getInstance().putString(Constant.USER_TEL, currentUser.getTel());
                        } else {
                            AppSetting.getInstance().putString(Constant.USER_TEL, edtPhone.getText().toString());
                        }
                        // An id of 0 counts as a failed login, even though the values above have
                        // already been stored.
                        if (currentUser != null && currentUser.getId() == 0) {
                            successDialog("登录失败,请稍后重试");
                        } else {
                            // With a real id the alias is registered with JPush, MainActivity is
                            // opened, and this activity is then closed through AppManager.
                            jpushLogin("" + currentUser.getId());// 注册JPush
                            AppCore.getInstance().openActivity(MainActivity.class);
                            AppManager.getInstance().killActivity(LoginActivity.this);// 销毁当前界面
                            checkUser();
                            MobclickAgent.onProfileSignIn(IpEpApplication.getUserID());
                        }
                    } catch (Exception e) {
                        successDialog("登录失败,请稍后重试");
                    }
                } else {
                    successDialog(response.getMsg());
                }
            }
        });
    }

    /**
     * 初始化头部
     */
    @Override
    protected void initHead() {
        setTitle(R.string.login);
        TAG = "登录界面";
    }

    /**
     * 初始化试图
     */
    @Override
    protected void initView() {
        assignViews();
        // Prefills the last stored phone. The watchers are attached only after this, so the
        // get-code button is enabled here directly when the number has 11 or more characters.
        String phone = AppSetting.getInstance().getString(Constant.USER_TEL, "");
        edtPhone.setText(phone);
        if (phone.length() >= 11) {
            btnGetCode.setClickable(true);
            btnGetCode.setEnabled(true);
            btnGetCode.setButtonColor(ContextCompat.getColor(context, R.color.btn_enabled_true_color));
            edtCode.requestFocus();
        }
        // 监听文本框变化
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only with at least 11 phone characters and 6 code characters;
                // e.g. a 10-character phone keeps it disabled whatever the code.
                if (edtPhone.getText().length() >= 11 && edtCode.getText().length() >= 6) {
                    btnLogon.setClickable(true);
                    btnLogon.setEnabled(true);
                    btnLogon.setButtonColor(ContextCompat.getColor(context, R.color.btn_enabled_true_color));
                } else {
                    btnLogon.setClickable(false);
                    btnLogon.setEnabled(false);
                    btnLogon.setButtonColor(getResources().getColor(R.color.btn_enabled_false_color));
                }

                // While isSend is true the countdown owns the get-code button, so edits to the
                // phone leave it alone.
                if (!isSend) {
                    if (edtPhone.getText().length() >= 11) {
                        btnGetCode.setClickable(true);
                        btnGetCode.setEnabled(true);
                        btnGetCode.setButtonColor(getResources().getColor(R.color.btn_enabled_true_color));
                        edtCode.requestFocus();
                    } else {
                        btnGetCode.setButtonColor(getResources().getColor(R.color.btn_enabled_false_color));
                        btnGetCode.setClickable(false);
                        btnGetCode.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as in the phone watcher, repeated here because either field can
                // change.
                if (edtPhone.getText().length() >= 11 && edtCode.getText().length() >= 6) {
                    btnLogon.setClickable(true);
                    btnLogon.setEnabled(true);
                    btnLogon.setButtonColor(getResources().getColor(R.color.btn_enabled_true_color));
                } else {
                    btnLogon.setClickable(false);
                    btnLogon.setEnabled(false);
                    btnLogon.setButtonColor(getResources().getColor(R.color.btn_enabled_false_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void checkUser() {
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        @SuppressLint("NewApi")
        public void onFinish() {
            // 计时完毕时触发
            btnGetCode.setText("重新获取验证码");
            // Clearing isSend hands the button back to the phone watcher; its enabled state is
            // then set from the current phone length.
            isSend = false;
            if (edtPhone.getText().length() >= 11) {
                btnGetCode.setClickable(true);
                btnGetCode.setEnabled(true);
                btnGetCode.setButtonColor(getResources().getColor(R.color.btn_enabled_true_color));
            } else {
                btnGetCode.setClickable(false);
                btnGetCode.setEnabled(false);
                btnGetCode.setButtonColor(getResources().getColor(R.color.btn_enabled_false_color));
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            btnGetCode.setClickable(false);
            btnGetCode.setEnabled(false);
            btnGetCode.setButtonColor(getResources().getColor(R.color.btn_enabled_false_color));
            // Each tick disables the button and shows whole seconds left, e.g. 42500 ms remaining
            // displays 42.
            isSend = true;
            btnGetCode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }
    }

    /**
     * 注册JPush
     */
    private void jpushLogin(final String userid) {
        // The user id becomes the JPush alias; only result code 0 goes on to report the
        // registration to the server.
        JPushInterface.setAlias(this, userid, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set tags) {
                if (responseCode == 0) {
                    Log.e(TAG, "别名设置成功！");
                    jpushToServer();
                } else {
                    Log.e("aa", "别名设置失败！");
                }
                // 6002 为设置超时，有网络时重试
                if (responseCode == 6002 && NetUtils.isNetworkConnected(LoginActivity.this)) {
                    // The retry takes the id from the application object rather than the userid
                    // argument, and it runs again on each timeout while a network is connected.
                    jpushLogin(IpEpApplication.getUserID());
                }
            }
        });
    }

    /**
     * JPush信息提交至服务器
     */
    private void jpushToServer() {
        RequestParams params = new RequestParams(ApiUrl.JPUSH);
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        // A jpush_id is sent only in debug mode, built as debug_ plus the user id; otherwise only
        // user id and token are posted.
        if (Log.isDebug()) {// 调试模式下使用调试用的推送ID
            params.addBodyParameter("jpush_id", "debug_" + IpEpApplication.getUserID());
        }
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                if (response.getStatus() == 1) {
                    // Stores "1" or "0" under JPUSH_TRUE to record whether the server accepted the
                    // registration.
                    AppSetting.getInstance().putString(Constant.JPUSH_TRUE, "1");
                } else {
                    AppSetting.getInstance().putString(Constant.JPUSH_TRUE, "0");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page and session tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops later ticks from touching the button after the
        // activity is gone.
        timeCount.cancel();
        super.onDestroy();
    }
}
