/*
 * Shows one authenticity-check entry passed in by the list screen. initUI reads the
 * SchoolDiffEntity from the "diff" extra, builds the handler and starts query, whose worker thread
 * only posts MSG_QUERY back. The handler runs on the main thread and calls initWebView. That
 * method fills the title and time views and loads an HTML page of up to five images followed by
 * the entry's text.
 */
package com.lansatro.mobile.cmappconsu.school.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.school.entity.SchoolDiffEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

/**
 * 真伪鉴定详情界面
 * @Project cmappconsu
 * @Package com.lansatro.mobile.cmappconsu.school.activity
 * @Title SchoolDiffDetailActivity.java
 *
 */
@SuppressLint("HandlerLeak")
public class SchoolDiffDetailActivity extends BaseActivity {
	// 界面
	private SchoolDiffEntity	diff;		// 参数对象
	// 自定义
	private Handler				handler;			// 线程
	private static final int	MSG_QUERY	= 0;	// 消息-查询数据
	private static final int	MSG_ERR		= -1;	// 消息-错误消息

	/**
	 * 设置返回按钮开关
	 */
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	/**
	 * 设置视图
	 */
	@Override
	protected int getContentViewID() {
		return R.layout.school_diff_detail;
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initUI() {
		// 获取参数对象
		Intent intent = getIntent();
		// Must be set before query, because initWebView reads this field when MSG_QUERY is
		// handled; a missing extra leaves it null.
		diff = (SchoolDiffEntity) intent.getSerializableExtra("diff");
		setNavigationTitle("真伪鉴别详情");
		initHandler();
		query();
		uploadUseLog("XXLB", "XXMX");
	}

	// 初始化线程
	private void initHandler() {
		// Created on the main thread during initUI, so the no-argument Handler delivers messages
		// there and initWebView may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_QUERY:
						showLoadingAnime(false);
						initWebView();
						break;
					case MSG_ERR:// 消息错误
						showLoadingAnime(false);
						Toast.makeText(SchoolDiffDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG)
								.show();
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/*
	 * 目前只做本地数据处理暂不调用接口获取详情
	 */
	private void query() {
		// Whichever branch sets the message code, the finally sends the message exactly once; the
		// return in the catch does not skip it.
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.what = MSG_QUERY;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
					return;
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 初始化详情相关信息
	 */
	private void initWebView() {
		TextView txtTitle = (TextView) findViewById(R.id.tv_school_diff_detail_title);
		TextView txtTime = (TextView) findViewById(R.id.tv_school_diff_detail_time);
		txtTitle.setText(diff.getSchoolTitle());
		txtTime.setText(diff.getPublishTime());
		WebView webView = (WebView) findViewById(R.id.webview_school_diff_detail_cont);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Reads indices 0 to 4, so the list must hold at least five URLs or get throws
		// IndexOutOfBoundsException.
		String[] imgs = new String[]{diff.getImagesUrlList().get(0), diff.getImagesUrlList().get(1),
				diff.getImagesUrlList().get(2), diff.getImagesUrlList().get(3),
				diff.getImagesUrlList().get(4)};
		String img = "";
		// A URL is skipped when it is empty, ends in "/" or ends in "nopic.png"; e.g. "img/a.jpg"
		// adds one full-width img tag, while "img/" and "img/nopic.png" add nothing.
		for (int j = 0; j < 5; j++)
			if (!"".equals(imgs[j]) && !imgs[j].endsWith("/") && !imgs[j].endsWith("nopic.png"))
				img += "<img style='width:100%;margin-bottom:3px' src='" + imgs[j] + "' /><br/>";
		String content = diff.getSchoolCont().toString();
		String htmlStr = "<html><body style='background-color:#FFF'>" + img
				+ "<div style='font-size:15px;line-height:23px;color:#2B2B2B'>" + content + "</div><body><html>";
		// The content string is inserted into the page as is, so any markup inside it is rendered
		// as HTML.
		webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
	}
}
