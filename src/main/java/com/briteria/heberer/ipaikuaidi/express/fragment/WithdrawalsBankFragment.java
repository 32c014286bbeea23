/*
 * Lets the user withdraw wallet balance to a bank card. xUtils binds the layout's views and click
 * handlers. initView then fills the name from the current user and asks the server for saved bank
 * cards. onResume re-fetches the withdrawable balance into reward each time the screen returns.
 * The bank is picked in BankListActivity under request code 1000 and comes back through
 * onActivityResult. The withdraw button checks bank, card number and amount against reward, then
 * sets getMoneyFlag and calls getMoney, which clears the flag when the server answers.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.MoneyModel;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.BankListActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.BankCard;
import com.briteria.heberer.ipaikuaidi.express.bean.WalletBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from this annotation; onCreateView inflates it through x.view().inject rather
 * than through the inflater directly.
 */
@ContentView(R.layout.layout_bank_withdrawals)
public class WithdrawalsBankFragment extends BaseFragment {
    @ViewInject(R.id.btn_tixian)
    private Button btn_tixian ;
    @ViewInject(R.id.card_bank)
    private TextView tvBankName ;
    @ViewInject(R.id.user_name_value)
    private TextView userNameETValue ;
    @ViewInject(R.id.card_num_value)
    private EditText cardNumET ;
    @ViewInject(R.id.count)
    private EditText countET ;
    @ViewInject(R.id.withdrawalsReward_TV)
    private TextView rewardTV ; // 可体现的收入
    /**
     * Usable balance from the latest getReward response. It stays 0 until one arrives, so until
     * then any positive amount counts as too large.
     */
    private float reward ;
    private String bankName ;

    private String userNname ;
    private String cardNbr ;
    private String count ;

    /**
     * Set in onCreateView after injecting, so onViewCreated does not bind the views a second time.
     */
    private boolean injected = false;

    /**
     * True from the moment a withdrawal is sent until its response arrives; while set, taps on
     * btn_tixian do nothing, which blocks duplicate requests.
     */
    private boolean getMoneyFlag = false ;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views here only when onCreateView did not, so every field is set before initView
        // reads them.
        if (!injected) {
            x.view().inject(this, this.getView());
        }
        Log.d(TAG, "onViewCreated");
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by both paths that open BankListActivity; a cancelled pick
        // leaves the shown bank as it was.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            bankName = data.getStringExtra("bank") ;
            tvBankName.setText(bankName);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from BankListActivity, so the balance shown
        // and used by the amount checks is re-fetched each time.
        getReward();
    }
    /**
     * initView also puts its own click listener on the bank name view; both handlers open the same
     * screen with the same request code.
     */
    @Event({R.id.card_bank, R.id.withdrawalsReward_TV, R.id.btn_tixian})
    private void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.card_bank :
                Intent intent = new Intent(context, BankListActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.withdrawalsReward_TV:
                // Fills the amount with the whole balance, e.g. reward 12.5 gives "12.5"; the
                // TextWatcher from initView then shows the normal balance line, since 12.5 is not
                // above reward.
                countET.setText(String.valueOf(reward));
                break;
            case R.id.btn_tixian:
                if (!getMoneyFlag){
                    // Spaces are removed from the card number, e.g. "1234 5678" becomes
                    // "12345678".
                    cardNbr = cardNumET.getText().toString().replace(" ","") ;
                    userNname = userNameETValue.getText().toString() ;
                    count = countET.getText().toString() ;
                    bankName = tvBankName.getText().toString() ;
                    float allCount = Float.parseFloat(String.valueOf(reward));
                    // Checks run in the order bank, card, amount; the first failure shows a toast,
                    // and the break leaves the switch without sending anything.
                    if (bankName == null || bankName.equals("")){
                        Toast.showLong(context, "请选择提现的银行！");
                        break ;
                    } else if ( cardNbr == null || "".equals(cardNbr)){
                        Toast.showLong(context, "请输入卡号！");
                        break ;
                    } else if ( count == null || "".equals(count)) {
                        Toast.showLong(context, "请输入金额！");
                        break ;
                    } else {
                        float countInt ;
                        try {
                            countInt = Float.parseFloat(count) ;
                        } catch (NumberFormatException e) {
                            Toast.showLong(context, "请输入金额！");
                            break ;
                        }
                        // With reward 50, an amount of "60" only swaps the balance line for the
                        // over-limit warning, and "0" or "0.00" gets the amount prompt; nothing is
                        // sent in either case.
                        if ( countInt > allCount) {
                            rewardTV.setText(Html.fromHtml("<font color=\"#FF7E00\">输入金额大于可提现金额<font/>&emsp; <font color=\"#0076ff\">全部提现</font>"));
                            break ;
                        } else if ( countInt == 0 ) {
                            Toast.showLong(context, "请输入金额！");
                            break ;
                        }
                    }
                    // Set before the request goes out, so a second tap during the network call is
                    // ignored.
                    getMoneyFlag = true ;
                    getMoney();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        // The name shown here is read back at submit time and sent as the name parameter.
        userNameETValue.setText(IpEpApplication.getInstance().getCurrentUser().getNickname());
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BankListActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        btn_tixian.setBackgroundResource(R.drawable.button_blue);
        // Loads saved cards so the bank and card number can be pre-filled before the user types.
        getBankNumber();
        countET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text leaves the balance line as it is. Otherwise, with
                // reward 20, typing 25 shows the over-limit warning and typing 20 shows the normal
                // balance line.
                String rewards = s.toString().trim() ;
                if (!TextUtils.isEmpty(rewards)){
                    float typed ;
                    try {
                        typed = Float.valueOf(rewards) ;
                    } catch (NumberFormatException e) {
                        return ;
                    }
                    if (reward < typed){
                        rewardTV.setText(Html.fromHtml("<font color=\"#FF7E00\">输入金额大于可提现金额<font/>&emsp; <font color=\"#0076ff\">全部提现</font>"));
                    } else {
                        rewardTV.setText(Html.fromHtml("可提现截止到上周的收益（" + reward + "元）" + "<font color=\"#0076ff\">全部提现</font>"));
                    }
                }
            }
        });
    }

    /**
     * 获取银行卡
     */
    private void getBankNumber(){
        // Posts token and user id. On status 1 the data is parsed as a list of BankCard and the
        // last entry fills bank name and card number. An empty list, a parse failure or status 2
        // changes nothing, and other statuses are only logged.
        RequestParams params = new RequestParams(ApiUrl.BANK_NUMBER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                Log.i(TAG, "获取银行卡请求结果【" + JSON.toJSONString(appResponse) + "】");
                if (appResponse.getStatus() == 1) {
                    try {
                        List<BankCard> list = GsonUtils.getInstance().fromJson(appResponse.getData(),
                                new TypeToken<List<BankCard>>() {}.getType());
                        if (list != null && list.size() > 0){
                            tvBankName.setText(list.get(list.size() - 1).getBank_name());
                            cardNumET.setText(list.get(list.size() - 1).getAccount());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (appResponse.getStatus() != 2) {
                    Log.w(TAG, "获取银行卡\t" + appResponse.getMsg());
                }
            }
        });
    }

    /**
     * 提或申请
     */
    private void getMoney(){
        // Sends the values captured when the button was tapped, not what the fields hold now, with
        // type fixed to "card".
        RequestParams params = new RequestParams(ApiUrl.GETMONEY);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("name", userNname);
        params.addBodyParameter("account", cardNbr);
        params.addBodyParameter("amount", count);
        params.addBodyParameter("bank_name",bankName) ;
        params.addBodyParameter("type","card") ;
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                Log.i(TAG, "提现申请请求结果【" + JSON.toJSONString(appResponse) + "】");
                // Cleared on every response, success or not, so the button works again.
                getMoneyFlag = false ;
                if (appResponse.getStatus() == 1) {
                      // The fragment may be detached by the time the answer arrives; without an
                      // activity there is nothing to show the dialog in.
                      if (getActivity() == null) {
                          return ;
                      }
                      AlertDialog.Builder mywallet_dialog = new  AlertDialog.Builder(getActivity());
                      View viewDia =LayoutInflater.from(getActivity()).inflate(R.layout.mywallet_dialog_layout,null);
                      mywallet_dialog.setView(viewDia);
                      Button btn=(Button)viewDia.findViewById(R.id.btn_ok);
                      btn.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              // Confirming the success dialog closes the hosting activity.
                              getActivity().finish();
                          }
                      });
                    mywallet_dialog.create().show();
                } else if (appResponse.getStatus() == 2) {
                    // Status 2 goes to login, as in getReward; any other failure shows the
                    // server's message.
                    goToLogin();
                } else {
                    successDialog(appResponse.getMsg());
                }
            }
        });
    }

    /**** 获取钱包余额 ***/
    private void getReward(){
        MoneyModel moneyModel = new MoneyModel() ;
        moneyModel.getWallet(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                Log.w(TAG, "获取余额\t" + JSON.toJSONString(appResponse));
                if (appResponse.getStatus() == 1) {
                    WalletBean walletBean = GsonUtils.getInstance().fromJson(appResponse.getData(), WalletBean.class) ;
                    // On status 1, reward takes the use_money value and the balance line is
                    // redrawn with it, followed by the tappable withdraw-all link.
                    reward = walletBean.getUse_money() ;
                    rewardTV.setText(Html.fromHtml("可提现截止到上周的收益（" + reward + "元）" + "<font color=\"#0076ff\">全部提现</font>"));
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    successDialog(appResponse.getMsg());
                }
            }
        });
    }
}
