/*
 * Shows an H5 page from the "htmlUrl" extra under a close icon that finishes the activity. The
 * optional "isBlack" extra selects the black icon, and changeCloseColor can switch it later.
 * onCreate and onNewIntent both call init, which sets cookies, binds a NativePlugin with no title
 * bar as "SysClientJs" and loads the URL.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.example.util.webview.XHWebViewManage;
import com.tencent.smtt.sdk.WebView;

public class WebMenuActivity extends Activity {
	public WebView webViewH5;
	private String htmlUrl;
	private static final String TAG = "WebViewActivity";
	private ImageView iv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_menu);
		Intent newIntent  = getIntent();
		iv=(ImageView)findViewById(R.id.menu_close_iv);
		htmlUrl = newIntent.getStringExtra("htmlUrl");
		boolean isBlack = newIntent.getBooleanExtra("isBlack", false);
		// When the extra is missing or false, the icon set in the layout stays.
		if(isBlack)
		iv.setImageResource(R.drawable.close_icon_black);
		Log.e(TAG, htmlUrl);
		webViewH5 = (WebView)findViewById(R.id.wv_fault);
		init();
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				finish();
			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//在这里处理onNewIntent方法参数
		setIntent(intent);
		htmlUrl = intent.getStringExtra("htmlUrl");
		Log.e(TAG, htmlUrl);
		webViewH5 = (WebView)findViewById(R.id.wv_fault);
		init();
	}
	private void init(){
		// Null title bar: this screen has none.
		NativePlugin nativePlugin = new NativePlugin(this, webViewH5, null);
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
        webViewH5.destroy();
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first and only leaves the activity when there
		// is none.
		if(keyCode == KeyEvent.KEYCODE_BACK && webViewH5.canGoBack()){
			webViewH5.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 设置右上角关闭按钮图片
	 * @param isBlackColor 是否是黑色
	 */
	public void changeCloseColor(boolean isBlackColor){
		// Does nothing before onCreate has found the icon.
		if(iv!=null){
			if(isBlackColor){
				iv.setImageResource(R.drawable.close_icon_black);
			}else{
				iv.setImageResource(R.drawable.close_icon);
			}
		}
		
	}

}
