/*
 * Lets the signed-in user ask to withdraw wallet money to an Alipay account. Each onResume fetches
 * the wallet through MoneyModel and stores the withdrawable sum in reward, which both fills the
 * hint text and caps the amount. Tapping the hint copies reward into the amount field. Tapping the
 * button checks the account and amount, then posts a GETMONEY request with type "alipay". Status 1
 * closes the host activity, status 2 sends the user to login, and any other status shows the
 * server message.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridania.express.model.MoneyModel;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.WalletBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import org.xutils.http.RequestParams;

/**
 * 提现到支付宝：与银行卡提现同一接口（GETMONEY），type 为 "alipay"，账号为支付宝账号
 */
public class WithdrawalsAliFragment extends BaseFragment {
    private TextView nameTV;
    private EditText accountET;
    private EditText amountET;
    private TextView rewardTV;
    private Button withdrawBT;

    /**
     * Withdrawable balance from the last wallet answer; 0 until it arrives.
     */
    private float reward;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ali_withdrawals, container, false);
        nameTV = (TextView) view.findViewById(R.id.aliWithdrawals_name_TV);
        accountET = (EditText) view.findViewById(R.id.aliWithdrawals_account_ET);
        amountET = (EditText) view.findViewById(R.id.aliWithdrawals_amount_ET);
        rewardTV = (TextView) view.findViewById(R.id.aliWithdrawals_reward_TV);
        withdrawBT = (Button) view.findViewById(R.id.aliWithdrawals_BT);
        // The nickname shown here is later sent as the "name" field, so with no signed-in user the
        // field keeps whatever text the layout gives it.
        if (IpEpApplication.getInstance().getCurrentUser() != null) {
            nameTV.setText(IpEpApplication.getInstance().getCurrentUser().getNickname());
        }
        rewardTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the float's string form, so a balance of 12.5 gives "12.5", and before any
                // wallet answer it gives "0.0".
                amountET.setText(String.valueOf(reward));
            }
        });
        withdrawBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps reward current when the user comes back from another
        // screen; until the answer arrives, reward keeps its previous value.
        getReward();
    }

    private void withdraw() {
        String account = accountET.getText().toString().trim();
        String amount = amountET.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.showLong(context, "请输入支付宝账号！");
            return;
        }
        float value;
        try {
            // Unparseable text, such as "abc" or an empty field, becomes 0 and so fails the next
            // check like a zero amount.
            value = Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            Toast.showLong(context, "请输入金额！");
            return;
        }
        // Compared with the last known balance: with reward 50 and input 60, the hint becomes the
        // over-limit warning and nothing is sent.
        if (value > reward) {
            rewardTV.setText(Html.fromHtml("<font color=\"#FF7E00\">输入金额大于可提现金额<font/>&emsp; <font color=\"#0076ff\">全部提现</font>"));
            return;
        }
        // Stays disabled until the answer arrives so a second tap cannot post a second request;
        // the callback enables it again for every status.
        withdrawBT.setEnabled(false);
        RequestParams params = new RequestParams(ApiUrl.GETMONEY);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("name", nameTV.getText().toString());
        params.addBodyParameter("account", account);
        // The trimmed text is sent as typed, not the parsed float, so "10.00" goes out as "10.00".
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("bank_name", "支付宝");
        params.addBodyParameter("type", "alipay");
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                withdrawBT.setEnabled(true);
                if (appResponse.getStatus() == 1) {
                    Toast.showLong(context, "提现申请已提交");
                    // The fragment may already be detached when the answer arrives, in which case
                    // there is no activity to close.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    successDialog(appResponse.getMsg());
                }
            }
        });
    }

    /**** 获取钱包余额 ***/
    private void getReward() {
        new MoneyModel().getWallet(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.getStatus() == 1) {
                    WalletBean walletBean = GsonUtils.getInstance().fromJson(appResponse.getData(), WalletBean.class);
                    if (walletBean != null) {
                        reward = walletBean.getUse_money();
                        // A status other than 1 or 2 leaves both reward and this hint unchanged.
                        rewardTV.setText(Html.fromHtml("可提现截止到上周的收益（" + reward + "元）" + "<font color=\"#0076ff\">全部提现</font>"));
                    }
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                }
            }
        });
    }
}
