/*
 * Password login screen with a phone field and a password field. Their watchers format the number
 * and enable the submit button only for a valid number plus a non-empty password. Submitting
 * strips the spaces and passes number and password to the presenter, and a successful LoginEvent
 * reply opens MainActivity. The header's right text opens registration and a link opens
 * ForgetPasswordActivity.
 */
package net.brarinia.courier.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.BaseUtils;
import kelvin.views.SubmitButton;

import net.brarinia.courier.event.LoginEvent;
import net.brarinia.courier.presenter.LoginToPasswordImpl;
import net.brarinia.courier.presenter.LoginToPasswordPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.view.LoginToPasswordView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 密码登录
 */
@ContentView(R.layout.act_login_to_password)
public class LoginToPasswordActivity extends BaseActivity implements
		LoginToPasswordView {

	/**
	 * Submit button; the two watchers below keep its enabled state in step with both fields.
	 */
	@ViewInject(R.id.actLoginToPassword_SBT)
	private SubmitButton actLoginToPasswordSBT;
	/** 用户名 */
	@ViewInject(R.id.act_login_to_password_username)
	private EditText actLoginToPasswordUsername;
	/** 密码 */
	@ViewInject(R.id.act_login_to_password_et)
	private EditText actLoginToPasswordEt;
	/**
	 * Header's right text, shown here as the register link.
	 */
	@ViewInject(R.id.myheader_tvRight_TV)
	private TextView rightTV;

	private LoginToPasswordPresenter mPresenter;

	@Override
	protected void initVariable() {
		mPresenter = new LoginToPasswordImpl(this);
		setTitle(getResources().getString(R.string.login));
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText(R.string.register);
	}

	@Override
	protected void initLayout() {

		actLoginToPasswordUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable mEditable) {
				String username = mEditable.toString().trim();
				String password = actLoginToPasswordEt.getText().toString()
						.trim();
				// Enable rule, repeated in the password watcher so editing either field
				// re-evaluates it: with blanks removed the number must pass BaseUtils.isMobile,
				// and the password must not be empty.
				if (!BaseUtils.isMobile(BaseUtils.replaceBlank(username))
						|| TextUtils.isEmpty(password)) {
					actLoginToPasswordSBT.setEnabled(false);
				} else {
					actLoginToPasswordSBT.setEnabled(true);
				}
				actLoginToPasswordSBT.invalidate();
			}

			@Override
			public void onTextChanged(CharSequence mCharSequence, int arg1,
					int arg2, int arg3) {
				// Empty text, e.g. after the field is cleared, needs no formatting.
				if (mCharSequence == null || mCharSequence.length() == 0) {
					return;
				}
				// Rebuilds the text as 3-4-4 groups. Spaces are kept only at positions 3 and 8,
				// and a space is inserted whenever a digit would land there. Typing 13812345 gives
				// "138 1" after the fourth digit and "138 1234 5" after the ninth.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mCharSequence.length(); i++) {
					if (i != 3 && i != 8 && mCharSequence.charAt(i) == ' ') {
						continue;
					} else {
						sb.append(mCharSequence.charAt(i));
						if ((sb.length() == 4 || sb.length() == 9)
								&& sb.charAt(sb.length() - 1) != ' ') {
							sb.insert(sb.length() - 1, ' ');
						}
					}
				}
				// setText fires this watcher again. The second pass produces the same string, so
				// the inequality check ends the loop.
				if (!TextUtils.isEmpty(sb.toString().trim())
						&& !sb.toString().equals(mCharSequence.toString())) {
					actLoginToPasswordUsername.setText(sb.toString());
					// 光标定位到末尾
					actLoginToPasswordUsername.setSelection(sb.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence mCharSequence, int arg1,
					int arg2, int arg3) {

			}
		});

		actLoginToPasswordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable mEditable) {
				String username = actLoginToPasswordUsername.getText()
						.toString().trim();
				String password = mEditable.toString().trim();
				if (!BaseUtils.isMobile(BaseUtils.replaceBlank(username))
						|| TextUtils.isEmpty(password)) {
					actLoginToPasswordSBT.setEnabled(false);
				} else {
					actLoginToPasswordSBT.setEnabled(true);
				}
				actLoginToPasswordSBT.invalidate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	@Event({ R.id.myheader_tvRight_TV, R.id.actLoginToPassword_SBT,
			R.id.act_login_to_password_forget })
	private void onViewClick(View v) {
		switch (v.getId()) {
		// 忘记密码
		case R.id.act_login_to_password_forget:
			startActivity(new Intent(context, ForgetPasswordActivity.class));
			break;
		// 登录按钮
		case R.id.actLoginToPassword_SBT:
			// 获取手机号
			String username = actLoginToPasswordUsername.getText().toString()
					.trim();
			// Empty fields show a toast and send nothing.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.error_input_moble), Toast.LENGTH_SHORT).show();
				return;
			}
			// 获取密码
			String password = actLoginToPasswordEt.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.error_input_password), Toast.LENGTH_SHORT).show();
				return;
			}

			// Spaces added by the formatter are removed before sending; the button shows loading
			// until onLoginCallBack stops it.
			mPresenter.login(BaseUtils.replaceBlank(username), password);
			actLoginToPasswordSBT.startLoding();
			break;

		case R.id.myheader_tvRight_TV:
			// Registration is opened through ActivityStackManager rather than startActivity.
			ActivityStackManager.getInstance().openActivity(
					RegisterActivity.class);
			break;
		}
	}

	@Subscribe
	public void onLoginCallBack(LoginEvent mLoginEvent) {
		// Only success opens the main screen; the loading state stops either way so the user can
		// retry.
		if (mLoginEvent.succeed) {
			startActivity(new Intent(context, MainActivity.class));
			finish();
		}
		actLoginToPasswordSBT.stopLoding();
	}

	@Override
	protected void myOnCreate(@Nullable Bundle bundle) {
	}

}
