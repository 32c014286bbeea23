/*
 * Password step of a multi-step form: a text field with a show/hide toggle and a next button that
 * is enabled once at least six characters are typed. Clicking next passes the trimmed password to
 * the registered listener and puts the button into its loading state. That state ends through
 * loding(false) or when the fragment is hidden. setPasswordNext stores a custom button label and
 * reruns initLayout so the label is applied if the views already exist.
 */
package net.brarinia.courier.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.SubmitButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_set_password)
public class SetPasswordFragment extends BaseFragment {

    @ViewInject(R.id.fragment_set_password)
    private EditText edtSetPassword;
    @ViewInject(R.id.fragment_set_password_next)
    private SubmitButton fragmentSetPasswordNext;
    @ViewInject(R.id.fragment_set_password_show)
    private ImageView fragmentSetPasswordShow;

    //是否显示密码,默认不显示
    private boolean showPassword = false;
    /**
     * Receives the password on next; with no listener set, the next click does nothing.
     */
    private onSetPasswordListener listener;
    private String passwordNext;

    @Override
    protected void initVariable() {
    }

    public void setOnSetPasswordClickListener(onSetPasswordListener listener) {
        this.listener = listener;
    }

    public void setPasswordNext(String passwordNext) {
        this.passwordNext = passwordNext;
        // Before the views are injected they are null, so this only stores the label and
        // initLayout applies it later.
        initLayout();
    }

    @Override
    protected void initLayout() {
        // The null checks allow this method to run from setPasswordNext before view injection has
        // happened.
        if (edtSetPassword != null) {
            edtSetPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Counts the untrimmed text: "abc12" keeps the button off and "abc123" turns
                    // it on. Six spaces also turn it on, but the trimmed check on click then
                    // rejects them with a toast.
                    if (!TextUtils.isEmpty(s.toString()) && s.length() >= 6)
                        fragmentSetPasswordNext.setEnabled(true);
                    else
                        fragmentSetPasswordNext.setEnabled(false);
                }
            });
        }
        if (!TextUtils.isEmpty(passwordNext) && fragmentSetPasswordNext != null) {
            fragmentSetPasswordNext.setText(passwordNext);
        }
    }

    // 点击事件
    @Event({R.id.fragment_set_password_next, R.id.fragment_set_password_show})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_set_password_show://显示密码
                // The flag is read before it is flipped below, so the test is negated to act on
                // the state this click asks for.
                if (!showPassword) {
                    //显示密码
                    edtSetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // The image is switched together with the transformation so the icon matches
                    // what the field now shows.
                    fragmentSetPasswordShow.setImageResource(R.mipmap.ico_show);
                } else {
                    //隐藏密码
                    edtSetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    fragmentSetPasswordShow.setImageResource(R.mipmap.ico_hied);
                }
                //刷新输入框
                edtSetPassword.postInvalidate();
                //取反
                showPassword = !showPassword;
                break;

            case R.id.fragment_set_password_next:// 下一步
                if (listener != null) {
                    // Trimming happens here and not in the watcher, so leading and trailing spaces
                    // are never sent to the listener.
                    String password = edtSetPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(context, getResources().getString(R.string.error_input_password), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //传递密码给监听者
                    listener.onSetPasswordClickListener(password);
                    // Loading starts only after the listener is called and is never stopped here;
                    // the caller must call loding(false).
                    loding(true);
                }
                break;
            default:
                    break;
        }
    }

    public interface onSetPasswordListener {
        void onSetPasswordClickListener(String password);
    }

    /**
     * Requires the button to be injected; calling it before the view exists throws
     * NullPointerException.
     */
    public void loding(boolean b) {
        if (b)
            fragmentSetPasswordNext.startLoding();
        else
            fragmentSetPasswordNext.stopLoding();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the step cancels a spinner that would otherwise still be running when the
            // step is shown again.
            if (fragmentSetPasswordNext != null) {
                fragmentSetPasswordNext.stopLoding();
            }
        }
    }
}
