/*
 * Collects feedback text and sends it through FeedbackPresenter, which reports back through the
 * FeedbackView methods feedbackSuccess and fail. The submit button stays disabled until the
 * trimmed text is at least 10 characters long. The click handler checks the same rule again before
 * calling the presenter. Success shows the returned message and closes the screen.
 */
package net.brarinia.courier.ui.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Toast;
import kelvin.views.SubmitButton;

import net.brarinia.courier.presenter.FeedbackPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.view.FeedbackView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_feedback)
public class FeedbackActivity extends BaseActivity implements FeedbackView {

    @ViewInject(R.id.feedback_content_ET)
    private EditText contentET;

    @ViewInject(R.id.feedback_submit_SBT)
    private SubmitButton submitSBT;

    private FeedbackPresenter presenter;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "问题反馈界面";
    }

    /**
     * Trimmed text, updated by the watcher on every edit and re-read on submit.
     */
    private String content; //需要上传的反馈内容

    @Override
    protected void initVariable() {
        presenter = new FeedbackPresenter(this);


        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = s.toString().trim();
                // length() > 9 means at least 10 characters after trimming, e.g. "  short text "
                // trims to 10 characters and enables the button.
                submitSBT.setEnabled(!TextUtils.isEmpty(content) && content.length() > 9);
                submitSBT.invalidate();

            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleName("问题反馈");
        // Starts disabled because the watcher runs only after the first edit.
        submitSBT.setEnabled(false);
    }


    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit_SBT:
                // Re-reads the field and repeats the 10-character rule, so a click never sends
                // shorter text.
                content = contentET.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && content.length() > 9) {
                    presenter.feedback(content);
                } else {
                    Toast.showLong(context, "请输入不少于10个字的描述");
                }
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    @Override
    public void feedbackSuccess(String msg) {
        Toast.showShort(context, msg);
        // Closes this screen through ActivityStackManager after a successful submit.
        ActivityStackManager.getInstance().killActivity(this);
    }

    /**
     * 反馈失败,提示
     * @param code 错误码
     * @param errorText 错误描述文字
     */
    @Override
    public void fail(int code, String errorText) {
        // An empty error text shows no toast; code is not used here.
        if (!TextUtils.isEmpty(errorText)) {
            Toast.showShort(context, errorText);
        }
    }
}
