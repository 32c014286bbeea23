/*
 * Runs a two-page SMS login: page 0 collects the phone number and page 1 takes the code. A number
 * entered on page 0 reaches onGetSMSCode, which asks the presenter to send an SMS. The
 * GetSMSCodeEvent reply starts a 60-second countdown and moves to page 1. The code entered there
 * goes to the presenter's login, and a successful LoginEvent opens MainActivity. mUsername and
 * isRuning are shared by these callbacks and decide whether a new SMS is needed or the running
 * countdown can be reused.
 */
package net.brarinia.courier.ui.activity.login;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import net.brarinia.courier.event.GetSMSCodeEvent;
import net.brarinia.courier.event.LoginEvent;
import net.brarinia.courier.presenter.FasterLoginImpl;
import net.brarinia.courier.presenter.FasterLoginPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.fragment.FasterLoginFragment;
import net.brarinia.courier.ui.fragment.VerificationCodeFragment;
import net.brarinia.courier.view.FasterLoginView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;

/**
 * 快速登录页面
 *
 */
@ContentView(R.layout.act_faster_login)
public class FasterLoginActivity extends BaseActivity implements FasterLoginView,
		FasterLoginFragment.OnGetSMSCodeListener, VerificationCodeFragment.OnSendVerificationCodeListener {

	/**
	 * 当前是否在倒计时
	 */
	private boolean isRuning;
	/**
	 * Pages in display order: index 0 is the number page and index 1 the code page, matching the
	 * indexes passed to showFragment.
	 */
	private ArrayList<Fragment> fragments;
	private FasterLoginFragment fasterLoginFragment;
	private VerificationCodeFragment verificationCodeFragment;
	private CountDownTimer timer;
	/**
	 * Index of the page now shown. It is -1 until the first showFragment call, so that call shows
	 * a page without hiding another.
	 */
	private int oldIndex = -1;
	/**
	 * 用户名
	 */
	private String mUsername;
	private FasterLoginPresenter mPresenter;
	int i = 0;

	@Override
	protected void initVariable() {
		mPresenter = new FasterLoginImpl(this);
		fragments = new ArrayList<>();
		fasterLoginFragment = new FasterLoginFragment();
		fasterLoginFragment.setTextPolicy("Login");
		fasterLoginFragment.showHint(true);
		verificationCodeFragment = new VerificationCodeFragment();
		fasterLoginFragment.setOnGetSMSCodeListener(this);
		verificationCodeFragment.setOnSendVerificationCodeListener(this);
		verificationCodeFragment.setNextText(getResources().getString(
				R.string.login));
		fragments.add(fasterLoginFragment);
		fragments.add(verificationCodeFragment);
		// 60100 ms with 1000 ms ticks: the first tick arrives with about 60100 ms left, so integer
		// division displays 60 rather than 59 before counting down.
		timer = new CountDownTimer(60100, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Set on every tick so onGetSMSCode can tell that a code was requested less than a
				// minute ago.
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
		setTitle(getResources().getString(R.string.login));
		setBackLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header back steps one page back; from the first page it leaves the activity.
				if (oldIndex == 0) {
					onBackPressed();
				} else {
					showFragment(oldIndex - 1);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no more ticks reach verificationCodeFragment once the activity
		// is destroyed.
		timer.cancel();
	}

	@Override
	public void onGetSMSCode(String username) {

		// An unchanged number with the countdown still running sends no new SMS; it clears the
		// loading state and returns to the code page. A changed or first number cancels any old
		// countdown and requests a fresh code.
		if (!TextUtils.isEmpty(mUsername) && mUsername.equals(username)) {
			if (!isRuning) {
				timer.cancel();
				sendVerificationCode(username);
			} else {
				fasterLoginFragment.loding(false);
				showFragment(1);
			}

		} else {
			timer.cancel();
			sendVerificationCode(username);
		}
	}

	@Override
	public void sendVerificationCode(String username) {
		// Stored before the request so the success callback can hand this number to the code page.
		this.mUsername = username;
		mPresenter.senSMSCode(username, false);
	}

	@Override
	public void verificationCodeNext(String username, String verificationCode) {
		mPresenter.fasterLogin(username, verificationCode);
	}

	/**
	 * 显示Fragment
	 * 
	 * @param index
	 */
	private void showFragment(int index) {
		// Adding and showing run as separate transactions. A page is added once and is afterwards
		// only shown or hidden.
		if (!fragments.get(index).isAdded()) {
			getFragmentManager().beginTransaction()
					.add(R.id.act_faster_login, fragments.get(index))
					.commit();
		}
		if (oldIndex == -1) {
			getFragmentManager().beginTransaction()
					.show(fragments.get(index)).commit();
		} else {
			getFragmentManager().beginTransaction().hide(fragments.get(oldIndex))
					.show(fragments.get(index)).commit();
		}
		oldIndex = index;
	}

	@Subscribe
	public void getSMSCodeCallBack(GetSMSCodeEvent mGetSMSCodeEvent) {
		// The countdown starts only after the SMS request succeeds. On failure the page stays and
		// isRuning is cleared, so the next attempt sends again.
		if (mGetSMSCodeEvent.succeed) {
			timer.start();
			verificationCodeFragment.setUsername(mUsername);
			showFragment(1);
		} else {
			isRuning = false;
		}
		fasterLoginFragment.loding(false);
	}

	@Subscribe
	public void loginCallBack(LoginEvent mLoginEvent) {
		// Only success moves to the main screen; the code page's loading state is cleared either
		// way.
		if (mLoginEvent.succeed) {

			startActivity(new Intent(context, MainActivity.class));
			finish();

		}
		verificationCodeFragment.loding(false);
	}

	@Override
	protected void myOnCreate(@Nullable Bundle bundle) {
	}
}
