/*
 * Shows the courier's profile and earnings summary, fetched again from the GETINFO API on every
 * resume. assignViews binds the widgets in initView, and getInfo's callback writes the reply into
 * them. Status 1 fills the screen, status 2 sends the user to login, and any other status shows
 * the server's message.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.UserBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.library.Util.ImageUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 我的明细Activity
 */
@ContentView(R.layout.my_bill_layout)
public class MyBillActivity extends BaseActivity {

    private RelativeLayout userInfo;
    private CircleImageView userImage;
    private TextView userName;
    private RatingBar expressScore;
    private TextView orderNumber;
    private TextView goodRate;
    private TextView rank;
    private TextView rewardTotal;
    private TextView rewardLastMonth;
    private TextView rewardLastDay;

    /**
     * getInfo's callback writes into these fields, so this must have run before a reply arrives.
     */
    private void assignViews() {
        userInfo = (RelativeLayout) findViewById(R.id.user_info);
        userImage = (CircleImageView) findViewById(R.id.user_image);
        userName = (TextView) findViewById(R.id.user_name);
        expressScore = (RatingBar) findViewById(R.id.expressScore);
        orderNumber = (TextView) findViewById(R.id.order_number);
        goodRate = (TextView) findViewById(R.id.good_rate);
        rank = (TextView) findViewById(R.id.rank);
        rewardTotal = (TextView) findViewById(R.id.reward_total);
        rewardLastMonth = (TextView) findViewById(R.id.reward_last_month);
        rewardLastDay = (TextView) findViewById(R.id.reward_last_day);
    }

    @Override
    protected void initHead() {
        setTitle("我的明细");
        TAG = "我的明细界面";
    }

    @Override
    protected void initView() {
        assignViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so the figures are current after returning from another screen.
        getInfo();
    }

    /**
     * 获取用户信息
     */
    private void getInfo() {
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在加载");
        RequestParams params = new RequestParams(ApiUrl.GETINFO);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // The progress dialog is closed before the status is checked, so it never stays
                // open after a reply.
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {
                    UserBean userBean = GsonUtils.getInstance().fromJson(appResponse.getData(), UserBean.class);
                    // A null body leaves the widgets showing their previous values.
                    if (userBean != null) {
                        ImageUtils.getInstance().bind(userImage, userBean.getImage_url(), R.mipmap.user_default_img);
                        userName.setText(userBean.getNickname());
                        try {
                            // A level such as "4.5" gives 4.5 stars; if the conversion throws, the
                            // rating falls back to 0.
                            expressScore.setRating(Float.valueOf(userBean.getLevel()));
                        } catch (Exception e) {
                            expressScore.setRating(0);
                        }
                        goodRate.setText(userBean.getGood_rate());
                        // The order count is shown with the 单 suffix, e.g. 12 becomes "12单".
                        orderNumber.setText(userBean.getOrder_number() + "单");
                        rank.setText(userBean.getRank());
                        rewardTotal.setText(userBean.getReward_total());
                        rewardLastMonth.setText(userBean.getReward_last_month());
                        rewardLastDay.setText(userBean.getReward_last_day());
                    }
                } else if (appResponse.getStatus() == 2) {
                    // Status 2 sends the user to the login screen.
                    goToLogin();
                } else {
                    // Any other status shows the server's message in a dialog.
                    successDialog(appResponse.getMsg());
                }
            }
        });
    }
}
