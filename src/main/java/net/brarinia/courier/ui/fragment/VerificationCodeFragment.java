/*
 * Verification-code step: shows the formatted username, enables next once the CodeView holds at
 * least four characters, and runs a resend link whose text and clickability are driven from
 * outside through time(). Next passes the username and code to the listener and starts loading;
 * resend passes only the username; the hint opens a reused notice dialog. setUsername and
 * setNextText store their value and update the views at once when they exist, otherwise the setup
 * methods apply it. loding(false) also clears the entered code.
 */
package net.brarinia.courier.ui.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.CodeView;
import kelvin.views.SubmitButton;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.utils.Tools;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_verification_code)
public class VerificationCodeFragment extends BaseFragment {

    @ViewInject(R.id.fragment_verification_code_cv)
    private CodeView fragmentVerificationCodeCv;
    @ViewInject(R.id.fragment_verification_code_username)
    private TextView fragmentVerificationCodeUsername;
    @ViewInject(R.id.fragment_verification_code_resend)
    private TextView fragmentVerificationCodeResend;
    @ViewInject(R.id.fragment_verification_code_next)
    private SubmitButton fragmentVerificationCodeNext;

    private SweetAlertDialog dialog;
    /**
     * Handles both next and resend; with no listener set, those clicks do nothing.
     */
    private OnSendVerificationCodeListener listener;

    private String mUsername;
    private String nextText;

    public void setOnSendVerificationCodeListener(OnSendVerificationCodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initVariable() {
        // Applies a username that was set before the views existed.
        if (!TextUtils.isEmpty(mUsername)) {
            fragmentVerificationCodeUsername.setText(Tools.getInatance().segmentation4(mUsername));
        }
    }

    @Override
    protected void initLayout() {
        fragmentVerificationCodeCv.addOnTextChangeListener(new CodeView.OnTextChangeListener() {
            @Override
            public void OnTextChange(String s) {
                // "123" keeps next off and "1234" turns it on.
                if (!TextUtils.isEmpty(s) && s.length() >= 4) {
                    fragmentVerificationCodeNext.setEnabled(true);
                } else {
                    fragmentVerificationCodeNext.setEnabled(false);
                }
            }
        });
        // Applies a label given through setNextText before layout setup.
        if (!TextUtils.isEmpty(nextText)) {
            fragmentVerificationCodeNext.setText(nextText);
        }
    }

    // 控制重新发送验证码
    public void time(int time) {
        // Returns quietly when called before view injection.
        if(fragmentVerificationCodeResend == null) return;
        // time(30) shows "30S" in the division colour and blocks clicks; time(0) or any negative
        // value restores the orange resend text and makes it clickable again.
        if(time > 0) {
            fragmentVerificationCodeResend.setText(String.format("%sS", time + ""));
            fragmentVerificationCodeResend.setTextColor(ContextCompat.getColor(context, R.color.colorDivision));
            fragmentVerificationCodeResend.setClickable(false);
        } else {
            fragmentVerificationCodeResend.setText(context.getResources().getString(R.string.resend));
            fragmentVerificationCodeResend.setTextColor(ContextCompat.getColor(context, kelvin.framework.R.color.orange));
            fragmentVerificationCodeResend.setClickable(true);
        }
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
        if (fragmentVerificationCodeUsername != null) {
            fragmentVerificationCodeUsername.setText(Tools.getInatance().segmentation4(this.mUsername));
            // Clearing the code when the username changes stops a code typed for the previous
            // number from being submitted.
            fragmentVerificationCodeCv.setCurrentNumber("");
        }
    }

    public void setNextText(String nextText) {
        this.nextText = nextText;
        if (fragmentVerificationCodeNext != null) {
            fragmentVerificationCodeNext.setText(nextText);
        }
    }

    @Event({R.id.fragment_verification_code_resend,
            R.id.fragment_verification_code_next,
            R.id.fragment_verification_code_hint,})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_verification_code_resend://重新发送验证码
                if (listener != null) {
                    listener.sendVerificationCode(mUsername);
                }
                break;
            case R.id.fragment_verification_code_hint://提示发送验证码
                dialogShow();
                break;
            case R.id.fragment_verification_code_next://下一步
                if (listener != null) {
                    String code = fragmentVerificationCodeCv.getCurrentNumber();
                    if (!TextUtils.isEmpty(code)) {
                        // Loading starts before the callback, so a listener that answers at once
                        // can stop it with loding(false).
                        loding(true);
                        listener.verificationCodeNext(mUsername, code);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.error_input_verification_code), Toast.LENGTH_SHORT).show();
                        // Also clears the CodeView through loding, so the user starts the code
                        // again.
                        loding(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface OnSendVerificationCodeListener {
        void verificationCodeNext(String mUsername, String code);

        void sendVerificationCode(String userNmae);
    }

    public void loding(boolean b) {
        if (b)
            fragmentVerificationCodeNext.startLoding();
        else {
            fragmentVerificationCodeNext.stopLoding();
            // Clearing on stop means any failed attempt that ends loading makes the user type the
            // full code again.
            fragmentVerificationCodeCv.setCurrentNumber("");
        }
    }

    private void dialogShow() {
        // The dialog is built once and reused, and its texts and listener are set again on each
        // show.
        if (dialog == null) {
            dialog = new SweetAlertDialog(getActivity());
        }
        dialog.setContentText("短信会有延迟，稍等片刻 ")
                .setTitleText("")
                .setConfirmText("知道了")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setCancelable(true);
        dialog.show();
    }
}
