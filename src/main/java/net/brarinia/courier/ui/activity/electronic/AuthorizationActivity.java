/*
 * Shows an account authorization web page and turns the address it finally reaches into an
 * activity result. initVariable reads the url and title from the intent, and initLayout configures
 * the WebView and loads the page. Each navigation and each page start passes through authResult,
 * which finishes the activity as soon as an address carries the auth_result query parameter. The
 * incoming intent goes back as the result data in every case.
 */
package net.brarinia.courier.ui.activity.electronic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.ui.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 电子面单账号授权（网页）。extras：url 授权页地址，titleName 标题，PrinterTemplate 要授权的面单账号。
 * 授权页结束时跳转到带查询参数 auth_result 的地址：1/success 为授权成功（RESULT_OK，原intent返回），
 * 其它值为授权失败（结果码 RESULT_FAILED）。中途返回为RESULT_CANCELED。
 */
@ContentView(R.layout.act_authorization)
public class AuthorizationActivity extends BaseActivity {

    /**
     * Custom result code for a failed authorization or a missing url. It is distinct from
     * RESULT_OK and RESULT_CANCELED, so callers can tell the three outcomes apart.
     */
    public static final int RESULT_FAILED = 0x0011;
    private static final String AUTH_RESULT = "auth_result";

    @ViewInject(R.id.actAuthorization_WV)
    private WebView webView;
    private String url;
    private String titleName;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "面单授权界面";
    }

    @Override
    protected void initVariable() {
        url = getIntent().getStringExtra("url");
        titleName = getIntent().getStringExtra("titleName");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initLayout() {
        setTitle(TextUtils.isEmpty(titleName) ? "授权" : titleName);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Both shouldOverrideUrlLoading overloads are overridden, because the String form is used
        // on older platforms and the WebResourceRequest form from API 24 (N) on. Returning true
        // keeps the WebView from loading a result address.
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return authResult(url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return authResult(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // 直接打开（非跳转）的结果页也要识别
                authResult(url);
            }
        });
        // With no url the activity ends at once with RESULT_FAILED instead of showing a blank
        // page.
        if (TextUtils.isEmpty(url)) {
            setResult(RESULT_FAILED, getIntent());
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * 识别授权结果页，识别到时返回结果并关闭界面
     *
     * @return 是否为结果页（不再加载）
     */
    private boolean authResult(String address) {
        // The isFinishing check stops a second result. onPageStarted and shouldOverrideUrlLoading
        // can both see the same address, and only the first call sets the result and finishes.
        if (TextUtils.isEmpty(address) || isFinishing())
            return false;
        Uri uri = Uri.parse(address);
        // Uri.getQueryParameter throws on opaque URIs such as mailto: or javascript:, so those are
        // let through untouched.
        if (!uri.isHierarchical())
            return false;
        String result = uri.getQueryParameter(AUTH_RESULT);
        if (result == null)
            return false;
        // "1" must match exactly, while "success" ignores case. For example, ?auth_result=SUCCESS
        // gives RESULT_OK, and ?auth_result=0 or an empty value gives RESULT_FAILED.
        boolean success = "1".equals(result) || "success".equalsIgnoreCase(result);
        setResult(success ? RESULT_OK : RESULT_FAILED, getIntent());
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and leaves the activity only when there is no earlier
        // page.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before the WebView is destroyed and before the superclass tears
            // down the activity.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
