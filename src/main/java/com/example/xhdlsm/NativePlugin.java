/*
 * Bridge object that pages in the X5 WebView call as SysClientJs. Its constructor turns the title
 * bar image into a back button. The setters and Replay post their work to the UI thread and
 * forward it to the hosting activity. They act only when that activity is the matching type,
 * WebCookieActivity or WebMenuActivity, and otherwise do nothing. The two open methods start a new
 * activity and pass the page path through OverallSituationData.getUrl as the "htmlUrl" extra.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.example.util.OverallSituationData;
import com.example.views.TitleBarView;
import com.tencent.smtt.sdk.WebView;

/**
 * 页面通过 SysClientJs 调用的原生方法
 */
public class NativePlugin {
    /**
     * The hosting activity, used both to reach the UI thread and as the target of the type-checked
     * forwards.
     */
    private final Activity activity;
    private final TitleBarView titleBarView;

    public NativePlugin(final Activity activity, final WebView webView, TitleBarView titleBarView) {
        this.activity = activity;
        this.titleBarView = titleBarView;
        // A null title bar is allowed: no back button is installed, and setTitle then changes
        // nothing.
        if (titleBarView != null) {
            //返回：页面能后退则后退，否则关闭页面
            titleBarView.setImageVisible(true);
            titleBarView.setIvResource(R.drawable.ic_return);
            titleBarView.setOnImageClickListener(new TitleBarView.OnImageClickListener() {
                @Override
                public void onImageClickListener() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        activity.finish();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        // Methods marked @JavascriptInterface are called off the UI thread, so the view change is
        // posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBarView != null) {
                    titleBarView.setTitleContent(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void setSvgPath(final String svgPath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SVG path is turned into a full URL here, while setReplaySvgPath below passes
                // its argument on unchanged.
                if (activity instanceof WebCookieActivity) {
                    ((WebCookieActivity) activity).setSvgPath(OverallSituationData.getUrl(svgPath));
                }
            }
        });
    }

    @JavascriptInterface
    public void setReplaySvgPath(final String replaySvgPath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebCookieActivity) {
                    ((WebCookieActivity) activity).setReplaySvgPath(replaySvgPath);
                }
            }
        });
    }

    @JavascriptInterface
    public void Replay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebCookieActivity) {
                    ((WebCookieActivity) activity).Replay();
                }
            }
        });
    }

    @JavascriptInterface
    public void changeCloseColor(final boolean isBlackColor) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebMenuActivity) {
                    ((WebMenuActivity) activity).changeCloseColor(isBlackColor);
                }
            }
        });
    }

    //打开带关闭按钮的页面
    @JavascriptInterface
    public void openWebMenu(String url, boolean isBlack) {
        // The activity is started straight from the calling thread, without posting to the UI
        // thread as the setters do.
        Intent intent = new Intent(activity, WebMenuActivity.class);
        intent.putExtra("htmlUrl", OverallSituationData.getUrl(url));
        intent.putExtra("isBlack", isBlack);
        activity.startActivity(intent);
    }

    //打开故障详情页面
    @JavascriptInterface
    public void openWebCookie(String url) {
        // Only the address is passed; the new screen gets no title extra from here.
        Intent intent = new Intent(activity, WebCookieActivity.class);
        intent.putExtra("htmlUrl", OverallSituationData.getUrl(url));
        activity.startActivity(intent);
    }
}
