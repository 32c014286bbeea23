/*
 * Drives a three-page password reset: page 0 either collects a phone number or confirms the stored
 * user's number, page 1 takes the SMS code, and page 2 takes the new password. Each page's
 * listener calls the presenter, and the matching EventBus reply (GetSMSCodeEvent, VerifySMSEvent,
 * ForgetPasswordEvent) moves to the next page or finishes the activity. mUsername and
 * mVerificationCode, collected on earlier pages, are reused in the final reset request, so the
 * pages must be passed in order. Whether a "title" extra was supplied picks the boolean flag
 * passed on every presenter call.
 */
package net.brarinia.courier.ui.activity.login;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.PasswordType;
import net.brarinia.courier.event.ForgetPasswordEvent;
import net.brarinia.courier.event.GetSMSCodeEvent;
import net.brarinia.courier.event.VerifySMSEvent;
import net.brarinia.courier.presenter.ForgetPasswordImpl;
import net.brarinia.courier.presenter.ForgetPasswordPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.FasterLoginFragment;
import net.brarinia.courier.ui.fragment.SetPasswordFragment;
import net.brarinia.courier.ui.fragment.SureSendSMSFragment;
import net.brarinia.courier.ui.fragment.VerificationCodeFragment;
import net.brarinia.courier.utils.MyStatistics;
import net.brarinia.courier.view.ForgetPasswordView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 *
 */
@ContentView(R.layout.act_forget_password)
public class ForgetPasswordActivity extends BaseActivity implements
		ForgetPasswordView, FasterLoginFragment.OnGetSMSCodeListener,
		VerificationCodeFragment.OnSendVerificationCodeListener,
		SetPasswordFragment.onSetPasswordListener,
		SureSendSMSFragment.SendMobileCode {

	@ViewInject(R.id.act_forget_password_fl)
	private FrameLayout actForgetPasswordFL;

    /**
     * Optional "title" extra. When it is empty the default title is shown and every presenter call
     * gets false; otherwise they get true.
     */
    private String title;
	private ArrayList<Fragment> fragments;
	private FasterLoginFragment fasterLoginFragment;
	private VerificationCodeFragment verificationCodeFragment;
	private SetPasswordFragment setPasswordFragment;

	private CountDownTimer timer;
    private ForgetPasswordPresenter mPresenter;
    /**
     * Seconds left on the countdown. It is 0 before the countdown starts and after it finishes;
     * sendCode reads it to avoid resending while the countdown runs.
     */
    private int time;
    /**
     * 用户名
     */
    private String mUsername;
    /**
     * 验证码
     */
    private String mVerificationCode;
    /**
     * 当前是否在倒计时
     */
    private boolean isRuning;

    /**
     * Index of the page now shown, or -1 before the first showFragment call.
     */
    private int oldIndex = -1;

    @Override
	protected void initVariable() {
        // Same countdown as fast login: 60100 ms makes the first tick display 60 (60100 / 1000).
        timer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isRuning = true;
                time = (int) millisUntilFinished / 1000;
                verificationCodeFragment.time(time);
            }

            @Override
            public void onFinish() {
                isRuning = false;
                time = 0;
                verificationCodeFragment.time(time);
            }
        };

        // Read before the branch below; its phone is used only when page 0 is the confirm page.
        UserDetailBean user = DataCenter.getUser(false);
        title = getIntent().getStringExtra("title");
        // Falls back to PasswordType.FORGET_PASSWOR when the extra is absent, which selects the
        // number-entry page.
        int passwordType = getIntent().getIntExtra("passwordType",PasswordType.FORGET_PASSWOR);

		mPresenter = new ForgetPasswordImpl(this);
		fragments = new ArrayList<>();

        verificationCodeFragment = new VerificationCodeFragment();
        setPasswordFragment = new SetPasswordFragment();

        setPasswordFragment.setPasswordNext(getResources().getString(R.string.reset_passwords));


        verificationCodeFragment.setOnSendVerificationCodeListener(this);
        setPasswordFragment.setOnSetPasswordClickListener(this);



        // Chooses page 0. Forget mode asks for a number. Any other type shows SureSendSMSFragment
        // prefilled with the stored user's phone, so mUsername is known before any SMS is
        // requested.
        if(passwordType == PasswordType.FORGET_PASSWOR) {
            fasterLoginFragment = new FasterLoginFragment();
            fasterLoginFragment.showHint(false);
            fasterLoginFragment.setTextPolicy("");
            fasterLoginFragment.setOnGetSMSCodeListener(this);
            fragments.add(fasterLoginFragment);
        } else {
            mUsername = user.getPhone();
            SureSendSMSFragment sureSendSMSFragment= new SureSendSMSFragment();
            sureSendSMSFragment.setUsername(mUsername);
            sureSendSMSFragment.setSendMobileCodeListener(this);
            fragments.add(sureSendSMSFragment);
        }

        // Pages 1 and 2 are the same in both modes, so index 1 is always the code page and index 2
        // the password page.
        fragments.add(verificationCodeFragment);
        fragments.add(setPasswordFragment);
		setPasswordFragment.setOnSetPasswordClickListener(this);
		showFragment(0);
	}

	@Override
	protected void initLayout() {
        setTitle(TextUtils.isEmpty(title) ? getResources().getString(R.string.reset_passwords) : title);
	}

	@Override
	public void myOnClick(View v) {
		super.myOnClick(v);

	}

	@Override
    public void onBackPressed() {
        // Hardware back steps one page back; from the first page it hides the keyboard and closes.
        if (oldIndex == 0) {
            hideKeyboard();
            super.onBackPressed();
        } else {
            showFragment(oldIndex - 1);
        }
    }

	/**
	 * 显示Fragment
	 *
	 * @param index
	 */
	private void showFragment(int index) {
        // Adding, hiding and showing share one transaction here, so the page switch is committed
        // as a single step.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		if (!fragments.get(index).isAdded()) {
            fragmentTransaction
					.add(R.id.act_forget_password_fl, fragments.get(index));
		}
		if (oldIndex == -1) {
            fragmentTransaction
					.show(fragments.get(index)).commit();
		} else {
            fragmentTransaction.hide(fragments
					.get(oldIndex)).show(fragments.get(index)).commit();
		}
		oldIndex = index;
	}

    @Override
    public void onGetSMSCode(String username) {

        // Same reuse rule as fast login: an unchanged number with a running countdown goes
        // straight to the code page without another SMS.
        if (!TextUtils.isEmpty(mUsername) && mUsername.equals(username)) {
            if (!isRuning) {
                timer.cancel();
                sendVerificationCode(username);
            } else {
                showFragment(1);
            }

        } else {
            timer.cancel();
            sendVerificationCode(username);
        }
    }

    @Override
    public void sendVerificationCode(String username) {
        // Stored before the request so the success callback can pass it to the code page and the
        // final reset can use it.
        this.mUsername = username;
        if(TextUtils.isEmpty(title)) {

            mPresenter.senSMSCode(username, false);
        }else{
            mPresenter.senSMSCode(username,true);

        }
    }

    @Override
    public void verificationCodeNext(String username, String verificationCode) {
        // Kept for the final reset request, which needs the code together with the new password.
        this.mVerificationCode = verificationCode;

        if(TextUtils.isEmpty(title)) {
            mPresenter.verifySMS(username,verificationCode,false);
        }else {
            mPresenter.verifySMS(username,verificationCode, true);
        }
    }

    @Override
    public void onSetPasswordClickListener(String password) {
        if(TextUtils.isEmpty(title)) {
            // Uses mUsername and mVerificationCode saved on pages 0 and 1, so it depends on a code
            // check having succeeded first.
            mPresenter.forgetPassword(mUsername,password,mVerificationCode,false);
        }else {
            mPresenter.forgetPassword(mUsername,password,mVerificationCode,true);
        }
    }

    @Override
    public void sendCode(String username, boolean isSureEditMobile) {
        this.mUsername = username;
        // Confirm-page path: time is non-zero only while the countdown runs. For example, with 42
        // seconds left the code page is shown again instead of sending another SMS.
        if(time != 0){
            showFragment(1);
        } else {
            sendVerificationCode(username);
        }

    }

    /**
     * 获取短信回调
     */
    @Subscribe
    public void getSMSCodeCallBack(GetSMSCodeEvent mGetSMSCodeEvent) {
        if (mGetSMSCodeEvent.succeed) {
            verificationCodeFragment.setUsername(mUsername);
            // The countdown starts only after the server accepts the SMS request.
            timer.start();
            showFragment(1);
        } else {
            isRuning = false;
        }
        // fasterLoginFragment is null when page 0 is the confirm page, so only the number page's
        // loading state is cleared.
        if(fasterLoginFragment != null) {
            fasterLoginFragment.loding(false);
        }
    }

    /**
     * 验证短信回调
     */
    @Subscribe
    public void verifySMSCallBack(VerifySMSEvent mVerifySMSEvent) {
        if (mVerifySMSEvent.succeed) {
            // A correct code moves to the password page; the code page's loading state is cleared
            // in either case.
            showFragment(2);
        }
        verificationCodeFragment.loding(false);
    }
    /**
     * 忘记密码回调
     */
    @Subscribe
    public void forgetPasswordCallBack(ForgetPasswordEvent mForgetPasswordEvent) {
        if (mForgetPasswordEvent.isSuccess) {
            // On success the keyboard is closed before finishing and a statistics count is
            // recorded. The password page's loading is stopped either way.
            toggleHideSoftInput(actForgetPasswordFL,false);
            finish();
            MyStatistics.addCountEvent("Zl-ZiLiaoXiuGai","密码修改");
        }
        setPasswordFragment.loding(false);
    }

    @Override
    protected void myOnCreate(@Nullable Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        // Guards against a timer that was never created. Cancelling stops further ticks from
        // reaching the code fragment.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
