/*
 * Runs a three-step flow for setting a payment password: ID card entry, SMS code check, then the
 * new payment code, each step a fragment in one container. Fragment listeners call back into this
 * activity, which sends requests through DataCenter. The results return as EventBus events to the
 * @Subscribe methods, which move to the next step. oldIndex tracks the visible fragment and drives
 * both showFragment and the back button. A 60-second CountDownTimer, started after a successful
 * SMS request, paces resending; isRuning stops a running countdown from triggering a second
 * request.
 */
package net.brarinia.courier.ui.activity.real;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.GetSMSCodeEvent;
import net.brarinia.courier.event.SetPaymentCodeEvent;
import net.brarinia.courier.event.VerifySMSEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.VerificationCodeFragment;
import net.brarinia.courier.ui.fragment.payment.IdCardCertificationFragment;
import net.brarinia.courier.ui.fragment.payment.PaymentCodeFragment;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.MyStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_set_payment_code)
public class SetPaymentCodeActivity extends BaseActivity implements IdCardCertificationFragment.OnIDCardCertificationListener, VerificationCodeFragment.OnSendVerificationCodeListener, PaymentCodeFragment.OnPaymentCodeListener {

    private String verificationCode;
    private UserDetailBean user;
    private ArrayList<Fragment> fragments;
    /**
     * -1 means no fragment has been shown yet; otherwise the index of the visible step (0 ID card,
     * 1 SMS code, 2 payment code).
     */
    private int oldIndex = -1;
    private VerificationCodeFragment verificationCodeFragment;
    private PaymentCodeFragment setPaymentCodeFragment;
    private String mUsername;
    private String mCardNumber;
    private CountDownTimer timer;
    /**
     * Set on every tick and cleared on finish or on a failed SMS request;
     * OnIDCardCertificationNext reads it to decide whether to request a new code.
     */
    private boolean isRuning;

    @Override
    protected void initVariable() {
        user = DataCenter.getUser(false);

        // 60100 ms rather than 60000 keeps the first whole-second value at 60: the first tick
        // reads about 60100, and 60100 / 1000 = 60.
        timer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isRuning = true;
                // The cast applies to millisUntilFinished before the division, so the seconds are
                // truncated, e.g. 45999 ms shows as 45.
                verificationCodeFragment.time((int) millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                isRuning = false;
                verificationCodeFragment.time(0);

            }
        };
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout() {
        setTitle(getResources().getString(R.string.set_payment_code));
        setBackLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first step, back leaves the activity; on later steps it goes back one
                // fragment, e.g. from step 2 to step 1, without a new request.
                if (oldIndex == 0) {
                    onBackPressed();
                } else {
                    showFragment(oldIndex - 1);
                }
            }
        });
        fragments = new ArrayList<>();

        IdCardCertificationFragment idCardCertificationFragment = new IdCardCertificationFragment();
        verificationCodeFragment = new VerificationCodeFragment();
        setPaymentCodeFragment = new PaymentCodeFragment();
        setPaymentCodeFragment.setOnPaymentCodeListener(this);

        idCardCertificationFragment.setOnIDCardCertificationListener(this);
        verificationCodeFragment.setOnSendVerificationCodeListener(this);
        fragments.add(idCardCertificationFragment);
        fragments.add(verificationCodeFragment);
        // The order of these adds fixes the indexes 0, 1 and 2 used by showFragment throughout.
        fragments.add(setPaymentCodeFragment);


        showFragment(0);
    }


    private void showFragment(int index) {

        // Added only the first time it is shown; afterwards it stays attached and is only hidden
        // or shown, so its entered input is kept.
        if (!fragments.get(index).isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.act_set_payment_code_FL, fragments.get(index)).commit();
        }

        // With no previous fragment there is nothing to hide.
        if (oldIndex == -1) {
            getFragmentManager().beginTransaction().show(fragments.get(index)).commit();
        } else {
            getFragmentManager().beginTransaction().hide(fragments.get(oldIndex)).show(fragments.get(index)).commit();
        }

        oldIndex = index;
    }


    @Override
    public void OnIDCardCertificationNext(String idCardNumber) {
        this.mCardNumber = idCardNumber;
        // A new SMS code is requested only when no countdown is running; the step change then
        // waits for getSMSCodeEventCallBack. With a countdown running, the code already sent still
        // applies and the screen moves straight to step 1.
        if (!isRuning) {
            // Cancelled before the new request so that the later start() begins a fresh 60-second
            // count.
            timer.cancel();
            sendVerificationCode(null);
        } else {
            showFragment(1);
        }
        verificationCodeFragment.setUsername(user.getUsername());
    }

    @Override
    public void sendVerificationCode(String phoneNumber) {
        // phoneNumber is not used; the request is tied to mCardNumber, so
        // OnIDCardCertificationNext must have run first.
        DataCenter.getSMSCodeSign(Constant.SMSType.SET_PAYMENT_CODE, mCardNumber);
    }

    @Override
    public void verificationCodeNext(String name, String verificationCode) {
        // Kept for OnPaymentCodeNext, which sends it together with the card number and the new
        // payment code.
        this.verificationCode = verificationCode;
        this.mUsername = name;
        DataCenter.verifySMSSign(verificationCode, Constant.SMSType.SET_PAYMENT_CODE);
    }

    @Override
    public void OnPaymentCodeNext(String paymentCode) {
        // Uses mCardNumber and verificationCode from the two earlier steps; the outcome arrives in
        // setPaymentCodeCallBack.
        DataCenter.setPaymentCode(mCardNumber, verificationCode, paymentCode);

    }


    @Subscribe
    public void getSMSCodeEventCallBack(GetSMSCodeEvent event) {
        if (event.succeed) {
            // The countdown starts only once the request succeeded; a failure clears isRuning so
            // the next ID-step submit asks again.
            timer.start();
            Log.d(TAG, "名字---" + mUsername);
            verificationCodeFragment.setUsername(user.getUsername());
            showFragment(1);
        } else {
            isRuning = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks that would otherwise keep calling into verificationCodeFragment after
        // the activity is destroyed.
        timer.cancel();
    }

    @Subscribe
    public void verifyVerificationCodeCallBack(VerifySMSEvent event) {
        if (event.succeed) {
            showFragment(2);
        }
        // The loading state is cleared whether verification passed or failed.
        if (verificationCodeFragment != null) {
            verificationCodeFragment.loding(false);
        }
    }

    @Subscribe
    public void setPaymentCodeCallBack(SetPaymentCodeEvent event) {
        if (event.isSucceed) {
            // Marks the cached user as having a payment password before the screen closes.
            user.setIs_paypwd(1);
            finish();
            MyStatistics.addCountEvent("Zx-WoDeQianBao","设置支付密码");
        } else {
            // On failure the payment-code fragment is told to start over so the user enters the
            // code again.
            setPaymentCodeFragment.afresh();
        }

    }
}
