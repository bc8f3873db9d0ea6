package com.example.xhdlsm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.util.Utils;
import com.example.util.webview.XHWebViewManage;
import com.example.views.TitleBarView;
import com.example.views.TitleBarView.OnSVGBigClick;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.ZoomDensity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebCookieActivity extends FragmentActivity {
	public WebView webViewSVG;
	public WebView webViewH5;
	private String htmlUrl;
	private TitleBarView title_bar;
	private String svgUrl;
	private ImageView svgenlarge_button;
	private String replaySvgPath;
	private static final String TAG = "FaultFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_detail_new);
		Intent newIntent  = getIntent();
		htmlUrl = newIntent.getStringExtra("htmlUrl");
		
		webViewSVG = (WebView)findViewById(R.id.wb_fault_svg);
		webViewSVG.setVisibility(View.GONE);
		webViewH5 = (WebView)findViewById(R.id.wb_fault);
		title_bar=(TitleBarView)findViewById(R.id.title_bar);
		svgenlarge_button=(ImageView)findViewById(R.id.svgenlarge_button);
		// Until setReplaySvgPath accepts a path, this button asks the H5 page to run its
		// toWbView() JavaScript function.
		svgenlarge_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webViewH5.loadUrl("javascript:toWbView()");
			}
		});
		init();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//在这里处理onNewIntent方法参数
		setIntent(intent);
		// Reads the URL from the new intent and reruns init, so this instance reloads the page
		// with a new NativePlugin and cookies set again.
		htmlUrl = intent.getStringExtra("htmlUrl");

		webViewSVG = (WebView)findViewById(R.id.wb_fault_svg);
		webViewSVG.setVisibility(View.GONE);
		webViewH5 = (WebView)findViewById(R.id.wb_fault);
		title_bar=(TitleBarView)findViewById(R.id.title_bar);
		svgenlarge_button=(ImageView)findViewById(R.id.svgenlarge_button);
		init();
	}
	public void setReplaySvgPath(String replaySvgPath){
		// An empty path leaves the button and its JavaScript handler as they were; otherwise the
		// resolved URL is stored and the button is shown and rebound to open BigWebViewActivity.
		if(Utils.isEmpty(replaySvgPath)) return;
		this.replaySvgPath= OverallSituationData.getUrl(replaySvgPath);
		svgenlarge_button.setVisibility(View.VISIBLE);
		svgenlarge_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WebCookieActivity.this,BigWebViewActivity.class);
				intent.putExtra("htmlUrl",WebCookieActivity.this.replaySvgPath);
				intent.putExtra("title","故障回放");
				startActivity(intent);
			}
		});
	}
	/**
	 * Opens the same screen as the rebound button, passing replaySvgPath, which is null if no path
	 * was accepted.
	 */
	public void Replay(){
		Intent intent = new Intent(WebCookieActivity.this,BigWebViewActivity.class);
		intent.putExtra("htmlUrl",replaySvgPath);
		intent.putExtra("title","故障回放");
		startActivity(intent);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void setSvgPath(String svgPath){
		// Kept for the title bar's SVG enlarge handler in init.
		svgUrl = svgPath;
		WebSettings settings=webViewSVG.getSettings();
		
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);

		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);// 支持缩放，默认为true。是下面那个的前提。
		settings.setSupportZoom(true);// 设置出现缩放工具
		settings.setUseWideViewPort(true);	// 将图片调整到适合webView的大小

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		
		webViewSVG.getSettings().setDefaultTextEncodingName("UTF-8");
		//根据不同分辨率进行设置
		DisplayMetrics metrics = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;  
		// Low density maps to CLOSE and medium to MEDIUM; high and every other value, such as 480
		// dpi, map to FAR.
		if(densityDpi == DisplayMetrics.DENSITY_LOW){
			settings.setDefaultZoom(ZoomDensity.CLOSE);
		}else if(densityDpi == DisplayMetrics.DENSITY_MEDIUM){
			settings.setDefaultZoom(ZoomDensity.MEDIUM);
		}else if(densityDpi == DisplayMetrics.DENSITY_HIGH){
			settings.setDefaultZoom(ZoomDensity.FAR);
		}else{
			settings.setDefaultZoom(ZoomDensity.FAR);
		}

		webViewSVG.loadUrl(svgPath);
		webViewSVG.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				if(url.startsWith("http://")){
					//在子线程检查链接，结果回到主线程处理
					new Thread(new Runnable() {
						@Override
						public void run() {
							final int respStatus = getRespStatus(url);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(respStatus == HttpStatus.SC_NOT_FOUND){
										DisplayToast("未能获取到对应的故障图");
									}else{
										view.loadUrl(url);
									}
								}
							});
						}
					}).start();
					return true;
				}else{
					view.loadUrl(url);
					return true;
				}
			}});
	}
	public void DisplayToast(String str) {
        int height = getWindowManager().getDefaultDisplay().getHeight();  
        Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG);
        // Places the toast a quarter of the screen height down from the top, for example 480 px on
        // a 1920 px display.
        toast.setGravity(Gravity.TOP, 0, height / 4); 
        toast.show();
   }
	/**
	 * Sends a HEAD request and returns its status code, or -1 if an IOException occurs; the
	 * finally block shuts the client's connection manager down on both paths. The call blocks, so
	 * it must run off the main thread.
	 */
	private int getRespStatus(String url){
		int respStatus = -1;
		HttpClient client = new DefaultHttpClient();
		try{
			HttpHead httpHead = new HttpHead(url);  
			HttpResponse resp = client.execute(httpHead);
			respStatus = resp.getStatusLine().getStatusCode();
		}catch(IOException e){
			
		}finally{
			client.getConnectionManager().shutdown();
		}
		return respStatus;
	}
	private void init() {
		
		title_bar.setVisibility(View.VISIBLE);
		int titleHeight=PublicFunction.dip2px(this, 50);
		int stateHeight=PublicFunction.getStateHeight(this);
		// The bar's height is 50 dp plus the status bar, with the status bar height as top
		// padding. If dip2px gives 150 and the status bar is 72 px, the bar is 222 px and its
		// content gets 150.
		title_bar.setPadding(0, stateHeight, 0, 0);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight+stateHeight);
		
		title_bar.setLayoutParams(params);
		title_bar.setTitleContent("故障详情");
	
		
		title_bar.setImageVisible(true);
		title_bar.setRightVisible(false);
		title_bar.setTitleColor();
		title_bar.setSVGBig(new OnSVGBigClick() {
			
			@Override
			public void onSVGBigClick() {
				Intent intent=new Intent(WebCookieActivity.this,BigWebViewActivity.class);
				// svgUrl is null until setSvgPath runs; unlike the replay button, no "title" extra
				// is sent.
				intent.putExtra("htmlUrl", svgUrl);
				startActivity(intent);
			}
		});
		title_bar.setRightDetailsVisible(true);
		// The same NativePlugin goes to the manager and is exposed to page script as
		// "SysClientJs".
		NativePlugin nativePlugin = new NativePlugin(this, webViewH5, title_bar);
		
		XHWebViewManage xhWebViewManage = new XHWebViewManage(this, webViewH5, nativePlugin);
		xhWebViewManage.setCookies();
		xhWebViewManage.addJavascriptInterface(nativePlugin, "SysClientJs");
		webViewH5.loadUrl(htmlUrl);
		// Right after the page load starts, asks the page to reload itself through JavaScript with
		// reload(true).
		webViewH5.loadUrl("javascript:window.location.reload( true )");
		findViewById(R.id.fm).setVisibility(View.GONE);
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Both WebViews are destroyed after super.onDestroy.
        webViewSVG.destroy();
        webViewH5.destroy();
        Log.e("WebCookieActivity", "onDestroy");
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// If the title bar has a left image listener, Back is delegated to clickLeft and
			// consumed; otherwise the activity finishes and the event still goes to super.
			if(title_bar.getOnImageClickListener()!=null){
				title_bar.clickLeft();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
