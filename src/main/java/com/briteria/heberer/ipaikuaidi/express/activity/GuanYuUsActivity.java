package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p/>
 * 关于我们
 */

@ContentView(R.layout.guanyu_us_layout)
public class GuanYuUsActivity extends BaseActivity {

    @ViewInject(R.id.app_code)
    private TextView appCode;
    @ViewInject(R.id.company)
    private TextView company;

    @Override
    protected void initHead() {
        setTitle("关于我们");
        setLeftBtnWhite();

        // TAG is inherited from BaseActivity and is reused as the log tag in copy.
        TAG = "关于我们界面";
    }

    @Override
    protected void initView() {

        Calendar calendar = Calendar.getInstance();


        // Inside users get a tab and a dot after the version, so "V1.2" becomes "V1.2\t.".
        if (isInside()) {
            appCode.setText("V" + AppCommon.getInstance().getAppVersion() + "\t.");
        } else {
            appCode.setText("V" + AppCommon.getInstance().getAppVersion());
        }

        // This runs after the version text is set, so it appends to either form, e.g.
        // "V1.2\t.内测版".
        if (Constant.SERVERS_IP.contains("beta")) {
            appCode.setText(appCode.getText().toString() + "内测版");
        }

        // The current year is passed as text into the app_gongsi format string.
        company.setText(getString(R.string.app_gongsi, calendar.get(Calendar.YEAR) + ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟数据统计
        MobclickAgent.onPageStart("GuanYuUsActivity"); //统计页面("MainScreen"为页面名称，可自定义)
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟数据统计
        MobclickAgent.onPageEnd("GuanYuUsActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Shared between taps on the debug icon. currentTest holds the time of the last counted tap in
     * milliseconds, and test counts the quick taps in the current run.
     */
    long currentTest;
    byte test;


    /**
     * Dispatches on the clicked view's id. Any id not listed is ignored.
     */
    public void myOnClick(View view) {

        switch (view.getId()) {
            case R.id.isDebug_IV:
                openDebug();
                break;
            case R.id.aboutUs_tel_BT:
                //客服电话
                callTelPopupWindow("如果遇到特殊情况请联系客服！", getResources().getString(R.string.customer_service_number));
                break;
            case R.id.aboutUs_tel2_BT:
                //客服电话
                callTelPopupWindow("如果遇到特殊情况请联系客服", "000-0000-0000");
                break;
            case R.id.aboutUs_weChat_BT:
                //客服微信号 点击复制
                copy(getResources().getString(R.string.customer_service_WeChat));

                break;
            case R.id.aboutUs_qq_BT:
                //客服QQ号
                copy(getResources().getString(R.string.customer_service_QQ));
                break;
            default:
                break;
        }
    }

    /**
     * A tap less than 300 ms after the previous one advances the counter, and a slower tap resets
     * it to 0. The first tap always resets, because currentTest starts at 0. Tracing a fast run:
     * tap 1 resets, taps 2 to 4 bring test to 3, tap 5 enables debug, and tap 7 onward shows the
     * "already on" toast.
     */
    private void openDebug() {
        long temp = System.currentTimeMillis() - currentTest;
        Log.i("关于我们", "temp=" + temp + "\ttest=" + test);
        if (System.currentTimeMillis() - currentTest < 300) {
            if (test >= 5) {
                Toast.showLongCenter(this, Html.fromHtml("现在debug已开始起<br><font color=\"#fe4a02\">别再戳啦，贴膜都要戳坏了！</font>"));
            } else if (test == 3) {
                // The toast only appears when debug was off, but debug is set to true either way.
                if (!Log.isDebug()) {
                    Toast.showLong(this, "开始起debug");
                }
                Log.setIsDebug(true);
            }
            test++;
            // The window is measured from the previous tap, not from the first tap of the run.
            currentTest = System.currentTimeMillis();
        } else {
            currentTest = System.currentTimeMillis();
            test = 0;
        }
    }

    /**
     * Builds a full-screen popup (-1 is MATCH_PARENT for both sides) that starts with touch and
     * focus off. The same inherited showPopwindow call is used for the first display and from both
     * buttons.
     */
    private void callTelPopupWindow(String content, final String tel) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_customer_service, null);
        final PopupWindow popupWindow = new PopupWindow(view, -1, -1);
        TextView contentTV = (TextView) view.findViewById(R.id.popupWindow_content_TV);
        // Empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            contentTV.setText(content);
        }
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
        view.findViewById(R.id.btn_write_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow(popupWindow, view);

                // callService is only tried when callTel returns false.
                if (!callTel(tel)) {
                    callService(tel);
                }
            }
        });

        view.findViewById(R.id.btn_write_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow(popupWindow, view);
            }
        });
        showPopwindow(popupWindow, view);
    }

    /**
     * 复制数据到粘贴板
     */
    private void copy(String content) {
        // The text is placed as a plain-text clip with the label "Label". A toast then echoes it,
        // and the clip is read back for the log.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


        ClipData mClipData = ClipData.newPlainText("Label", content);
        // 将ClipData内容放到系统剪贴板里。
        cmb.setPrimaryClip(mClipData);
        Toast.showLong(this, "已经复制\t" + content);

        Log.i(TAG, "setPrimaryClip/getPrimaryClip/hasPrimaryClip\tClipData=" + cmb.getPrimaryClip());
    }

}
