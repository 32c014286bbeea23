/*
 * Shows the app's about page: a version label, a company line stamped with the current year, and
 * buttons that open a call prompt or copy a contact handle to the clipboard. Taps arrive through
 * myOnClick, which routes each known button id to a helper and passes any other id to the base
 * class. Tapping one icon in quick succession turns on debug logging through openDebug, which
 * keeps its progress in the currentTest and test fields between taps. Page analytics start in
 * onResume and end in onPause under the same page name.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 关于我们
 */
@ContentView(R.layout.guanyu_us_layout) public class AboutUsActivity extends BaseActivity {

  @ViewInject(R.id.app_code) private TextView appCode;
  @ViewInject(R.id.company) private TextView company;

  @Override protected void initHead() {
    setTitle("关于我们");
    TAG = "关于我们界面";
  }

  @Override protected void initView() {
    Calendar calendar = Calendar.getInstance();
    // When isInside() is true the version gets a "\t." suffix; otherwise the plain "V" plus
    // version is shown.
    if (isInside()) {
      appCode.setText("V" + AppCommon.getInstance().getAppVersion() + "\t.");
    } else {
      appCode.setText("V" + AppCommon.getInstance().getAppVersion());
    }
    // Must run after the version text is set, because it appends to whatever the label already
    // holds, e.g. "V1.2.0" becomes "V1.2.0内测版" when the server address contains "beta".
    if (Constant.SERVERS_IP.contains("beta")) {
      appCode.setText(appCode.getText().toString() + "内测版");
    }

    // The current year is turned into a string and passed as the argument of the app_gongsi format
    // resource.
    company.setText(getString(R.string.app_gongsi, calendar.get(Calendar.YEAR) + ""));
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("AboutUsActivity"); //统计页面
    MobclickAgent.onResume(this);          //统计时长
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("AboutUsActivity");
    MobclickAgent.onPause(this);
  }

  /**
   * Time of the last counted tap; it starts at zero, so the first tap always falls into the reset
   * branch.
   */
  long currentTest;
  /**
   * Number of quick taps counted in the current streak; any gap of 300 ms or more sets it back to
   * zero.
   */
  byte test;

  @Override public void myOnClick(View view) {
    switch (view.getId()) {
      case R.id.isDebug_IV:
        openDebug();
        break;
      case R.id.aboutUs_tel_BT:
        callTelPopupWindow("如果遇到特殊情况请联系客服！",
            getResources().getString(R.string.customer_service_number));
        break;
      case R.id.aboutUs_tel2_BT:
        callTelPopupWindow("如果遇到特殊情况请联系客服", "0755-55501234");
        break;
      case R.id.aboutUs_weChat_BT:
        copy(getResources().getString(R.string.customer_service_WeChat));
        break;
      case R.id.aboutUs_qq_BT:
        copy(getResources().getString(R.string.customer_service_QQ));
        break;
      default:
        super.myOnClick(view);
        break;
    }
  }

  // 连续快速点击图标开启调试日志
  private void openDebug() {
    long temp = System.currentTimeMillis() - currentTest;
    Log.i("关于我们", "temp=" + temp + "\ttest=" + test);
    // Counting from the first tap, which only resets the streak: the next taps raise test to 1, 2
    // and 3, the fifth quick tap sees test == 3 and turns debug on, and from the seventh on a
    // toast says debug is already running.
    if (System.currentTimeMillis() - currentTest < 300) {
      if (test >= 5) {
        Toast.showLongCenter(this, Html.fromHtml(
            "现在debug已开始起<br><font color=\"#fe4a02\">别再戳啦，贴膜都要戳坏了！</font>"));
      } else if (test == 3) {
        if (!Log.isDebug()) Toast.showLong(this, "开始起debug");
        Log.setIsDebug(true);
      }
      test++;
      currentTest = System.currentTimeMillis();
    } else {
      currentTest = System.currentTimeMillis();
      test = 0;
    }
  }

  private void callTelPopupWindow(String content,String tel) {
    View view = LayoutInflater.from(this).inflate(R.layout.pop_window_customer_service, null);
    final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    TextView contentTV = (TextView) view.findViewById(R.id.popupWindow_content_TV);
    if (!TextUtils.isEmpty(content)) contentTV.setText(content);

    popupWindow.setTouchable(true);
    popupWindow.setFocusable(false);

    view.findViewById(R.id.btn_write_ok).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The same showPopwindow call is made when the window opens and from both buttons.
        showPopwindow(popupWindow, view);
        // When callTel returns false, callService is tried with the same number.
        if (!callTel(tel)){
           callService(tel);
        }
      }
    });
    view.findViewById(R.id.btn_write_cancle).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showPopwindow(popupWindow, view);
      }
    });
    showPopwindow(popupWindow, view);
  }

  @SuppressWarnings("deprecation") private void copy(String string) {
    // 得到剪贴板管理器
    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    // The text goes to the system clipboard under the label "Label"; the toast echoes what was
    // copied.
    ClipData mClipData = ClipData.newPlainText("Label", string);
    // 将ClipData内容放到系统剪贴板里。
    cmb.setPrimaryClip(mClipData);
    Toast.showLong(this, "已经复制\t" + string);
    Log.i(TAG, "setPrimaryClip/getPrimaryClip/hasPrimaryClip\tClipData=" + cmb.getPrimaryClip());
  }
}
