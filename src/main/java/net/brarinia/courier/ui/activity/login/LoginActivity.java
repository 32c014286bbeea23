/*
 * Entry screen offering two login paths: one button opens SMS login and the other opens password
 * login.
 */
package net.brarinia.courier.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.event.LoginEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.view.LoginView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 登录首页
 *
 */
@ContentView(R.layout.act_login)
public class LoginActivity extends BaseActivity implements LoginView {

	@Override
	protected void initVariable() {

	}

	@Override
	protected void initLayout() {

	}

	/**
	 * xUtils routes clicks on both listed ids to this handler.
	 */
	@Event({ R.id.act_login_password, R.id.act_login_fast })
	private void onViewOnClick(View v) {
		switch (v.getId()) {
		// 快速登录
		case R.id.act_login_fast:
			startActivity(new Intent(context, FasterLoginActivity.class));
			break;
		case R.id.act_login_password:
			startActivity(new Intent(context, LoginToPasswordActivity.class));
			break;
		}
	}

	/**
	 * Finishes on every LoginEvent without checking succeed, so a login result from either path
	 * closes this screen.
	 */
	@Subscribe
	public void onLoginCallBack(LoginEvent mLoginEvent) {
		finish();
	}

	@Override
	protected void myOnCreate(@Nullable Bundle bundle) {
	}

}
