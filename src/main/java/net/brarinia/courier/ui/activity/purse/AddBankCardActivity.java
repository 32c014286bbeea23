/*
 * Form for binding a bank card: the user types a card number, picks a bank from a list fetched
 * through DataCenter, enters a branch name and submits. The bank list arrives as a GetBankEvent
 * and is kept in banks. Picking from the SelectorDialog stores the chosen entry in bank and
 * re-evaluates whether the submit button is enabled. Submitting checks all three inputs and calls
 * DataCenter.addBankCard. The AddBankCardEvent callback then returns the new card to the caller as
 * an OK result and closes the screen.
 */
package net.brarinia.courier.ui.activity.purse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import kelvin.framework.utils.Toast;
import kelvin.views.SubmitButton;
import kelvin.views.selector.GetSelector;
import kelvin.views.selector.SelectorDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.event.AddBankCardEvent;
import net.brarinia.courier.event.GetBankEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.utils.MyStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_add_bank_card)
public class AddBankCardActivity extends BaseActivity implements SelectorDialog.OnSelectorCompleteListener {

    @ViewInject(R.id.act_add_bank_card_username)
    private TextView actAddBankCardUsername;
    @ViewInject(R.id.act_add_bank_card_number)
    private TextView actAddBankCardNumber;
    @ViewInject(R.id.act_add_bank_card_bt)
    private SubmitButton actAddBankCardBt;
    @ViewInject(R.id.act_add_bankcard_tv)
    private TextView actAddBankcardTv;
    @ViewInject(R.id.actAddBankcard_ET)
    private EditText bankcardET;

    /**
     * Read in initLayout; refreshUI leaves the name line untouched when it is null.
     */
    private UserDetailBean user;
    /**
     * The chosen bank, taken from the last selector entry; it stays null until the user picks one,
     * which keeps the submit button disabled.
     */
    private GetSelector bank;
    /**
     * The full bank list from GetBankEvent; while it is null the picker cannot open and a tap
     * requests the list again.
     */
    private GetSelector banks;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        // Requested at setup so the list is usually loaded before the picker is tapped.
        DataCenter.getBank();
    }

    @Override
    protected void initLayout() {
        setTitle(getResources().getString(R.string.add_bank_card));
        user = DataCenter.getUser(false);
        // Only the card number and the bank choice decide whether the button is enabled; the
        // branch field is checked only on submit.
        actAddBankCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isNull();
            }
        });
        refreshUI();
    }


    private void refreshUI() {
        if (user != null) {
            // The format string receives the user's real name as its single argument.
            actAddBankCardUsername.setText(String.format(getResources().getString(R.string.hint_bank_card_real_name), user.getRealname()));
        }
    }

    @Event({R.id.act_add_bank_card_bt, R.id.act_add_bankcard_tv})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.act_add_bank_card_bt:
                String bankCard = actAddBankCardNumber.getText().toString().trim();
                String bankSubbranch = bankcardET.getText().toString().trim();
                // The checks run in this order, so only the first missing input is reported:
                // number, then bank, then branch.
                if (TextUtils.isEmpty(bankCard)) {
                    Toast.showLong(context, getResources().getString(R.string.err_add_bank_card_number));
                    return;
                }
                if (bank == null) {
                    Toast.showLong(context, getResources().getString(R.string.err_add_bank_card));
                    return;
                }
                if (TextUtils.isEmpty(bankSubbranch)) {
                    Toast.showLong(context, "请填写详细支行名称\n如：深圳大新支行");
                    return;
                }
                // Only the bank's selector id is sent, not its display name; the reply comes back
                // through addBankCardCallBack.
                DataCenter.addBankCard(bankCard, bank.getSelectorId(), bankSubbranch);
                break;
            case R.id.act_add_bankcard_tv:
                // With no list loaded yet, the tap shows an error and requests the list again; the
                // user has to tap again once it has arrived.
                if (banks != null) {
                    SelectorDialog dialog = new SelectorDialog(context, banks, "选择银行卡");
                    dialog.setOnSelectorCompleteListener(this);
                    dialog.show();
                } else {
                    Toast.showLong(context, getResources().getString(R.string.err_add_bank_card_list));
                    DataCenter.getBank();// 重新获取银行列表
                }
                break;
        }
    }

    private void isNull() {
        // Trimming means a number made only of spaces counts as empty and keeps the button
        // disabled.
        if (bank == null || TextUtils.isEmpty(actAddBankCardNumber.getText().toString().trim())) {
            actAddBankCardBt.setEnabled(false);
        } else {
            actAddBankCardBt.setEnabled(true);
        }
    }

    @Subscribe
    public void getBankCardCallBack(GetBankEvent event) {
        // Replaces any earlier list; a bank already chosen in bank is kept.
        this.banks = event.banks;
    }

    @Subscribe
    public void addBankCardCallBack(AddBankCardEvent event) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Returned under "BankCard" with RESULT_OK, the key that BankCardManageActivity reads when
        // handling request 101.
        bundle.putSerializable("BankCard", event.bankCard);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

        // finish() only schedules closing, so this count is still recorded after it.
        MyStatistics.addCountEvent("Zx-WoDeQianBao", "银行卡设置");
    }

    @Override
    public void clickDefault(GetSelector defaultSelector, GetSelector bottomDefaultSelector) {

    }

    /**
     * Builds the label by appending each selected level followed by a space, so two levels A and B
     * give "A B ". The last level becomes the chosen bank, which means the list needs at least one
     * entry.
     */
    @Override
    public void onSelectorComplete(ArrayList<GetSelector> selectors) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < selectors.size(); i++) {
            GetSelector getAreaSelector = selectors.get(i);
            str.append(getAreaSelector.getSelectorName()).append(" ");
        }
        actAddBankcardTv.setText(str.toString());
        bank = selectors.get(selectors.size() - 1);
        isNull();
    }

}
