/*
 * Runs the Alipay SDK AuthTask account authorization on a background thread and hands the result
 * map back through a Handler, which binds the account on status "9000" and shows a toast for
 * several other statuses. The Handler is created when the presenter is constructed, so
 * construction has to happen on a thread with a Looper. The Activity passed in is used both to
 * start AuthTask and to show toasts, while accountWays and authAlipay only forward to DataCenter.
 */
package net.brarinia.courier.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

import kelvin.framework.utils.Toast;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.AuthResult;
import net.brarinia.courier.model.BaseModel;
import net.brarinia.courier.utils.Log;

public class AlipayPresenter extends BaseModel {

	private final String TAG = "支付操作";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
			String s = authResult.getResultStatus();
			// An empty or missing status ends handling with no toast and no bind.
			if (TextUtils.isEmpty(s)) {
				return;
			} else {
				switch (s) {
					case "9000":
						bindAlipay(authResult.getResult());
						break;
					// "6004" and "8000" are handled silently, with no toast.
					case "6004":
					case "8000":
						break;
					case "4000":
						Toast.showLong(context, "授权已取消");
						break;
					case "6001":
						Toast.showLong(context, "授权已取消");
						break;
					case "6002":
						Toast.showLong(context, "网络连接出错");
						break;
					// Any other status shows the status, auth code and memo in one toast.
					default:
						Toast.showLong(context, String.format("授权失败resultStatus%s\tauthCode:%s\t%s",
								s, authResult.getAuthCode(), authResult.getMemo()));
						break;
				}
			}
		}

	};

	private Activity context;

	public AlipayPresenter(Activity context) {
		this.context = context;
	}



	/**
	 * 功能描述：账户授权绑定
	 */
	public void accountWays() {
		DataCenter.accountWays();
	}
    public void authAlipay() {
        DataCenter.authAlipay();
    }

	public void authTaskAlipay(final String sign_str) {
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// authV2 blocks until the user finishes, which is why it runs on this worker
				// thread.
				Map<String, String> map=new AuthTask(context).authV2(sign_str, true);
				Log.i(TAG,map.toString());
				Message message=new Message();
				message.obj=map;
				// Sending through handler moves bindAlipay and the toasts off the worker thread.
				handler.sendMessage(message);
			}
		};
		// 在后台线程中执行授权，结果交给 handler 处理
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}

	/**
	 * 功能描述：绑定支付宝账号
	 */
	private void bindAlipay(String result) {
		DataCenter.bindAlipay(result);
	}

}
