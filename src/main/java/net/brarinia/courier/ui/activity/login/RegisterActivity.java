/*
 * Runs phone-number registration as three fragments in one container: number entry, SMS code entry
 * and password entry, shown one at a time by showFragment. Each step's fragment calls back into
 * the activity, which fires a DataCenter request. The outcome comes back as an EventBus event
 * whose handler either advances the step or clears the fragment's loading state. The phone number
 * and the verified code are kept in fields so the final register call can send them with the
 * password. A 60-second countdown shared with the code fragment limits resending a code to the
 * same number.
 */
package net.brarinia.courier.ui.activity.login;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.GetSMSCodeEvent;
import net.brarinia.courier.event.RegisterEvent;
import net.brarinia.courier.event.VerifySMSEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.FasterLoginFragment;
import net.brarinia.courier.ui.fragment.SetPasswordFragment;
import net.brarinia.courier.ui.fragment.VerificationCodeFragment;
import net.brarinia.courier.view.RegisterView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_register)
public class RegisterActivity extends BaseActivity implements RegisterView, FasterLoginFragment.OnGetSMSCodeListener, VerificationCodeFragment.OnSendVerificationCodeListener, SetPasswordFragment.onSetPasswordListener {

    /**
     * Indexed by step, with 0 for number entry, 1 for code entry and 2 for password; showFragment
     * and the back button rely on this order.
     */
    private ArrayList<Fragment> fragments;
    private FasterLoginFragment fasterLoginFragment;
    private VerificationCodeFragment verificationCodeFragment;
    private SetPasswordFragment setPasswordFragment;

    private CountDownTimer timer;
    /**
     * Index of the fragment on screen; it is -1 until the first showFragment call, which then
     * shows a fragment without hiding anything.
     */
    private int oldIndex = -1;
    private String mUsername;// 记住用户名
    /**
     * True while the countdown is ticking; onFinish or a failed code request sets it false, and
     * onGetSMSCode reads it to decide whether to resend.
     */
    private boolean isRuning;
    private String verificationCode;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initVariable() {
        fragments = new ArrayList<>();
        fasterLoginFragment = new FasterLoginFragment();
        fasterLoginFragment.setTextPolicy("registered");
        verificationCodeFragment = new VerificationCodeFragment();
        setPasswordFragment = new SetPasswordFragment();
        fasterLoginFragment.setOnGetSMSCodeListener(this);
        verificationCodeFragment.setOnSendVerificationCodeListener(this);
        setPasswordFragment.setOnSetPasswordClickListener(this);
        fragments.add(fasterLoginFragment);
        fragments.add(verificationCodeFragment);
        fragments.add(setPasswordFragment);

        // The extra 50 ms makes the first tick read 60050/1000 = 60 and lets slightly late ticks
        // still round down to the intended second.
        timer = new CountDownTimer(60050, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                isRuning = true;
                verificationCodeFragment.time((int) millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                isRuning = false;
                verificationCodeFragment.time(0);
            }
        };
        showFragment(0);
    }

    @Override
    protected void initLayout() {
        fasterLoginFragment.showHint(false);
        setTitle(getResources().getString(R.string.register));
        setBackLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the first step leaves the activity; from any later step it returns to
                // the previous fragment.
                if (oldIndex == 0) {
                    onBackPressed();
                } else {
                    showFragment(oldIndex - 1);
                }
            }
        });
    }

    //获取了短信验证码
    @Override
    public void onGetSMSCode(String username) {
        // A new or changed number always gets a fresh code; the same number gets one only once the
        // previous countdown has ended, and otherwise the user is just taken back to the code
        // page.
        if (TextUtils.isEmpty(mUsername) || !mUsername.equals(username)) {
            timer.cancel();
            sendVerificationCode(username);
        } else if (!isRuning) {
            timer.cancel();
            sendVerificationCode(username);
        } else {
            showFragment(1);
        }
    }

    //得到了密码
    @Override
    public void onSetPasswordClickListener(String password) {
        // Sends the number and code saved by earlier steps, so it depends on sendVerificationCode
        // and verificationCodeNext having run first.
        DataCenter.register(mUsername, password, verificationCode);
    }

    //再次获取验证码
    @Override
    public void sendVerificationCode(String username) {
        this.mUsername = username;
        DataCenter.getSMSCode(username, Constant.SMSType.REGISTER);
    }

    //验证验证码
    @Override
    public void verificationCodeNext(String username, String verificationCode) {
        // Kept for the final register call, which sends it again together with the password.
        this.verificationCode = verificationCode;
        DataCenter.verifySMS(username, this.verificationCode, Constant.SMSType.REGISTER);
    }

    //短信获取
    @Subscribe
    public void getSMSCodeCallBack(GetSMSCodeEvent event) {
        if (event.succeed) {
            // Only a successful request starts the countdown and moves to the code page; the code
            // fragment is given the stored number to show and to resend with.
            timer.start();
            verificationCodeFragment.setUsername(mUsername);
            showFragment(1);
        } else {
            isRuning = false;
        }
        //情况UI界面上按钮上加载动画
        fasterLoginFragment.loding(false);
    }

    //注册
    @Subscribe
    public void registerCallBack(RegisterEvent event) {
        if (event.succeed) {
            //清空按钮上的加载动画
            setPasswordFragment.loding(false);
            finish();
        }
        setPasswordFragment.loding(false);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer reach the fragment after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    //验证验证码事件
    @Subscribe
    public void verifySMSCallBack(VerifySMSEvent event) {
        //清空UI动画
        if (event.succeed) {
            if (fasterLoginFragment != null) {
                showFragment(2);
            } else {
                showFragment(1);
            }
        }
        // Runs whatever the result, so the code fragment's loading state is cleared on failure
        // too.
        verificationCodeFragment.loding(false);
    }

    private void showFragment(int index) {
        // A fragment is added to the container the first time it is shown and afterwards is only
        // toggled between hidden and shown.
        if (!fragments.get(index).isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.act_register_fl, fragments.get(index)).commit();
        }
        if (oldIndex == -1) {
            getFragmentManager().beginTransaction().show(fragments.get(index)).commit();
        } else {
            getFragmentManager().beginTransaction().hide(fragments.get(oldIndex)).show(fragments.get(index)).commit();
        }
        oldIndex = index;
    }
}
