/*
 * Shows a web page in a ProgressWebView, with a header whose right icon closes the screen. The
 * address and title come from the url and titleName extras, and the address gets a timestamp
 * query. Every resume applies the web settings and loads either the start address or the current
 * page. Back walks the web history until it reaches the start address, a blank page or the end of
 * the history. Long-pressing an image opens a popup whose save action starts DownloadService for
 * that image.
 */
package net.brarinia.courier.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.TimeUtils;
import kelvin.framework.utils.UnitsUtils;
import kelvin.views.ItemLongClickedPopWindow;
import kelvin.views.ProgressWebView;

import net.brarinia.courier.service.DownloadService;
import net.brarinia.courier.utils.Log;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述: HTML5 WebActivity
 */
@ContentView(R.layout.act_web)
public class WebActivity extends BaseActivity {

    @ViewInject(R.id.myheader_imgRight_IV)
    private ImageView rightIV;
    @ViewInject(R.id.webView)
    private ProgressWebView webView;
    /**
     * The start address, replaced in getdata by a non-empty url extra. onBackPressed compares
     * against it to stop at the first page.
     */
    private String url = "https://www.courier-app.example/index.html";

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        TAG = "Web界面";
        getdata();
    }

    @Override
    protected void initLayout() {
        rightIV.setImageResource(R.drawable.ic_end);
        rightIV.setVisibility(View.VISIBLE);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                // A null or unknown hit is not consumed, so the WebView's own long-press handling
                // runs.
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                boolean isImage = false;
                String imgurl = "";
                // The popup is created for every known hit type but shown only for images.
                // Returning isImage consumes the press only in that case.
                final ItemLongClickedPopWindow popWindow = new ItemLongClickedPopWindow(WebActivity.this,
                        5, UnitsUtils.dip2px(WebActivity.this, 120)
                        , UnitsUtils.dip2px(WebActivity.this, 90));
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        isImage = true;
                        imgurl = result.getExtra();
                        popWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    default:
                        break;
                }
                final String finalImgurl = imgurl;
                popWindow.getView(kelvin.views.R.id.item_longclicked_viewImage)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popWindow.dismiss();
                            }
                        });
                popWindow.getView(kelvin.views.R.id.item_longclicked_saveImage)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popWindow.dismiss();
                                // Hands file type 1, the pressed image's address and a fixed file
                                // name to DownloadService as extras.
                                Intent save = new Intent(WebActivity.this, DownloadService.class);
                                save.putExtra("file_type", 1);
                                save.putExtra("url", finalImgurl);
                                save.putExtra("name", "Courier_.jpg");
                                WebActivity.this.startService(save);
                            }
                        });
                return isImage;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showWeb();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        String thisUrl = webView.getUrl();
        Log.e(TAG, thisUrl + "");
        // 不能回退到 web启动url; 或者 空页面;
        if (url.equals(thisUrl) || "about:blank".equals(thisUrl) || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    /**
     * 初始化 Bundle数据
     */
    private void getdata() {
        String u = getIntent().getStringExtra("url");
        String titleName = getIntent().getStringExtra("titleName");
        if (!TextUtils.isEmpty(u)) {
            // Appends the current time so each opening gets a distinct address: a url without "?"
            // gets "?" plus the time, while one already carrying "?a=1" gets "&" plus the time.
            url = u + (u.contains("?") ? "&" : "?") + TimeUtils.getNowTime().getTime();
        }
        setTitle(TextUtils.isEmpty(titleName) ? "用户协议" : titleName);
    }

    /**
     * 展示数据
     */
    private void showWeb() {
        webView.setVisibility(View.VISIBLE);
        //  webSettings
        webViewSettings();
        webView.requestFocusFromTouch();
        // getUrl is empty only before the first load, so the first resume opens url. Later resumes
        // load the page currently shown again, which keeps the page the user navigated to but
        // refreshes it.
        if (!url.equals(webView.getUrl()) && TextUtils.isEmpty(webView.getUrl())) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(webView.getUrl());
        }
        webView.setTitleName((TextView) findViewById(R.id.myheader_contentTitle_TV));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSettings() {
        // Runs on every resume through showWeb, before the load, so each loaded page gets these
        // settings.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 开启localStorage
        settings.setDomStorageEnabled(true);
        // 开启数据库存储
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认
        settings.setAppCacheEnabled(true);// 设置缓存
        settings.setUseWideViewPort(true); // 支持viewport
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    @Event({R.id.myheader_imgRight_IV})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.myheader_imgRight_IV:
                // Closes this screen through the stack manager instead of walking back through the
                // web history.
                ActivityStackManager.getInstance().killActivity(this);
                break;
        }
    }
}
