/*
 * Walks the signed-in user through changing the account's phone number in three fragment steps:
 * confirm a code sent to the current phone, enter the new number, then confirm a code sent to that
 * new number. Each step's listener issues a DataCenter request, and the matching EventBus handler
 * moves on to the next step. The code from the first step is held in mVerificationCode and sent
 * again with the new number and its code in the final changeMobile call. One countdown timer
 * serves both code fragments. It is resumed at start from the send time cached under "SMSTime" and
 * restarted after each successful code request.
 */
package net.brarinia.courier.ui.activity.mobile;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import kelvin.framework.utils.ActivityStackManager;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.ChangeMobileEvent;
import net.brarinia.courier.event.GetSMSCodeEvent;
import net.brarinia.courier.event.VerifySMSEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.ChangeMobileFragment;
import net.brarinia.courier.ui.fragment.VerificationCodeFragment;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.MyStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_change_mobile)
public class ChangeMobileActivity extends BaseActivity {

    @ViewInject(R.id.layout_change_mobile)
    private LinearLayout layoutChangeMobile;

    private ArrayList<Fragment> fragments;
    private ChangeMobileFragment changeMobileFragment;
    private VerificationCodeFragment verificationCodeFragment;
    /**
     * Second instance of the code fragment, used for the new number; the first instance serves the
     * current number.
     */
    private VerificationCodeFragment verificationCodeFragmentNew;
    private int oldIndex = -1;
    /**
     * Single countdown whose ticks go to whichever code fragment belongs to the current step.
     */
    private MyCountDownTimer timer;
    /**
     * Code confirmed for the current phone, needed later by changeMobile.
     */
    private String mVerificationCode;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        UserDetailBean detailBean = DataCenter.getUser(false);
        verificationCodeFragment = new VerificationCodeFragment();
        changeMobileFragment = new ChangeMobileFragment();
        verificationCodeFragmentNew = new VerificationCodeFragment();
        verificationCodeFragment.setUsername(detailBean.getPhone());
        verificationCodeFragment.setOnSendVerificationCodeListener(new VerificationCodeFragment.OnSendVerificationCodeListener() {
            @Override
            public void sendVerificationCode(String username) {
                // A null number is passed for the step that verifies the current phone, unlike the
                // new-number requests below, which pass the number.
                DataCenter.getSMSCodeSign(Constant.SMSType.CHANGE_MOBILE, null);
            }

            @Override
            public void verificationCodeNext(String username, String verificationCode) {
                mVerificationCode = verificationCode;
                DataCenter.verifySMSSign(verificationCode, Constant.SMSType.CHANGE_MOBILE);
            }
        });

        changeMobileFragment.setOnChangeMobileListener(new ChangeMobileFragment.OnChangeMobileListener() {

            @Override
            public void onChangeMobileNext(String mobile) {
                // The new number is handed to the third fragment before the request, so it is
                // already in place when a successful code event switches to that step.
                verificationCodeFragmentNew.setUsername(mobile);
                DataCenter.getSMSCodeSign(Constant.SMSType.CHANGE_MOBILE, mobile);
            }
        });

        verificationCodeFragmentNew.setOnSendVerificationCodeListener(new VerificationCodeFragment.OnSendVerificationCodeListener() {
            @Override
            public void sendVerificationCode(String username) {
                DataCenter.getSMSCodeSign(Constant.SMSType.CHANGE_MOBILE, username);
            }

            @Override
            public void verificationCodeNext(String username, String verificationCode) {
                // Sends the first step's code together with the new number and the code sent to
                // it.
                DataCenter.changeMobile(mVerificationCode, username, verificationCode);
            }
        });

        fragments = new ArrayList<>();
        fragments.add(verificationCodeFragment);
        fragments.add(changeMobileFragment);
        fragments.add(verificationCodeFragmentNew);
        showFragment(0);
        // Resumes a countdown started before this screen opened. For a code sent 20000 ms ago,
        // newTime is 60000 - 20000 = 40000 and the timer runs 40050 ms. A cached 0 or a send more
        // than a minute ago gives a negative value and no timer.
        long oldTime = CacheUtils.getInstance().getLong("SMSTime", 0);
        long newTime = (60000 - (System.currentTimeMillis() - oldTime));
        if (timer != null) {
            timer.cancel();
        }
        if (newTime > 0) {
            timer = new MyCountDownTimer(newTime + 50, 1000);
            timer.start();
        }
    }

    private class MyCountDownTimer extends CountDownTimer {

        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Step 0 shows the time on the current-phone fragment and any other step on the
            // new-number fragment, and only while that fragment is visible.
            if (oldIndex == 0) {
                if (verificationCodeFragment != null && !verificationCodeFragment.isHidden()) {
                    verificationCodeFragment.time((int) millisUntilFinished / 1000);
                }
            } else {
                if (verificationCodeFragmentNew != null && !verificationCodeFragmentNew.isHidden()) {
                    verificationCodeFragmentNew.time((int) millisUntilFinished / 1000);
                }
            }
        }

        @Override
        public void onFinish() {
            if (oldIndex == 0) {
                if (verificationCodeFragment != null && !verificationCodeFragment.isHidden()) {
                    verificationCodeFragment.time(0);
                }
            } else {
                if (verificationCodeFragmentNew != null && !verificationCodeFragmentNew.isHidden()) {
                    verificationCodeFragmentNew.time(0);
                }
            }
        }
    }

    @Override
    protected void initLayout() {
        setTitle(getResources().getString(R.string.Change_mobile_number));
        setBackLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHideSoftInput(v,false);
                // Clearing the cached send time means the next visit to the previous screen
                // requests a fresh code instead of reusing this countdown.
                CacheUtils.getInstance().putLong("SMSTime", 0);
                ActivityStackManager.getInstance().killActivity(ChangeMobileActivity.class);
            }
        });
    }

    private void showFragment(int index) {
        if (!fragments.get(index).isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.act_change_mobile, fragments.get(index)).commit();
        }
        if (oldIndex == -1) {
            getFragmentManager().beginTransaction().show(fragments.get(index)).commit();
        } else {
            getFragmentManager().beginTransaction().hide(fragments.get(oldIndex)).show(fragments.get(index)).commit();
        }
        oldIndex = index;
    }

    @Subscribe
    public void getSMSCodeCallBack(GetSMSCodeEvent event) {
        if (event.succeed) {
            // Moving to step 2 happens only from step 1, so a resend on a code page does not
            // change the step. Every successful send restarts a full 60050 ms countdown.
            if (oldIndex == 1) {
                showFragment(2);
            }
            if (timer != null) {
                timer.cancel();
            }
            timer = new MyCountDownTimer(60050, 1000);
            timer.start();
        }
        if (changeMobileFragment != null) {
            changeMobileFragment.loding(false);
        }
    }

    @Subscribe
    public void changeMobileCallBack(ChangeMobileEvent event) {
        // Loading is cleared before the result is checked, so a failed change leaves the form
        // usable.
        verificationCodeFragmentNew.loding(false);
        if (event.succeed) {
            toggleHideSoftInput(layoutChangeMobile,false);
            // Closes the screen that opened this one as well, so a completed change returns past
            // both.
            ActivityStackManager.getInstance().killActivity(ChangePhoneActivity.class);
            ActivityStackManager.getInstance().killActivity(this);
            MyStatistics.addCountEvent("Zl-ZiLiaoXiuGai", "手机修改");
        }
    }

    @Override
    protected void onDestroy() {
        // The timer may be null if no code was recent when the screen opened and none has been
        // sent since.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Subscribe
    public void VerifySMSCallBack(VerifySMSEvent event) {
        if(event.succeed){
            showFragment(1);
        }
        verificationCodeFragment.loding(false);
    }
}
