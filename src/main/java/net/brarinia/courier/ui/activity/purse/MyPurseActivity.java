/*
 * Wallet screen showing the total, used and collect amounts from the account index, with links to
 * details, withdrawal, withdrawal management and a help page. initVariable loads the cached user
 * and calls DataCenter.accountIndex. The resulting GetAccountIndexEvent stores purseInfo and
 * redraws the three amounts. The withdraw button checks the user's payment-password flag: with no
 * password set it opens SetPaymentCodeActivity, otherwise it opens WithdrawActivity with the
 * current purseInfo.
 */
package net.brarinia.courier.ui.activity.purse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PurseInfo;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.GetAccountIndexEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.WebActivity;
import net.brarinia.courier.ui.activity.real.SetPaymentCodeActivity;
import net.brarinia.courier.utils.MyStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_my_purse)
public class MyPurseActivity extends BaseActivity {

    @ViewInject(R.id.act_my_purse_balance)
    private TextView myPurseBalanceTV;
    @ViewInject(R.id.act_my_purse_withdrawal_amount)
    private TextView actMyPurseWithdrawalAmount;
    @ViewInject(R.id.act_my_purse_for_the)
    private TextView actMyPurseForThe;

    /**
     * Null until the first GetAccountIndexEvent; refresh draws nothing while it is null.
     */
    private PurseInfo purseInfo;
    private UserDetailBean user;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        user = DataCenter.getUser(false);
        DataCenter.accountIndex();
        // Runs while purseInfo is still null, so it draws nothing; the amounts appear once the
        // event arrives.
        refresh();
    }

    @Override
    protected void initLayout() {
        defaultStatusBar(kelvin.views.R.color.transpant, kelvin.views.R.color.transpant);
        setStatusBarTextDarkMode(false);
        findViewById(R.id.myheader_LL).setBackgroundColor(getResources().getColor(kelvin.views.R.color.transpant));
        ((ImageView) findViewById(R.id.myheader_backLeft_IV)).setImageResource(R.drawable.icon_return_white);
        // -1 as a color int is 0xFFFFFFFF, opaque white, to match the white back icon.
        setTitle(getResources().getString(R.string.my_purse), -1);

        TextView rightTV = (TextView) findViewById(R.id.myheader_tvRight_TV);
        rightTV.setVisibility(View.VISIBLE);
        // The same -1 gives the details label opaque white text.
        rightTV.setTextColor(-1);
        rightTV.setText(getResources().getString(R.string.details));
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PurseDetailActivity.class);
                startActivity(intent);

                MyStatistics.addCountEvent("Zx-WoDeQianBao","资金明细");
            }
        });
    }

    @Subscribe
    public void GetAccountIndexCallBack(GetAccountIndexEvent event) {
        purseInfo = event.purseInfo;
        refresh();
    }

    public void refresh() {
        if (purseInfo != null) {
            PurseInfo.Purse purse = purseInfo.getAccount();
            // The amounts are shown as the strings supplied in the response, with no formatting.
            myPurseBalanceTV.setText(purse.getTotal());
            actMyPurseWithdrawalAmount.setText(purse.getUsed());
            actMyPurseForThe.setText(purse.getCollect());
        }
    }

    @Event({R.id.act_my_purse_withdraw, R.id.act_my_purse_management, R.id.layout_my_purse_question})
    private void viewClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.act_my_purse_withdraw:
                // A flag of 0 means no payment password; any other value leads to the withdraw
                // screen.
                if (user.getIs_paypwd() == 0) {//是否设置支付密码：1是 0 否
                    intent = new Intent(context, SetPaymentCodeActivity.class);
                } else {
                    intent = new Intent(context, WithdrawActivity.class);

                    Bundle bundle = new Bundle();
                    // purseInfo is passed as it is, so a tap before the index loads sends null.
                    bundle.putSerializable("PurseInfo", purseInfo);
                    intent.putExtras(bundle);

                    MyStatistics.addCountEvent("Zx-WoDeQianBao","点击提现");
                }
                break;
            case R.id.act_my_purse_management:
                intent = new Intent(context, WithdrawManageActivity.class);
                break;
            case R.id.act_withdraw_manage_bank_card_ll:
                intent = new Intent(context, BankCardManageActivity.class);
                break;
            case R.id.layout_my_purse_question:
                intent = new Intent(context, WebActivity.class);
                // The help page's URL comes from a constant, and its title is passed under
                // "titleName".
                intent.putExtra("url", Constant.WebUrl.WITHDRAW);
                intent.putExtra("titleName", "常见问题");

                MyStatistics.addCountEvent("Zx-WoDeQianBao","常见问题");
                break;
        }
        // For an id with no matching case, intent stays null and nothing opens.
        if (intent != null)
            startActivity(intent);
    }

}
