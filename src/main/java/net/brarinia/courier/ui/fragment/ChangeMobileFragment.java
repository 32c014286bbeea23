/*
 * Collects a new mobile number. A TextWatcher regroups the digits 3-4-4 with spaces while typing
 * and enables Next only when the text without blanks passes BaseUtils.isMobile. Tapping Next
 * strips blanks, passes the number to the listener given to setOnChangeMobileListener and starts
 * the button's loading animation, which loding(false) stops.
 */
package net.brarinia.courier.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.BaseUtils;
import kelvin.views.SubmitButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改手机号码界面，获取输入的手机号码
 */

@ContentView(R.layout.fragment_change_mobile)
public class ChangeMobileFragment extends BaseFragment {


    @ViewInject(R.id.fragment_change_mobile)
    private EditText fragmentChangeMobile;//输入手机号码视图
    @ViewInject(R.id.fragment_change_mobile_next)
    private SubmitButton fragmentChangeMobileNext;//下一步按钮

    /**
     * Optional; while null, tapping Next neither reports the number nor starts loading.
     */
    private OnChangeMobileListener onChangeMobileListener;

    public void setOnChangeMobileListener(OnChangeMobileListener onChangeMobileListener) {
        this.onChangeMobileListener = onChangeMobileListener;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initLayout() {
        //按 3-4-4 格式化手机号码
        fragmentChangeMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Empty text returns at once; the setText call below re-enters this method, and
                // the loop ends once the text already matches its formatted form.
                if (charSequence == null || charSequence.length() == 0)
                    return;
                StringBuilder sb = new StringBuilder();

                // Spaces are kept only at input indexes 3 and 8; when the builder reaches length 4
                // or 9 and its last char is not a space, a space goes in before that char.
                // Example: "13812345678" gives "138 1" after the fourth digit, "138 1234 5" after
                // the eighth, then "138 1234 5678".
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
                    // Rewrites only when the result differs, which stops the recursion; the cursor
                    // is moved to the end of the new text.
                    if (!sb.toString().equals(charSequence.toString())) {
                        fragmentChangeMobile.setText(sb.toString());
                        fragmentChangeMobile.setSelection(sb.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nub = editable.toString();
                // The check runs on the text with blanks removed, so the inserted spaces do not
                // make a valid number fail.
                if (!TextUtils.isEmpty(nub) && BaseUtils.isMobile(BaseUtils.replaceBlank(nub))) {
                    fragmentChangeMobileNext.setEnabled(true);
                } else {
                    fragmentChangeMobileNext.setEnabled(false);
                }
            }
        });


    }

    @Event(R.id.fragment_change_mobile_next)
    private void onViewClick(View view) {

        String moble = BaseUtils.replaceBlank(fragmentChangeMobile.getText().toString().trim());
        if (!TextUtils.isEmpty(moble)) {
            if (onChangeMobileListener != null) {
                onChangeMobileListener.onChangeMobileNext(moble);
                // Loading starts only after the listener got the number and keeps running until
                // loding(false) is called.
                loding(true);
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_input_moble), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取输入的手机号码
     */
    public interface OnChangeMobileListener {
        /**
         * Receives the number with blanks removed.
         */
        void onChangeMobileNext(String moble);
    }

    //加载动画
    public void loding(boolean loading) {
        if (loading) {
            fragmentChangeMobileNext.startLoding();
        } else {
            fragmentChangeMobileNext.stopLoding();
        }
    }

}
