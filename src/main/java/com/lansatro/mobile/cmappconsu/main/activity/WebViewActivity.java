/*
 * Shows a web page inside the app. initUI sets up the WebView, routes the back button through the
 * page history, and loads the BASE_URL intent extra after addParam adds userId, termType and t
 * parameters. The page's title becomes the navigation title. finish stops any page still loading,
 * and onDestroy detaches the WebView from its layout and destroys it.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.rykForConsumer.R;

/**
 * 网页
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;
	
	private String baseUrl;
	
	@Override
	protected int getContentViewID() {
		return R.layout.webview;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	
	@Override
	protected void initUI() {
		this.setNavigationTitle("");
		// When the WebView has history, this goes back one page and returns false. It returns true
		// only when there is no earlier page to go back to.
		this.baseInterface = new BaseInterface() {
			public boolean onBackClick() {
				if (webView.canGoBack()) {
					webView.goBack();
					return false;
				}else {
					return true;
				}
			}
		}; 
		
		webView = (WebView)this.findViewById(R.id.webview_webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置字符编码
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);//设置网页支持JavaScript脚本
		webView.setInitialScale(39);
		webView.getSettings().setBuiltInZoomControls(false);//关闭缩放工具
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setNeedInitialFocus(false);//不需要初始焦点
		
		webView.setWebViewClient(new WebViewClient(){
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The loading animation shown before loadUrl is hidden as soon as any page starts
				// loading, not when loading finishes.
				showLoadingAnime(false);
				super.onPageStarted(view, url, favicon);
			};
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			public void onReceivedTitle(WebView view, String title) {
				setNavigationTitle(title);
				super.onReceivedTitle(view, title);
			};
		});
		
		this.showLoadingAnime(true);
		
		this.baseUrl = this.getIntent().getStringExtra("BASE_URL");
		UserInfo userInfo = CmConsuApp.getInstance().getSetting().getUserInfo();
		
		this.baseUrl = addParam(this.baseUrl, "userId", userInfo.getUserId());
		this.baseUrl = addParam(this.baseUrl, "termType", "3");
		// t is Math.random()*10000 turned into text, such as "4821.53...", so the URL differs on
		// each opening.
		this.baseUrl = addParam(this.baseUrl, "t", (Math.random()*10000)+"");
		webView.loadUrl(this.baseUrl);
	}
	
	/**
	 * Adds name=value after "?" if the URL has no "?" yet, otherwise after "&". It leaves the URL
	 * unchanged when "?name=" or "&name=" already appears. For example, "page" with userId 7
	 * becomes "page?userId=7", and termType then adds "&termType=3".
	 */
	private String addParam(String url, String paramName, String paramValue){
		String result = url;
		if (!url.contains("&"+paramName+"=") && !url.contains("?"+paramName+"=")) {//未包含在url中再加入
			if (url.contains("?")) {
				result = url + "&" + paramName + "=" + paramValue;
			}else {
				result = url + "?" + paramName + "=" + paramValue;
			}
		}
		
		return result;
	}
	
	//退出
	public void finish() {
		if (this.webView != null) {
			this.webView.stopLoading();
		}
		
		super.finish();
	}
	
	protected void onDestroy() {
		if (this.webView != null) {
			
			// The WebView is removed from its parent layout before destroy is called on it.
			LinearLayout layout = (LinearLayout) this.findViewById(R.id.webview_parent);
			layout.removeAllViews();
			
			this.webView.removeAllViews();
			this.webView.destroy();
		}
		
		super.onDestroy();
	}
}
