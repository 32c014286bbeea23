/*
 * Collects a payment code through a CodeView in one of two modes. In SETTING mode the code must be
 * entered twice and match before the listener receives it; in INPUT mode every completed entry
 * goes straight to the listener. afresh resets the entry progress, the hint and the
 * forgot-password link, and it is called from setPaymentCodeType and initLayout. Its null checks
 * let the type be set before the views are injected. The listener is called without a null check,
 * so it has to be set before the first code is completed.
 */
package net.brarinia.courier.ui.fragment.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.Toast;
import kelvin.views.CodeView;

import net.brarinia.courier.ui.activity.real.SetPaymentCodeActivity;
import net.brarinia.courier.ui.fragment.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_payment_code)
public class PaymentCodeFragment extends BaseFragment {

    /**
     * In SETTING mode, true while waiting for the first entry and false while waiting for the
     * confirmation.
     */
    private boolean isFirst = true;
    private int paymentCodeType = PaymentCodeType.SETTING;

    @ViewInject(R.id.fragment_payment_code_cv1)
    private CodeView fragment_payment_code_cv;
    @ViewInject(R.id.fragment_payment_code_hint)
    private TextView fragment_payment_code_hint;
    @ViewInject(R.id.fragment_payment_code_forget_pwd_tv)
    private TextView tvForgetPwd;

    private OnPaymentCodeListener mPaymentCodeListener;
    /**
     * The first entry in SETTING mode, kept so the confirmation can be compared with it.
     */
    private String firstInput;

    public interface OnPaymentCodeListener {
        void OnPaymentCodeNext(String code);
    }

    public static class PaymentCodeType {
        public static final int SETTING = 0;
        public static final int INPUT = 1;
    }

    /**
     * Changing the type resets the hint and clears any partly entered code at once.
     */
    public void setPaymentCodeType(int paymentCodeType) {
        this.paymentCodeType = paymentCodeType;
        afresh();
    }

    public void setOnPaymentCodeListener(OnPaymentCodeListener mPaymentCodeListener) {
        this.mPaymentCodeListener = mPaymentCodeListener;
    }

    @Override
    protected void initVariable() {
    }

    @Event(value = R.id.fragment_payment_code_forget_pwd_tv)
    private void forgerPwd(View view) {
        // The link that leads here is visible only in INPUT mode, as afresh sets it.
        startActivity(new Intent(context, SetPaymentCodeActivity.class));
    }

    /**
     * afresh does not touch pwdNum, so the mismatch count carries over resets. firstInput is
     * overwritten by the next first entry.
     */
    public void afresh() {
        isFirst = true;
        if (fragment_payment_code_hint != null) {
            if (paymentCodeType == PaymentCodeType.INPUT) {
                fragment_payment_code_hint.setText(getResources().getString(R.string.hint_input_payment_code));
                tvForgetPwd.setVisibility(View.VISIBLE);
            } else {
                fragment_payment_code_hint.setText(getResources().getString(R.string.hint_set_payment_code));
                tvForgetPwd.setVisibility(View.GONE);
            }
        }
        if (fragment_payment_code_cv != null) {
            fragment_payment_code_cv.setCurrentNumber("");
        }
    }


    /**
     * Counts mismatched confirmations in SETTING mode; it is reset only when the limit below is
     * hit.
     */
    int pwdNum = 0;

    @Override
    protected void initLayout() {
        afresh();

        if (fragment_payment_code_cv != null) {
            fragment_payment_code_cv.addOnTextChangeListener(new CodeView.OnTextChangeListener() {
                @Override
                public void OnTextChange(String code) {
                    int currentNum = fragment_payment_code_cv.getCurrentCount();
                    // The handler acts only when the code is non-empty and its length equals
                    // getCurrentCount(); all other changes are ignored.
                    if (!TextUtils.isEmpty(code) && currentNum == code.length()) {
                        switch (paymentCodeType) {
                            case PaymentCodeType.SETTING: {
                                if (isFirst)
                                {
                                    isFirst = false;
                                    firstInput = code;
                                    fragment_payment_code_hint.setText(getResources().getString(R.string.hint_set_payment_code_again));
                                    fragment_payment_code_cv.setCurrentNumber("");
                                } else {
                                    if (firstInput.equals(code)) {
                                        mPaymentCodeListener.OnPaymentCodeNext(code);
                                    } else {
                                        // With pwdNum starting at 0, mismatches one to four each
                                        // add one and clear the view for another try. The fifth,
                                        // when pwdNum is already 4, goes to the reset branch
                                        // instead.
                                        if(pwdNum<4){
                                            pwdNum++;
                                            fragment_payment_code_cv.setCurrentNumber("");
                                            Toast.showShort(getActivity(), "两次输入支付密码不一致");
                                        }else{
                                            // too many mismatches: start setting over
                                            pwdNum=0;
                                            firstInput=null;
                                            isFirst=true;
                                            fragment_payment_code_cv.setCurrentNumber("");
                                            fragment_payment_code_hint.setText(getResources().getString(R.string
                                                    .hint_set_payment_code));
                                            Toast.showShort(getActivity(), "支付密码验证次数超过限制,请重新设置.");

                                        }
                                    }
                                }
                                break;
                            }
                            case PaymentCodeType.INPUT: {
                                // INPUT mode does no check here and passes every completed code to
                                // the listener.
                                mPaymentCodeListener.OnPaymentCodeNext(code);
                                break;
                            }
                            default: {
                            }
                        }
                    }
                }
            });
        }
    }
}
