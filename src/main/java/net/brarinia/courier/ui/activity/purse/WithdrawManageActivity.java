/*
 * Withdrawal settings hub showing whether a payment code is set, the bound Alipay account, and how
 * many bank cards are bound. Account ways are fetched in initVariable and again in every
 * onRestart, so returning from a settings page refreshes the summary. The result reaches refreshUI
 * through getAccountWaysCallBack. Alipay binding uses the same two steps as the withdrawal form:
 * authAlipay yields signStr, then authTaskAlipay(signStr) runs the authorization, and
 * getBindAlipayCallBack stores the bound account.
 */
package net.brarinia.courier.ui.activity.purse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.Alipay;
import net.brarinia.courier.bean.BankCard;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.bean.Ways;
import net.brarinia.courier.event.AuthAlipayEvent;
import net.brarinia.courier.event.BindAlipayEvent;
import net.brarinia.courier.event.GetAccountWaysEvent;
import net.brarinia.courier.presenter.AlipayPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.real.SetPaymentCodeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_withdraw_manage)
public class WithdrawManageActivity extends BaseActivity {

    @ViewInject(R.id.act_withdraw_manage_payment_code_tv)
    private TextView actWithdrawManagePaymentCodeTv;
    @ViewInject(R.id.act_withdraw_manage_alipay_tv)
    private TextView actWithdrawManageAlipayTv;
    @ViewInject(R.id.act_withdraw_manage_bank_card_tv)
    private TextView actWithdrawManageBankCardTv;

    private UserDetailBean user;
    private AlipayPresenter presenter;
    private Ways ways;
    private Alipay alipay;
    private BankCard mBankCard;
    /**
     * Last Alipay authorization string; kept so the next tap on the Alipay row can go straight to
     * authTaskAlipay.
     */
    private String signStr;
    /**
     * Starts at 0, so the bank card row reads as "bind a card" until account ways arrive.
     */
    private int cardNum;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initVariable() {
        user = DataCenter.getUser(false);
        presenter = new AlipayPresenter(this);
        presenter.accountWays();
    }

    @Override
    protected void initLayout() {
        setTitle(getResources().getString(R.string.withdraw_manage));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void refreshUI() {
        //刷新支付码设置状态
        if (user != null) {
            // A getIs_paypwd() of 0 means no payment code is set, so the row offers setting one
            // rather than changing it.
            if (user.getIs_paypwd() == 0) {
                actWithdrawManagePaymentCodeTv.setText(getResources().getString(R.string.set_payment_code));
            }else
                actWithdrawManagePaymentCodeTv.setText(getResources().getString(R.string.modify_payment_code));
        }
        //刷新支付宝账户
        if (ways != null) {
            // alipay is taken from ways only while still null. An account set by
            // getBindAlipayCallBack or a previous load is kept across later reloads.
            if (alipay == null) {
                alipay = ways.getAlipay();
            }
            if (alipay.getNick_name() != null) {
                actWithdrawManageAlipayTv.setText(TextUtils.isEmpty(alipay.getNick_name())
                        ? getResources().getString(R.string.alipay_account1) : alipay.getNick_name());
                presenter.authAlipay();
            } else {
                actWithdrawManageAlipayTv.setText(getResources().getString(R.string.no_alipay_account_is_bound));
            }
            //刷新银行卡信息
            ArrayList<BankCard> cardLists = ways.getCard_lists();
            if (cardLists != null && cardLists.size() > 0) {
                // Shows the count of cards. The default card, or else the first one, becomes
                // mBankCard, which only decides which page the bank card row opens.
                cardNum = cardLists.size();
                mBankCard = cardLists.get(0);
                for (int i = 0; i < cardLists.size(); i++) {
                    BankCard bankCard = cardLists.get(i);
                    if (bankCard.getIs_default() != 0) {
                        mBankCard = bankCard;
                        break;
                    }
                }
            } else {
                cardNum = 0;
                mBankCard = null;
            }
        }
        // Example: 3 cards show the bank_card_num text with 3; none shows the bind prompt.
        actWithdrawManageBankCardTv.setText(cardNum == 0 ? getResources().getString(R.string.click_bind_bank_card) :
                String.format(getResources().getString(R.string.bank_card_num), cardNum));
    }


    @Event({R.id.act_withdraw_manage_payment_code_ll, R.id.act_withdraw_manage_alipay_ll, R.id.act_withdraw_manage_bank_card_ll})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.act_withdraw_manage_payment_code_ll://支付码设置
                startActivity(new Intent(context, SetPaymentCodeActivity.class));
                break;
            case R.id.act_withdraw_manage_alipay_ll://支付宝
                // Same two-step binding as the withdrawal form, but with no loading dialog; a
                // bound account does nothing on tap.
                if (alipay != null && alipay.getNick_name() == null && TextUtils.isEmpty(signStr)) {
                    presenter.authAlipay();
                } else if (!TextUtils.isEmpty(signStr) && (alipay == null || alipay.getNick_name() == null))
                    presenter.authTaskAlipay(signStr);
                break;
            case R.id.act_withdraw_manage_bank_card_ll://银行卡
                // Neither page is opened for a result; onRestart reloads the ways, so changes show
                // when this screen returns.
                startActivity(mBankCard == null ? new Intent(context, AddBankCardActivity.class) : new Intent(context, BankCardManageActivity.class));
                break;
        }
    }

    /**
     * 获取账户提现渠道信息回调
     */
    @Subscribe
    public void getAccountWaysCallBack(GetAccountWaysEvent event) {
        // Each fresh load redraws every row, including the bank card count and default card.
        ways = event.ways;
        refreshUI();
    }

    /**
     * 生成支付宝授权信息回调
     */
    @Subscribe
    public void getAuthAlipayCallBack(AuthAlipayEvent event) {
        // Only kept for the next tap: refreshing here asked for a new string again while an
        // account was bound, without end.
        signStr = event.sign_str;
    }

    /**
     * 绑定支付宝回调
     */
    @Subscribe
    public void getBindAlipayCallBack(BindAlipayEvent event) {
        // refreshUI keeps this non-null value instead of reading the account from ways.
        alipay = event.data;
        refreshUI();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloaded so the payment code row changes after the user sets a code in
        // SetPaymentCodeActivity.
        user = DataCenter.getUser(false);
        presenter.accountWays();

    }
}
