/*
 * Settings screen whose rows open sub-screens or run actions, all routed through the one @Event
 * handler. initView gets the shared socket and creates the update-check presenter; that presenter
 * is dismissed on pause and destroy. Logout sends an offline request, clears the push alias,
 * stores the offline state and moves to the login screen.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.presenter.UpdateVersionPresenterCompl;
import com.pridania.express.view.activity.PermissionsActivity;
import com.pridania.express.view.activity.PushSettingActivity;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.config.SocketConfig;
import com.briteria.heberer.ipaikuaidi.express.polling.order.list.PushOrderListUtil;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.NetUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import io.socket.client.Socket;

import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.setting_layout)
public class SettingActivity extends BaseActivity {

	private UpdateVersionPresenterCompl update;
	@Override
	protected void initHead() {
		setTitle("设置");
		TAG = "设置界面";
	}

	/**
	 * Taken from the application in initView and used only by offLine's callback to emit the
	 * disconnect event.
	 */
	private Socket mSocket ;
	@Override
	protected void initView() {
		IpEpApplication app = (IpEpApplication) getApplication();
		mSocket = app.getmSocket();
		update = new UpdateVersionPresenterCompl();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		update.dismiss();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking start here and are closed in onPause, so the two calls must
		// stay paired.
		MobclickAgent.onPageStart("SettingActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
		// Dismissing on pause as well as destroy keeps the presenter's UI from staying up while
		// the screen is hidden.
		update.dismiss();
	}

	/**
	 * Every listed id is routed here by the xUtils event binding; an id missing from the switch
	 * does nothing.
	 */
	@Event({R.id.setting_notifications_LL, R.id.setting_permissions_LL, R.id.setting_zhinan_LL, R.id.setting_feedback_LL, R.id.falv_ly,R.id.guanyu_us_ly,R.id.update,R.id.btn_logout})
	private void onMianClick(View view){
		switch (view.getId()){
			case R.id.setting_notifications_LL:
				//通知
				AppCore.getInstance().openActivity(PushSettingActivity.class);
				break;
			case R.id.setting_permissions_LL:
				//权限
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					AppCore.getInstance().openActivity(PermissionsActivity.class);
				}else{
					showMissingPermissionDialog("请点击“设置”-->“权限”或“权限管理”，打开所需权限。");
				}
				break;
			case R.id.setting_zhinan_LL:
				//操作指南
				Bundle bundle = new Bundle();
				bundle.putString("titleName", getResources().getString(R.string.faq));
				bundle.putString("url", ApiUrl.STATIC_OPGUIDE);
				AppCore.getInstance().openActivity(WebActivity.class,bundle);
				break;
			case R.id.setting_feedback_LL:
				//BUG反馈
				AppCore.getInstance().openActivity(BugAddActivity.class);
				break;
			case R.id.falv_ly:
				//法律条款
				toWebActivity("法律条款", ApiUrl.CLAUSES);
				break;
			case R.id.guanyu_us_ly:
				//关于我们
				AppCore.getInstance().openActivity(AboutUsActivity.class);
				break;
			case R.id.update:
				// 更新检测
				final SweetAlertDialog updateDialog = progressDialog("检测版本中！");
				// The progress dialog is dismissed in the listener whatever isUpdate reports.
				update.update(this,new UpdateVersionPresenterCompl.UpdateVersionListener() {
					@Override
					public void updateVersion(boolean isUpdate) {
						dialogDismiss(updateDialog);
					}
				});
				break;
			case R.id.btn_logout :
				//下线
				offLine();
				jpushLogin();
				// The stored state "0" and dialog status 0 mark the user as offline.
				AppSetting.getInstance().putString(Constant.STATE, "0"); // 离线
				AppSetting.getInstance().putInt(Constant.DIALOG_STATUS, 0); // Dialog状态
				// 跳转到登录界面
				AppCore.getInstance().openActivity(LoginActivity.class);
				AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
				//umeng
				MobclickAgent.onProfileSignOff();
				break;
		}
	}

	//用户下线
	private void offLine() {
		// Reports online=0 for the current token and user id, with the last known latitude and
		// longitude sent as strings.
		RequestParams params = new RequestParams(ApiUrl.ON_LINE);
		params.addBodyParameter("online","0");
		params.addBodyParameter("token", IpEpApplication.getUserToekn());
		params.addBodyParameter("user_id", IpEpApplication.getUserID());
		params.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
		params.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
		ApiUtils.getInstance().post(params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse response) {
				// On status 1 the stored user id and token are cleared, the socket emits the
				// disconnect event and the push count is reset; any other status shows the
				// server's message.
				if (response.getStatus() == 1) {
					// 修改用户登陆状态
					IpEpApplication.invalid(true);
					IpEpApplication.userIDUpdate(null);
					IpEpApplication.userToeknUpdate(null);
					mSocket.emit(SocketConfig.disconnect);
					PushOrderListUtil.resetPushNum(SettingActivity.this);
				} else {
					successDialog(response.getMsg());
				}
			}
		});
	}

	//清除推送别名
	private void jpushLogin() {
		// Setting an empty alias clears it. When the callback reports code 6002 and the network is
		// connected, the method calls itself again to retry.
		JPushInterface.setAlias(this, "", new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set set) {
				if (i == 0) {
					Log.e("aa", "别名设置成功！");
				} else {
					Log.e("aa", "别名设置失败！");
				}
				if (i == 6002) {
					if (NetUtils.isNetworkConnected(SettingActivity.this)) {
						jpushLogin();
					}
				}
			}
		});
	}

}
