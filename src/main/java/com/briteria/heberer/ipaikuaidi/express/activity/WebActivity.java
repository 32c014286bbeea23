/*
 * Shows a web page in a ProgressWebView with JavaScript, DOM storage and caching turned on.
 * getdata, called from initHead, takes the page and the title from the intent extras. showWeb runs
 * on every onResume: it loads the start page only while the WebView has no page, and otherwise
 * reloads the current one. A long press on an image opens a popup whose save item both runs
 * SaveImageAsyncTask and starts DownloadService for that image. Back walks the WebView history
 * until the start page, and the right-hand icon closes the top activity.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridania.express.model.SaveImageAsyncTask;
import com.pridania.express.model.service.DownloadService;
import com.pridania.express.utils.TimeUtils;
import com.pridania.express.utils.wedget.ItemLongClickedPopWindow;
import com.pridania.express.utils.wedget.UnitsUtils;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.view.ProgressWebView;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能:web视图类
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    /**
     * Start page when no "url" extra is given; back leaves the screen when the WebView shows
     * this value.
     */
    private String url = "https://wx.parcelo.example/index.html";

    @ViewInject(R.id.webView)
    private ProgressWebView webView;

    @ViewInject(R.id.right_IV)
    private ImageView rightIV;


    @Override
    protected void initHead() {
        TAG = "Web界面";
        getdata();
    }

    @Override
    protected void initView() {
        rightIV.setImageResource(R.drawable.black1);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is only set on webView, so the view passed in is that WebView.
                WebView webview = (WebView) v;
                WebView.HitTestResult result = webview.getHitTestResult();
                if (result == null) {
                    return false;
                }
                int type = result.getType();
                // Returning false for a missing or unknown hit lets the WebView handle the long
                // press as usual.
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                boolean handled = false;
                String imgurl = "";
                // The popup is built for every typed hit but shown only for IMAGE_TYPE; for other
                // types it stays hidden and false is returned.
                final ItemLongClickedPopWindow itemLongClickedPopWindow = new ItemLongClickedPopWindow(WebActivity.this, 5, UnitsUtils.dip2px(WebActivity.this, 120), UnitsUtils.dip2px(WebActivity.this, 90));
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        imgurl = result.getExtra();
                        itemLongClickedPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        handled = true;
                        break;
                    default:
                        break;
                }
                itemLongClickedPopWindow.getView(R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemLongClickedPopWindow.dismiss();
                    }
                });
                final String finalImgurl = imgurl;
                itemLongClickedPopWindow.getView(R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemLongClickedPopWindow.dismiss();
                        // The same image url goes both to SaveImageAsyncTask and, as extras, to
                        // DownloadService; the file name is the same fixed value on every save.
                        new SaveImageAsyncTask().execute(finalImgurl);
                        Intent in = new Intent(WebActivity.this, DownloadService.class);
                        in.putExtra("file_type", 1);
                        in.putExtra("url", finalImgurl);
                        in.putExtra("name", "Parcelo_" + ".jpg");
                        startService(in);
                    }
                });
                return handled;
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
        // Runs on each resume, including the first one after creation, so the settings are
        // reapplied and the page is loaded or reloaded every time the screen comes back.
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
        String wurl = webView.getUrl();
        Log.e(TAG, wurl + "");
        // Back closes the screen at the start url, a blank page or with no history; elsewhere it steps back in
        // WebView history. A url from the extra carries the appended stamp, so it is compared with
        // the stamp included.
        if (url.equals(wurl) || "about:blank".equals(wurl) || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }


    private void getdata() {
        // The local url shadows the field. The field is only replaced when the extra is non-empty;
        // otherwise the built-in start page is kept.
        String url = getIntent().getStringExtra("url");
        String titleName = getIntent().getStringExtra("titleName");
        if (!TextUtils.isEmpty(url)) {
            // A current time value is appended as an extra query part: "page" becomes "page?" plus
            // the number, and "page?id=3" becomes "page?id=3&" plus the number.
            this.url = url + (url.contains("?") ? "&" : "?") + TimeUtils.getNowTime().getTime();
        }
        // Without a titleName extra the title falls back to "用户协议".
        if (TextUtils.isEmpty(titleName)) {
            titleName = "用户协议";
        }
        setTitle(titleName);
    }

    private void showWeb() {
        webView.setVisibility(View.VISIBLE);
        webViewSettings();
        webView.requestFocusFromTouch();
        // Since this.url is never empty, this is true exactly when the WebView has no url yet.
        // After that, each resume reloads whatever page is showing, not the start page.
        if (!url.equals(webView.getUrl())&&TextUtils.isEmpty(webView.getUrl())) {
            webView.loadUrl(url);
        }else{
            webView.loadUrl(webView.getUrl());
        }
        webView.setTitleName((TextView)findViewById(R.id.content_title));
    }

    private void webViewSettings() {
        WebSettings webseting = webView.getSettings();
        webseting.setJavaScriptEnabled(true);
        webseting.setDomStorageEnabled(true);
        webseting.setDatabaseEnabled(true);
        webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webseting.setAppCacheEnabled(true);
        webseting.setUseWideViewPort(true);
        webseting.setLoadWithOverviewMode(true);
        webseting.setLoadsImagesAutomatically(true);
        webseting.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Bound to the right-hand icon through the xutils Event annotation; the switch has only that
     * one id.
     */
    @Event(value = {R.id.right_IV})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_IV:
                hideKeyboard();
                AppManager.getInstance().killTopActivity();
                break;
        }
    }
}
