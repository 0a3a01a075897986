/*
 * Shows one sales promotion passed in by the list screen: its title and publish time in text
 * views, and its images plus body as an HTML page in a WebView. initUI reads the serialized
 * promotion from the intent, then a worker thread posts a message. The handler for that message
 * hides the loading animation and builds the page, so initWebView runs on the handler's thread
 * after the intent data is in place.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.SalesPromotion;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

/**

 * 功能: 优惠活动详情界面 
 
 */
@SuppressLint("HandlerLeak") 
public class SalesPromotionDetailActivity extends BaseActivity {
	/**错误消息*/
	private static final int MSG_ERR = -1;
	/**数据消息*/
	private static final int MSG_QUERY = 0;

	private SalesPromotion sales;
	private Handler handler;
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.sales_promotion_detail;
	}

	@Override
	protected void initUI() {
		Intent intent = getIntent();
		// The extra key must match the one the list screen puts, "sales".
		sales = (SalesPromotion)intent.getSerializableExtra("sales");
		setNavigationTitle("活动详情");
		isLevelThree(true);
		initHandler();
		query();
		
		this.uploadUseLog("XXLB", "XXMX");
	}
	
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ERR:
					showLoadingAnime(false);
					Toast.makeText(SalesPromotionDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case MSG_QUERY:
					showLoadingAnime(false);
					initWebView();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void query() {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.what = MSG_QUERY;					
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private void initWebView(){
		TextView txtTitle = (TextView)this.findViewById(R.id.tv_sales_promotion_detail_title);
		TextView txtTime = (TextView)this.findViewById(R.id.tv_sales_promotion_detail_time);
		
		txtTitle.setText(sales.getMsgTitle());
		txtTime.setText(sales.getPublishTime());
		
		WebView webView = (WebView)this.findViewById(R.id.webview_sales_promotion_detail_cont);
		webView.getSettings().setDefaultTextEncodingName("utf-8"); 
		final String msgCont = sales.getMsgCont();
		// The five image slots are checked in order; a slot is drawn only if it is non-empty and
		// does not end with '/', so a bare directory path such as "pics/" adds nothing.
		String[] imgs = {sales.getMsgImg01(),sales.getMsgImg02(),sales.getMsgImg03(),sales.getMsgImg04(),sales.getMsgImg05()};
		String img = "";
		for(int i=0;i<5;i++){
			if(!"".equals(imgs[i]) && !imgs[i].endsWith("/")){
				img += "<img style='width:100%;margin-bottom:3px;' src='"+imgs[i]+"' /><br/>";
			}
		}
		// Images come first, stacked at full width, then two line breaks and the message body
		// inserted as raw HTML.
		final String htmlStr = "<html><body style='background-color:#FFF;'>"+img+"<br><br>"+msgCont+"<body><html>";
		
		// The page is passed as a string with utf-8 encoding, matching the default text encoding
		// set above.
		webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
	}

}
