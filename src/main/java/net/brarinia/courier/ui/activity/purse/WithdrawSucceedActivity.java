/*
 * Confirmation screen after a withdrawal request, filled from the Withdraw object that
 * WithdrawActivity passes under "withdraw". It shows the result's explanation plus two label
 * texts, then closes when the button is tapped. No other screen is opened from here, so finishing
 * returns to whatever is below it.
 */
package net.brarinia.courier.ui.activity.purse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.SubmitButton;

import net.brarinia.courier.bean.Withdraw;
import net.brarinia.courier.ui.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现申请成功
 */
@ContentView(R.layout.act_withdraw_succeed)
public class WithdrawSucceedActivity extends BaseActivity {

    @ViewInject(R.id.act_act_withdraw_amount)
    private TextView act_act_withdraw_amount;

    @ViewInject(R.id.act_withdraw_ways)
    private TextView act_withdraw_ways;

    @ViewInject(R.id.act_withdraw_succeed_hint)
    private TextView act_withdraw_succeed_hint;

    @ViewInject(R.id.act_withdraw_success)
    private SubmitButton act_withdraw_success;
    private Withdraw data;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        setTitleName("提现成功");
        // The launching intent must have extras; a missing Withdraw leaves the text views as the
        // layout defines them.
        data = (Withdraw) getIntent().getExtras().getSerializable("withdraw");
    }

    @Override
    protected void initLayout() {
        if (data != null) {
            act_withdraw_succeed_hint.setText(data.getExplain());
            // Expects at least two labels: the first text fills the amount view and the second the
            // withdrawal method view.
            act_act_withdraw_amount.setText(data.getLabels().get(0).getText());
            act_withdraw_ways.setText(data.getLabels().get(1).getText());
        }
    }

    @Event(R.id.act_withdraw_success)
    private void viewClick(View view) {
        if (view.getId() == R.id.act_withdraw_success) {
            // WithdrawActivity finished itself before opening this screen, so closing here does
            // not return to the withdrawal form.
            finish();
        }
    }
}
