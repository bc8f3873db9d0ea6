/*
 * Sets up an X5 WebView for the app's pages. The constructor turns on JavaScript and DOM storage
 * and loads every link in the same view. setCookies passes the login token to the server's pages
 * as a cookie, and addJavascriptInterface exposes Java objects to page scripts under a name.
 */
package com.example.util.webview;

import android.app.Activity;

import com.example.util.OverallSituationData;
import com.example.xhdlsm.NativePlugin;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 WebView 的设置、登录 Cookie 和 JS 接口
 */
public class XHWebViewManage {
    private final Activity activity;
    private final WebView webView;

    public XHWebViewManage(Activity activity, WebView webView, NativePlugin nativePlugin) {
        this.activity = activity;
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //链接在本页面内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true marks it as handled by this view.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 把登录的 token 写入服务器地址的 Cookie
     */
    public void setCookies() {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Authorization must already be set. The cookie "token=<Authorization>" is stored for
        // getUrl(""), i.e. ServerUrl, and sync then flushes it.
        cookieManager.setCookie(OverallSituationData.getUrl(""), "token=" + OverallSituationData.Authorization);
        CookieSyncManager.getInstance().sync();
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }
}
