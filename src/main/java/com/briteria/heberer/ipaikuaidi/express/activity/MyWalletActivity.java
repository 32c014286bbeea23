/*
 * Shows the courier's wallet figures and decides whether the courier may go on to withdraw. Each
 * onResume reloads the balance through MoneyModel.getWallet behind a cancellable progress dialog.
 * The callback fills five TextViews from the parsed WalletBean, sends the user to login on status
 * 2, or shows the server message for any other status. The withdrawal button first runs the
 * version-update check, and WithdrawalsActivity opens only when the activity still exists, no
 * update is pending and checkUserStatus approves. checkUserStatus reads the courier status from
 * the application singleton and, for each status it rejects with a known code, stores a warning
 * dialog in the shared dialog field.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.pridania.express.model.MoneyModel;
import com.pridania.express.presenter.MyOrderPresenterImpl;
import com.pridania.express.presenter.UpdateVersionPresenterCompl;
import com.pridania.express.view.activity.RealNameActivity;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.WalletBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的钱包
 */
@ContentView(R.layout.my_wallet_layout)
public class MyWalletActivity extends BaseActivity {

    @ViewInject(R.id.myWallet_allMoney_TV)
    private TextView allMoneyTV;

    @ViewInject(R.id.myWallet_orderNum_TV)
    private TextView orderNumTV;

    @ViewInject(R.id.myWallet_orderProcess_TV)
    private TextView orderProcessTV;

    @ViewInject(R.id.myWallet_today_TV)
    private TextView todayMoneyTV;

    @ViewInject(R.id.tv_reward_total)
    private TextView tvRewardTotal;

    private MyOrderPresenterImpl orderPresenter = new MyOrderPresenterImpl();
    /**
     * Kept as a field so onDestroy can dismiss whatever the update check has shown.
     */
    private UpdateVersionPresenterCompl updateVersion = new UpdateVersionPresenterCompl();

    /**
     * Latest warning built by checkUserStatus; each rejected check overwrites it.
     */
    SweetAlertDialog dialog;

    @Override
    protected void initHead() {
        TAG = "我的钱包";
        setTitle(TAG);
        setRightBtn(0, "明 细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCore.getInstance().openActivity(MyWalletDatilsActivity.class);
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than once at creation refreshes the figures every time the screen
        // becomes visible again, for example after returning from a withdrawal.
        getList();
        // Analytics page tracking; it is paired with onPageEnd in onPause so each visit is
        // measured from resume to pause.
        MobclickAgent.onPageStart("MyWalletActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyWalletActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Requests the first page of all orders and then moves on to the in-process count on both
     * success and failure, so the second request runs whatever the first returns.
     */
    private void getOrderAllCount(){
        orderPresenter.getOrdersAll(1, new MyOrderView() {
            @Override
            public void getOrdersSuccess(List<OrderBean> orderBeans, String count) {
                getOrderProcessCount();
            }

            @Override
            public void getOrdersFail(String errorMsg, int errorCode) {
                getOrderProcessCount();
            }
        });
    }

    private void getOrderProcessCount(){
        orderPresenter.getOrdersProcess(1, new MyOrderView() {
            @Override
            public void getOrdersSuccess(List<OrderBean> orderBeans, String count) {
            }

            @Override
            public void getOrdersFail(String errorMsg, int errorCode) {
            }
        });
    }

    private void getList(){
        final SweetAlertDialog sweetAlertDialog =  progressDialog("正在加载");
        // Cancellable so the user can close the dialog while the request is pending; the callback
        // still runs and dismisses it again.
        sweetAlertDialog.setCancelable(true);
        new MoneyModel().getWallet(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                Log.w(TAG,"获取余额\t"+ JSON.toJSONString(appResponse));
                // Dismissed before branching so the dialog closes on every outcome, including a
                // parse failure below.
                dialogDismiss(sweetAlertDialog);
                if(appResponse.getStatus()==1){
                    try {
                        // If parsing or any setText throws, the catch only prints the trace, and
                        // fields not yet updated keep their previous text.
                        WalletBean walletBean= GsonUtils.getInstance().fromJson(appResponse.getData(), WalletBean.class);
                        // Appending an empty string and String.valueOf both turn the numeric
                        // amounts into text; the lower two views put a label line above the
                        // amount.
                        tvRewardTotal.setText(walletBean.getTotal_money() + "");
                        orderNumTV.setText(String.valueOf(walletBean.getAccount_money()));
                        orderProcessTV.setText("提现中"+"\t  \t"+walletBean.getNo_use_money());
                        allMoneyTV.setText("待结算(元)" + "\n" + walletBean.getCollect_money());
                        todayMoneyTV.setText("昨日收益(元)" + "\n" + walletBean.getYestoday_money());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else if(appResponse.getStatus()==2){
                    goToLogin();
                }else{
                    successDialog(appResponse.getMsg());
                }
            }
        });
    }

    /**
     * xUtils binds clicks on these three views to this private method, so it needs no listener
     * setup in initView.
     */
    @Event(value = {R.id.wallet_withdrawals_TV, R.id.wallet_doubt_TV, R.id.wallet_moneyDatils_TV})
    private void onClick(final View v){

        switch (v.getId()){
            case R.id.wallet_withdrawals_TV:
                // The progress dialog stays up until the update listener answers and is dismissed
                // after any navigation.
                final SweetAlertDialog updateDialog= progressDialog("检测信息中！");
                updateVersion.update(this, new UpdateVersionPresenterCompl.UpdateVersionListener() {
                    @Override
                    public void updateVersion(boolean isUpdate) {
                        // isActivityExist guards against the callback arriving after the screen
                        // has closed; checkUserStatus is evaluated last, so its warning dialogs
                        // are built only when the other two conditions pass.
                        if(isActivityExist()&&!isUpdate&&checkUserStatus()){
                            AppCore.getInstance().openActivity(WithdrawalsActivity.class);
                        }
                        dialogDismiss(updateDialog);
                    }
                });

                break;
            case R.id.wallet_doubt_TV:
                Bundle bundle = new Bundle();
                bundle.putString("titleName",getResources().getString(R.string.faq));
                bundle.putString("url", ApiUrl.STATIC_OPGUIDE);
                AppCore.getInstance().openActivity(WebActivity.class,bundle);

                break;
            case R.id.wallet_moneyDatils_TV: AppCore.getInstance().openActivity(MyMoneyDatilsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateVersion.dismiss();
    }
    //检查用户状态是否允许参与提现
    private boolean checkUserStatus() {
        // Starts false, and only status 111 sets it true; every other code returns false.
        boolean checkStatus=false;

        switch (IpEpApplication.getInstance().getCourierStatus().getStatus()){
            // Status 100 sends the courier to RegisterActivity, while 110 and 120 show the same
            // text but open RealNameActivity.
            case 100:
                dialog = warningDialog("平台规范通知", "1.为了规范平台服务\n2.为了保证快递员提现安全\n\n要求快递员提交实名验证信息");
                dialog.setConfirmText("提交信息");
                dialog.setCancelText("取消");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppCore.getInstance().openActivity(RegisterActivity.class);
                    }
                });
                break;
            case 110:
            case 120:
                dialog = warningDialog("平台规范通知", "1.为了规范平台服务\n2.为了保证快递员提现安全\n\n要求快递员提交实名验证信息");
                dialog.setConfirmText("提交信息");
                dialog.setCancelText("取消");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppCore.getInstance().openActivity(RealNameActivity.class);
                    }
                });
                break;
            case 111: //允许提现
                checkStatus = true;
                break;
            case 112:
            // The under-review dialog sets only confirm text, with no cancel text and no confirm
            // listener, so it offers no navigation.
            case 122: //审核中
                dialog = warningDialog("正在审核", "你的信息正在审核中，请注意短信通知");
                dialog.setConfirmText("确定");
                break;
            case 113: //实名认证失败
                dialog = warningDialog("实名认证失败", "你的信息未通过审核，请重新提交真实信息");
                dialog.setConfirmText("提交信息");
                dialog.setCancelText("取消");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppCore.getInstance().openActivity(RealNameActivity.class);
                    }
                });
                break;
            // Unrecognised codes return false without any dialog, so tapping withdraw only shows
            // and closes the progress dialog.
            default:
                break;
        }
        return checkStatus;
    }
}
