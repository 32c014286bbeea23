/*
 * Withdrawal form: shows the withdrawable balance, lets the user choose Alipay or a bank card,
 * validates the amount, then collects a payment code before submitting. The PurseInfo extra
 * supplies the balance, and presenter.accountWays() loads the Alipay account and card list into
 * ways. That result reaches refreshBankCard through getAccountWaysCallBack. isAlipay, alipay,
 * mBankCard and signStr are shared between the click handler, the event callbacks and
 * onActivityResult. Submission takes several steps: the confirm button opens PaymentCodeActivity,
 * its result (request 102) calls DataCenter.withdraw, and withdrawCallBack opens the success
 * screen.
 */
package net.brarinia.courier.ui.activity.purse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import kelvin.views.SubmitButton;
import kelvin.views.Toast;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.Alipay;
import net.brarinia.courier.bean.BankCard;
import net.brarinia.courier.bean.PurseInfo;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.bean.Ways;
import net.brarinia.courier.bean.Withdraw;
import net.brarinia.courier.event.AuthAlipayEvent;
import net.brarinia.courier.event.BindAlipayEvent;
import net.brarinia.courier.event.GetAccountWaysEvent;
import net.brarinia.courier.event.WithdrawEvent;
import net.brarinia.courier.presenter.AlipayPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.real.SetPaymentCodeActivity;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.MyStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请提现
 */
@ContentView(R.layout.act_withdraw)
public class WithdrawActivity extends BaseActivity {

    @ViewInject(R.id.act_withdraw_amount)
    private TextView actWithdrawAmount;

    @ViewInject(R.id.edt_withdraw_amount)
    private EditText edtWithDrawAmount;

    @ViewInject(R.id.act_withdraw_alipay_account)
    private TextView actWithdrawAlipayAccount;

    @ViewInject(R.id.act_withdraw_bank_card_tv)
    private TextView actWithdrawBankCardTv;

    @ViewInject(R.id.act_withdraw_alipay_select)
    private ImageView actWithdrawAlipaySelect;

    @ViewInject(R.id.actWithdraw_confirmWithdrawal_SBT)
    private SubmitButton confirmWithdrawalSBT;

    @ViewInject(R.id.act_withdraw_bank_card_select)
    private ImageView actWithdrawBankCardSelect;

    /**
     * False by default, so the bank card channel starts out selected.
     */
    private boolean isAlipay = false;
    private PurseInfo purseInfo;
    private Ways ways;
    private Alipay alipay;

    /**
     * The card a bank-card withdrawal goes to: the default card from refreshBankCard, or one
     * picked on the add or manage pages.
     */
    private BankCard mBankCard;
    private ArrayList<BankCard> cardLists;
    /**
     * signStr is the Alipay authorisation string from AuthAlipayEvent. cardNo is set only from
     * card-page results.
     */
    private String signStr,cardNo;
    private AlipayPresenter presenter;
    private UserDetailBean user;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "提现界面";
    }

    @Override
    protected void initVariable() {
        // The launching intent must carry extras with a serializable PurseInfo under "PurseInfo";
        // its getUsed() string is both the displayed and the maximum amount.
        purseInfo = (PurseInfo) getIntent().getExtras().getSerializable("PurseInfo");
        presenter = new AlipayPresenter(this);
        presenter.accountWays();
        // Read once here; the confirm branch checks getIs_paypwd() on this copy.
        user = DataCenter.getUser(false);
    }

    @Override
    protected void initLayout() {

        setTitleName("提现");
        edtWithDrawAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only while the field has text, so the confirm
                // handler always has something to parse.
                if (TextUtils.isEmpty(s.toString())) {
                    confirmWithdrawalSBT.setEnabled(false);
                } else
                    confirmWithdrawalSBT.setEnabled(true);
            }
        });
        refreshUI();
    }

    /**
     * 刷新可提现金额、支付宝账户及提现方式选择
     */
    public void refreshUI() {
        if (purseInfo != null) {
            // The balance string is inserted into the withdrawal_amount format resource as it
            // comes from the account.
            actWithdrawAmount.setText(String.format(
                    getResources().getString(R.string.withdrawal_amount),
                    purseInfo.getAccount().getUsed()));
        }

        // ways is null until getAccountWaysCallBack has run, so before that only the balance and
        // the channel icons are updated.
        if (ways != null) {
            alipay = ways.getAlipay();
            // A null nick name means no Alipay account is bound. A non-null but empty name still
            // counts as bound and shows the generic alipay_account1 label. For a bound account
            // authAlipay is requested, but getAuthAlipayCallBack then only stores the string.
            if (alipay.getNick_name() != null) {
                actWithdrawAlipayAccount.setText(TextUtils.isEmpty(alipay.getNick_name()) ? getResources().getString(R.string.alipay_account1):alipay.getNick_name());
                presenter.authAlipay();
            } else
                actWithdrawAlipayAccount.setText(getResources().getString(R.string.no_alipay_account_is_bound));
            cardLists = ways.getCard_lists();
        }

        // The icons mirror isAlipay, so the two channels always show as exclusive choices.
        if (isAlipay) {
            actWithdrawAlipaySelect.setImageResource(R.mipmap.ico_select);
            actWithdrawBankCardSelect.setImageResource(R.mipmap.ico_unselect);
        } else {
            actWithdrawAlipaySelect.setImageResource(R.mipmap.ico_unselect);
            actWithdrawBankCardSelect.setImageResource(R.mipmap.ico_select);
        }
    }

    /**
     * 刷新银行卡
     */
    public void refreshBankCard() {
        // Does what refreshUI does for Alipay, and also picks the card to withdraw to; it runs
        // each time account ways arrive.
        if (ways != null) {
            alipay = ways.getAlipay();
            if (alipay.getNick_name() != null) {
                actWithdrawAlipayAccount.setText(TextUtils.isEmpty(alipay.getNick_name()) ? getResources().getString(R.string.alipay_account1):alipay.getNick_name());
                presenter.authAlipay();
            } else
                actWithdrawAlipayAccount.setText(getResources().getString(R.string.no_alipay_account_is_bound));
            cardLists = ways.getCard_lists();
            // Picks the first card with a non-zero is_default, or else the first card. Example:
            // cards [A(0), B(1), C(1)] select B; [A(0), B(0)] select A.
            if (cardLists != null && cardLists.size() > 0) {
                mBankCard = cardLists.get(0);
                for (int i = 0; i < cardLists.size(); i++) {
                    BankCard bankCard = cardLists.get(i);
                    if (bankCard.getIs_default() != 0) {
                        mBankCard = bankCard;
                        break;
                    }
                }
            } else {
                actWithdrawBankCardTv.setText(getResources().getString(R.string.no_bank_card_is_bound));
                mBankCard = null;
            }
        }
        // Also runs when ways is null, so a card chosen earlier keeps its label.
        if (mBankCard != null) {
            String s = mBankCard.getCard_no();
            if (!TextUtils.isEmpty(s)) {
                // Shows only the last four digits. Example: a card number ending in 1234 is shown
                // as the card's selector name with "1234".
                s = s.substring(s.length() - 4, s.length());
                actWithdrawBankCardTv.setText(String.format(getResources().getString(R.string.format_card_number1), mBankCard.getSelectorName(), s));
            }
        }
    }

    @Event({R.id.act_withdraw_alipay_binding, R.id.act_withdraw_alipay, R.id.act_withdraw_all, R.id.act_withdraw_bank_card, R.id.act_withdraw_bank_card_manage, R.id.actWithdraw_confirmWithdrawal_SBT})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.act_withdraw_alipay_binding://绑定支付宝
                // Alipay binding takes two steps. With no account bound and no sign string yet, a
                // string is requested, and getAuthAlipayCallBack starts the authorization when it
                // arrives. If a string is already held and the account is still unbound,
                // authorization starts at once. With an account bound, nothing happens.
                if (alipay != null && alipay.getNick_name() == null && TextUtils.isEmpty(signStr)) {
                    showLoadingDialog();
                    presenter.authAlipay();
                } else if (!TextUtils.isEmpty(signStr) && (alipay == null || alipay.getNick_name() == null))
                    presenter.authTaskAlipay(signStr);
                break;
            case R.id.act_withdraw_alipay://选择支付宝提现
                isAlipay = true;
                refreshUI();
                break;
            case R.id.act_withdraw_all://全部提现
                if (purseInfo != null)
                    edtWithDrawAmount.setText(purseInfo.getAccount().getUsed());
                break;
            case R.id.act_withdraw_bank_card://银行卡提现
                isAlipay = false;
                refreshUI();
                break;
            case R.id.act_withdraw_bank_card_manage://添加或管理银行卡
                // With no card known, the add page opens as request 101. Otherwise the manage page
                // opens as request 201 with the current card number, and its result replaces
                // mBankCard.
                if (ways == null || mBankCard == null) {
                    startActivityForResult(new Intent(context, AddBankCardActivity.class), 101);
                } else {
                    Intent intent = new Intent(context, BankCardManageActivity.class);
                    intent.putExtra("addItemClick", true);
                    intent.putExtra("cardNum",mBankCard.getCard_no());
                    startActivityForResult(intent, 201);
                }
                break;
            case R.id.actWithdraw_confirmWithdrawal_SBT://提现申请
                // Both values are parsed as floats. Example: with a balance of "50.00", entering
                // 60 is rejected with a message naming 50.0, entering 0.5 fails the minimum of 1,
                // and entering 20 goes on to the payment code checks.
                float used_amount = Float.parseFloat(purseInfo.getAccount().getUsed());
                float amount = Float.parseFloat(edtWithDrawAmount.getText().toString().trim());
                if (amount < 1) {
                    Toast.makeText(context, getString(R.string.hint_withdrawal), 0).show();
                    return;
                } else if (amount > used_amount) {
                    Toast.makeText(context, "提现金额不能大于" + used_amount + "元", 0).show();
                    return;
                }
                // Without a payment code the user is sent to set one and no withdrawal starts. The
                // withdrawal has to be confirmed again afterwards.
                if (user.getIs_paypwd()== 0){
                    startActivity(new Intent(context, SetPaymentCodeActivity.class));
                }else if (isAlipay && (alipay == null || alipay.getNick_name() == null)) {
                    Toast.makeText(context, getResources().getString(R.string.no_alipay_account_is_bound), 0).show();
                    return;
                } else if (!isAlipay && mBankCard==null){
                    Toast.makeText(context, getResources().getString(R.string.no_bank_card_is_bound), 0).show();
                    return;
                }else
                    startActivityForResult(new Intent(context, PaymentCodeActivity.class), 102);
                break;
        }
    }

    /**
     * 获取账户提现渠道信息回调
     */
    @Subscribe
    public void getAccountWaysCallBack(GetAccountWaysEvent event) {
        // The list may have changed, so the card choice is recomputed from it.
        ways = event.ways;
        refreshBankCard();
    }

    /**
     * 生成支付宝授权信息回调
     */
    @Subscribe
    public void getAuthAlipayCallBack(AuthAlipayEvent event) {
        // Closes the dialog opened by the binding tap; the callback also runs for requests made by
        // refreshUI, which opened no dialog.
        cancelLoadingDialog();
        signStr = event.sign_str;
        // The unbound check keeps the authAlipay requests made by refreshUI for bound accounts
        // from starting a new authorization.
        if (!TextUtils.isEmpty(signStr) && (alipay == null || alipay.getNick_name() == null)) presenter.authTaskAlipay(signStr);
    }

    /**
     * 绑定支付宝回调
     */
    @Subscribe
    public void getBindAlipayCallBack(BindAlipayEvent event) {
        alipay = event.data;
        // Written back into ways because refreshUI reloads alipay from ways, which would otherwise
        // show the old unbound state again.
        if (ways != null) ways.setAlipay(alipay);
        refreshUI();
        MyStatistics.addCountEvent("Zx-WoDeQianBao", "支付宝设置");
    }

    /**
     * 提现申请回调
     */
    @Subscribe
    public void withdrawCallBack(WithdrawEvent event) {
        // The balance has changed, so account data is requested again before this screen closes.
        DataCenter.accountIndex();
        Withdraw withdraw = event.data;

        Intent intent1 = new Intent(context, WithdrawSucceedActivity.class);
        Bundle bundle1 = new Bundle();
        // Passed under "withdraw", the key WithdrawSucceedActivity reads. Finishing afterwards
        // means pressing back does not return to a form that was already submitted.
        bundle1.putSerializable("withdraw", withdraw);
        intent1.putExtras(bundle1);
        startActivity(intent1);
        finish();
        MyStatistics.addCountEvent("Zx-WoDeQianBao", "完成提现");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code here needs result data, so a result with no Intent, such as a plain
        // back press, leaves the screen unchanged.
        if (data == null) {
            Log.v("Rowan", "--回调---null");
            return;
        }
        switch (requestCode) {
            case 201://银行卡管理页面
                if (resultCode == Activity.RESULT_OK) {
                    // The manage page's chosen card becomes the withdrawal target. Its number is
                    // kept in cardNo and shown by its last four digits, as in refreshBankCard.
                    mBankCard = (BankCard) data.getExtras().getSerializable("BankCard");
                    cardNo = mBankCard.getCard_no();
                    if (!TextUtils.isEmpty(cardNo)) {
                        String lastFour = cardNo.substring(cardNo.length() - 4, cardNo.length());
                        actWithdrawBankCardTv.setText(String.format(getResources().getString(R.string.format_card_number1), mBankCard.getSelectorName(), lastFour));
                    }
                }
                // A cancelled result that carries data clears the card, so a bank-card withdrawal
                // is blocked until a new card is chosen.
                if (resultCode == Activity.RESULT_CANCELED) {
                    actWithdrawBankCardTv.setText(getResources().getString(R.string.no_bank_card_is_bound));
                    mBankCard = null;
                }
                break;
            case 101://添加银行卡页面
                mBankCard = (BankCard) data.getExtras().getSerializable("BankCard");
                // When the add page returns no card, the ways are reloaded, and refreshBankCard
                // then picks the default card from the server's list.
                if (mBankCard == null) {
                    if (presenter != null) {
                        presenter.accountWays();
                    }
                } else {
                    cardNo = mBankCard.getCard_no();
                    if (!TextUtils.isEmpty(cardNo)) {
                        String lastFour = cardNo.substring(cardNo.length() - 4, cardNo.length());

                        actWithdrawBankCardTv.setText(String.format(getResources().getString(R.string.format_card_number1),
                                mBankCard.getSelectorName(), lastFour));
                    }
                }
                break;
            case 102://支付码页面
                String paymentCode = data.getStringExtra("paymentCode");
                // The amount is read again from the field, because it is what gets submitted and
                // may differ from the value checked on confirm.
                String amount = edtWithDrawAmount.getText().toString().trim();
                if (TextUtils.isEmpty(amount) || Float.parseFloat(amount) <= 0) {
                    Toast.makeText(context, getResources().getString(R.string.err_withdrawal_amount), 0).show();
                    return;
                }
                if (!isAlipay && mBankCard==null) {
                    Toast.makeText(context, getResources().getString(R.string.err_withdrawal_amount1), 0).show();
                    return;
                }
                // The channel is "0" with no card id for Alipay, or "2" with the selected card's
                // id for a bank card; the result arrives in withdrawCallBack.
                DataCenter.withdraw(paymentCode, amount, isAlipay ? "0" : "2", isAlipay ? null : mBankCard.getCard_id());
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The request is repeated only if no account ways have arrived yet; once loaded, ways is
        // not refetched here.
        if (ways == null) presenter.accountWays();
    }
}
