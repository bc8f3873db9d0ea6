/*
 * Shows a web page full screen, taking its title and address from the launching Intent's "title"
 * and "htmlUrl" extras. A NativePlugin is exposed to the page as SysClientJs so the page can
 * change the title.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.util.webview.XHWebViewManage;
import com.example.views.TitleBarView;
import com.tencent.smtt.sdk.WebView;

/**
 * 全屏显示故障图或故障回放
 */
public class BigWebViewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        WebView webView = (WebView) findViewById(R.id.wv_fault);
        TitleBarView title_bar = (TitleBarView) findViewById(R.id.title_bar);
        title_bar.setTitleContent(intent.getStringExtra("title"));
        // Passing the title bar lets the plugin install the back button, which goes back in page
        // history or finishes the activity when there is none.
        NativePlugin nativePlugin = new NativePlugin(this, webView, title_bar);
        XHWebViewManage xhWebViewManage = new XHWebViewManage(this, webView, nativePlugin);
        xhWebViewManage.setCookies();
        xhWebViewManage.addJavascriptInterface(nativePlugin, "SysClientJs");
        webView.loadUrl(intent.getStringExtra("htmlUrl"));
    }
}
