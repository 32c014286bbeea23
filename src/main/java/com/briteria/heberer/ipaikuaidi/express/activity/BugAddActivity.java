/*
 * Collects a bug report. A text watcher updates a length counter as the user types. The submit
 * click trims the text, rejects it if empty, hides the keyboard and calls submit. submit disables
 * the button, shows a progress dialog and posts the content with the token, user id, app version
 * and a device description. The callback first undoes the dialog and the disabled button, then
 * finishes on success, sends the user to login on status 2, or shows an error.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * BUG反馈：提交问题描述，同时带上应用版本和机型
 */
@ContentView(R.layout.activity_bug_add)
public class BugAddActivity extends BaseActivity {
    /** 意见反馈接口 +auth,content,version,device */
    public static final String FEEDBACK = ApiUrl.SERVER + "/express/feedback";

    @ViewInject(R.id.bugAdd_content_ET)
    private EditText contentET;
    @ViewInject(R.id.bugAdd_count_TV)
    private TextView countTV;
    @ViewInject(R.id.bugAdd_submit_BT)
    private Button submitBT;

    @Override
    protected void initHead() {
        TAG = "BUG反馈界面";
        setTitle("BUG反馈");
    }

    @Override
    protected void initView() {
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the untrimmed length against 500. This code only displays the
                // 500; it does not cut the text.
                countTV.setText(s.length() + "/500");
            }
        });
    }

    @Event(R.id.bugAdd_submit_BT)
    private void onSubmitClick(View view) {
        // Trimming makes text of only spaces count as empty, so it is refused with a hint.
        String content = contentET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.showShort(this, "请输入反馈内容");
            return;
        }
        hideKeyboard();
        submit(content);
    }

    private void submit(String content) {
        // The button stays disabled while the request runs, so one tap sends one report.
        submitBT.setEnabled(false);
        // The progress dialog cannot be cancelled, so it stays up until the callback calls
        // dialogDismiss.
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(FEEDBACK);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("content", content);
        params.addBodyParameter("version", AppCommon.getInstance().getAppVersion());
        // The device string is the manufacturer, a space, the model, " Android ", and the release
        // number, all from android.os.Build.
        params.addBodyParameter("device", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + " Android " + android.os.Build.VERSION.RELEASE);
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // The dialog is dismissed and the button is re-enabled before the status is
                // checked, so every outcome leaves the form usable again.
                dialogDismiss(sweetAlertDialog);
                submitBT.setEnabled(true);
                if (appResponse.getStatus() == 1) {
                    Toast.showLong(BugAddActivity.this, "感谢您的反馈");
                    finish();
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    // A generic failure text is shown when the server gives no message.
                    errorDialog(TextUtils.isEmpty(appResponse.getMsg()) ? "提交失败，请稍后再试" : appResponse.getMsg());
                }
            }
        });
    }
}
