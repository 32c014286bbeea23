/*
 * Changes the courier's phone number in two steps. Both buttons go to onChangeClick, which first
 * checks that the typed number is a valid mobile number. The get-code path starts a 60-second
 * countdown on the button and posts a signed SMS request; on success it stores the answer's code
 * as keys and the number in codePhone. The submit path requires keys to be set and codePhone to
 * equal the typed number before it posts number, code and keys to CHANGE_PHONE. A successful
 * change writes the number to AppSetting and to the current user, then closes the screen.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.utils.MD5Utils;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改手机号：向新号码发送验证码（与登录相同的 MSG_SEND_NEW），再提交新号码、验证码及返回的 keys
 */
@ContentView(R.layout.activity_change_phone)
public class ChangePhoneActivity extends BaseActivity {
    /** 修改手机号接口 +auth,tel,code,keys */
    public static final String CHANGE_PHONE = ApiUrl.SERVER + "/express/user/phone";

    @ViewInject(R.id.changePhone_old_TV)
    private TextView oldPhoneTV;
    @ViewInject(R.id.changePhone_phone_ET)
    private EditText phoneET;
    @ViewInject(R.id.changePhone_code_ET)
    private EditText codeET;
    @ViewInject(R.id.changePhone_getCode_BT)
    private Button getCodeBT;

    /**
     * The "code" of the SMS answer, sent back as keys; null until a code was sent.
     */
    private String keys;
    /**
     * The number the code was sent to; the submit must use the same number.
     */
    private String codePhone;
    private CountDownTimer timeCount;

    @Override
    protected void initHead() {
        TAG = "修改手机号界面";
        setTitle("修改手机号");
    }

    @Override
    protected void initView() {
        // With no current user, tel is null and the label shows nothing after the prefix;
        // otherwise ValidateUtils.getMobile formats the stored number.
        String tel = IpEpApplication.getInstance().getCurrentUser() != null
                ? IpEpApplication.getInstance().getCurrentUser().getTel() : null;
        oldPhoneTV.setText("当前手机号：" + (TextUtils.isEmpty(tel) ? "" : ValidateUtils.getMobile(tel)));
        // The timer runs 60000 ms in 1000 ms ticks. Integer division drops the fraction, so 59400
        // ms left shows "59s".
        timeCount = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled on every tick and enabled again only in onFinish, so no
                // new code can be requested during the countdown.
                getCodeBT.setEnabled(false);
                getCodeBT.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                getCodeBT.setEnabled(true);
                getCodeBT.setText("获取验证码");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the screen is gone.
        timeCount.cancel();
    }

    @Event({R.id.changePhone_getCode_BT, R.id.changePhone_submit_BT})
    private void onChangeClick(View view) {
        // Validation runs before the switch, so both buttons need a valid number.
        String phone = phoneET.getText().toString().trim();
        if (!ValidateUtils.isMobileNO(phone)) {
            Toast.showShort(this, "请输入正确的手机号");
            return;
        }
        switch (view.getId()) {
            case R.id.changePhone_getCode_BT:
                sendCode(phone);
                break;
            case R.id.changePhone_submit_BT:
                String code = codeET.getText().toString().trim();
                // A null keys means no code was sent successfully. Comparing with codePhone
                // catches an edited number: after a code is sent to X and the field is changed to
                // Y, submitting asks for a new code.
                if (keys == null || !phone.equals(codePhone)) {
                    Toast.showShort(this, "请先获取验证码");
                } else if (TextUtils.isEmpty(code)) {
                    Toast.showShort(this, "请输入验证码");
                } else {
                    hideKeyboard();
                    changePhone(phone, code);
                }
                break;
        }
    }

    private void sendCode(final String phone) {
        // time is in seconds. sign is the uppercased MD5 of the phone, the time and a fixed suffix
        // joined as text.
        long time = System.currentTimeMillis() / 1000;
        RequestParams params = new RequestParams(ApiUrl.MSG_SEND_NEW);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("time", String.valueOf(time));
        params.addBodyParameter("sign", MD5Utils.getMD5(phone + time + "YOUR_SIGN_SALT").toUpperCase());
        // The countdown starts before the answer arrives, so the button is locked at once.
        timeCount.start();
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                if (response.getStatus() == 1) {
                    // Each successful send replaces keys and codePhone, so submit always uses the
                    // latest code request.
                    keys = response.getCode();
                    codePhone = phone;
                } else {
                    // CountDownTimer.cancel does not call onFinish, so onFinish is called by hand
                    // to re-enable the button and reset its text. The one-argument successDialog
                    // in BaseActivity is a Toast, which here shows the failure message.
                    timeCount.cancel();
                    timeCount.onFinish();
                    successDialog(response.getMsg());
                }
            }
        });
    }

    private void changePhone(final String phone, String code) {
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(CHANGE_PHONE);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("tel", phone);
        params.addBodyParameter("code", code);
        // keys comes from the last successful send, matching the number checked in onChangeClick.
        params.addBodyParameter("keys", keys);
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {
                    // The new number is kept where the rest of the app reads it.
                    AppSetting.getInstance().putString(Constant.USER_TEL, phone);
                    // The in-memory user may be absent; AppSetting is updated in either case.
                    if (IpEpApplication.getInstance().getCurrentUser() != null) {
                        IpEpApplication.getInstance().getCurrentUser().setTel(phone);
                    }
                    Toast.showLong(ChangePhoneActivity.this, "手机号修改成功");
                    finish();
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    errorDialog(appResponse.getMsg());
                }
            }
        });
    }
}
