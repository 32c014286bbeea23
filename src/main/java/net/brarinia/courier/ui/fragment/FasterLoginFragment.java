/*
 * Quick login or registration page that asks for a mobile number. setTextPolicy must be called
 * with "registered" or "Login" before the view is built, because initLayout switches on that
 * string, and a null value throws NullPointerException. Input gets the same 3-4-4 grouping and
 * validation as the change-mobile page. Next stores the number for getUserName, hands it to
 * OnGetSMSCodeListener and starts loading, and hiding the fragment stops loading. The policy text
 * link opens WebActivity with Constant.WebUrl.LEGAL.
 */
package net.brarinia.courier.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.BaseUtils;
import kelvin.views.SubmitButton;

import net.brarinia.courier.common.Constant;
import net.brarinia.courier.ui.activity.WebActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 快捷登录页面
 */
@ContentView(R.layout.fragment_faster_login)
public class FasterLoginFragment extends BaseFragment {

    @ViewInject(R.id.fragment_faster_login_hint)
    private TextView fragmentFasterLoginHint;//快捷登录提示
    @ViewInject(R.id.fragment_faster_login_username)
    private EditText fragmentFasterLoginUsername;//输入用户名
    @ViewInject(R.id.fragment_faster_login_next)
    private SubmitButton fragmentFasterLoginNext;//下一步
    @ViewInject(R.id.fragment_faster_login_privacy_policy)
    private TextView fragmentFasterLoginPrivacyPolicy;//隐私权政策

    private OnGetSMSCodeListener onGetSMSCodeListener;
    private String username;//用户名
    /**
     * Read only in initLayout; any value other than "registered" or "Login" leaves the policy text
     * empty.
     */
    private String policy;//隐私权描述类型
    /**
     * Stored so that a showHint call made before the views are injected still takes effect in
     * initLayout.
     */
    private boolean isShow;//快捷登录的提示信息是否显示

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initLayout() {

        String hint = "";
        switch (policy){
            case "registered":
                //注册
                hint = getResources().getString(R.string.fast_registered_privacy_policy);
                break;
            case "Login":
                //登录
                hint = getResources().getString(R.string.fast_login_privacy_policy);
                break;
        }

        Spanned spanned;
        // Html.fromHtml(String) is deprecated from API 24 (N), so the mode flag variant is used
        // there and the old one below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(hint, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(hint);
        }

        fragmentFasterLoginPrivacyPolicy.setText(spanned);

        fragmentFasterLoginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence == null || charSequence.length() == 0)
                    return;
                StringBuilder sb = new StringBuilder();
                // Same grouping as typed: "13812345678" becomes "138 1234 5678", with spaces kept
                // only at input indexes 3 and 8.
                for (int i = 0; i < charSequence.length(); i++) {
                    if (i != 3 && i != 8 && charSequence.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(charSequence.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            if (sb.charAt(sb.length() - 1) == ' ') {
                                continue;
                            } else {
                                sb.insert(sb.length() - 1, ' ');
                                continue;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(sb.toString().trim())) {
                    // Only differing text is written back, since setText calls onTextChanged
                    // again; the cursor then goes to the end.
                    if (!sb.toString().equals(charSequence.toString())) {
                        fragmentFasterLoginUsername.setText(sb.toString());
                        fragmentFasterLoginUsername.setSelection(sb.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nub = editable.toString();
                // Next is enabled only when the text without blanks passes BaseUtils.isMobile.
                if (!TextUtils.isEmpty(nub) && BaseUtils.isMobile(BaseUtils.replaceBlank(nub))) {
                    fragmentFasterLoginNext.setEnabled(true);
                } else {
                    fragmentFasterLoginNext.setEnabled(false);
                }
            }
        });
        fragmentFasterLoginHint.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    public void setOnGetSMSCodeListener(OnGetSMSCodeListener onGetSMSCodeListener){
        this.onGetSMSCodeListener = onGetSMSCodeListener;
    }


    @Event({R.id.fragment_faster_login_next,
            R.id.fragment_faster_login_privacy_policy})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_faster_login_next:
                //下一步
                username = BaseUtils.replaceBlank(fragmentFasterLoginUsername.getText().toString().trim());
                if (!TextUtils.isEmpty(username)) {
                    if (onGetSMSCodeListener != null) {
                        onGetSMSCodeListener.onGetSMSCode(username);
                        loding(true);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.error_input_moble), Toast.LENGTH_SHORT).show();
                    // Returns with no number reported and no loading started.
                    return;
                }
                break;
            case R.id.fragment_faster_login_privacy_policy:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", Constant.WebUrl.LEGAL);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取输入的手机号码
     */
    public interface OnGetSMSCodeListener {
        void onGetSMSCode(String moble);
    }

    //加载动画
    public void loding(boolean loading) {
        if (loading) {
            fragmentFasterLoginNext.startLoding();
        } else {
            fragmentFasterLoginNext.stopLoding();
        }
    }

    /**
     * 获取输入的手机号码
     */
    public String getUserName() {
        // Null until Next has been tapped with non-empty input.
        return username;
    }

    /**
     * 是否显示快捷登录界面提示
     */
    public void showHint(boolean show){
        isShow = show;
        // The view may not be injected yet; then only the flag is kept and initLayout applies it.
        if(fragmentFasterLoginHint != null){
            fragmentFasterLoginHint.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }

    /**
     * 设置隐私权描述
     */
    public void setTextPolicy(String policy){
        this.policy = policy;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops the loading animation when the page is hidden, so it is not still running when
        // shown again.
        if (hidden){
            if(fragmentFasterLoginNext != null){
                fragmentFasterLoginNext.stopLoding();
            }
        }
    }
}
