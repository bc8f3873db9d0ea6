/*
 * Shows an H5 page from the "htmlUrl" extra below a title bar padded for the status bar. onCreate
 * and onNewIntent both look up the views and call init, which sizes the bar, sets cookies, binds a
 * NativePlugin as "SysClientJs" and loads the URL.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.example.util.PublicFunction;
import com.example.util.webview.XHWebViewManage;
import com.example.views.TitleBarView;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends Activity {
    public WebView webViewH5;
 	private String htmlUrl ;
 	private TitleBarView title_bar;
 	private static final String TAG = "WebViewActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent newIntent  = getIntent();
        htmlUrl = newIntent.getStringExtra("htmlUrl");
        Log.e(TAG, htmlUrl);
        webViewH5 = (WebView)findViewById(R.id.wv_fault);
        title_bar=(TitleBarView)findViewById(R.id.title_bar);
        init();
    }
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//在这里处理onNewIntent方法参数
		setIntent(intent);
        // The same instance reloads with the new intent's URL and a new NativePlugin.
        htmlUrl = intent.getStringExtra("htmlUrl");
        Log.e(TAG, htmlUrl);
        webViewH5 = (WebView)findViewById(R.id.wv_fault);
        title_bar = (TitleBarView)findViewById(R.id.title_bar);
        init();
	}
    private void init() {
    	
    	// Bar height is 50 dp plus the status bar; for example, 150 px plus 72 px gives 222 px,
    	// with 72 px as top padding.
    	int stateHeight=PublicFunction.getStateHeight(this);
    	title_bar.setPadding(0, stateHeight, 0, 0);
    	int titleHeight=PublicFunction.dip2px(this, 50);
    	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight+stateHeight);
		
    	title_bar.setLayoutParams(params);
		// The plugin gets the title bar, so page script reaching "SysClientJs" can act on it.
		NativePlugin nativePlugin = new NativePlugin(this, webViewH5, title_bar);
		
		XHWebViewManage xhWebViewManage = new XHWebViewManage(this, webViewH5, nativePlugin);
		xhWebViewManage.setCookies();
		xhWebViewManage.addJavascriptInterface(nativePlugin, "SysClientJs");
		webViewH5.loadUrl(htmlUrl);
    }
    @Override
	public void onStart(){
		super.onStart();
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy.
        webViewH5.destroy();
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// If the title bar has a left image listener, Back goes to clickLeft and is consumed;
			// otherwise the activity finishes.
			if(title_bar.getOnImageClickListener()!=null){
				title_bar.clickLeft();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
