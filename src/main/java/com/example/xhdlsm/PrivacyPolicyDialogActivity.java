/*
 * Shows the privacy policy page in a WebView under a title bar whose back image closes the
 * activity. onCreate inflates the layout, sizes the title bar, turns off saved passwords, loads
 * the page and removes three named JavaScript interfaces from the WebView.
 */
package com.example.xhdlsm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.util.PublicFunction;
import com.example.views.TitleBarView;

public class PrivacyPolicyDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy_dialog);

        WebView wView = (WebView) findViewById(R.id.webview1);
        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.title_bar);
        // Top padding equal to the status-bar height, plus a height of 50 dp on top of that same
        // amount, keeps the bar's 50 dp content below the status bar.
        titleBarView.setPadding(0,PublicFunction.getStateHeight(this),0,0);
        titleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicFunction.dip2px(this, 50.0F) + PublicFunction.getStateHeight(this)));
        titleBarView.setTitleContent("配网e+");
        titleBarView.setImageVisible(true);
        titleBarView.setOnImageClickListener(new TitleBarView.OnImageClickListener() {
            @Override
            public void onImageClickListener() {
                finish();
            }
        });
        titleBarView.setIvResource(R.drawable.ic_return);

        // A plain WebViewClient keeps links that the page opens inside this WebView.
        wView.setWebViewClient(new WebViewClient());
        wView.getSettings().setSavePassword(false);
        wView.loadUrl("http://policy-host.example/XHMonitoringServer/html/privacy-policy.html");
        // Removing these interfaces by name means the loaded page's scripts cannot reach them.
        wView.removeJavascriptInterface("searchBoxJavaBridge_");
        wView.removeJavascriptInterface("accessibility");
        wView.removeJavascriptInterface("accessibilityTraversal");
        wView.setBackgroundColor(Color.TRANSPARENT); //设置透明
        wView.getBackground().setAlpha(255);
    }

}
