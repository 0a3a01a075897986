/*
 * Shows one smoke-interest entry received from the list screen. initUI reads the SchoolSmokeEntity
 * from the "smoke" extra, creates the handler and starts query, whose thread posts MSG_QUERY back.
 * On the main thread the handler calls initWebView. That method sets the title and time views and
 * loads an HTML page of the entry's usable image URLs followed by its text.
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
import com.lansatro.mobile.cmappconsu.school.entity.SchoolSmokeEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

/**
 * 烟趣详情界面
 * @Project cmappconsu
 * @Package com.lansatro.mobile.cmappconsu.school.activity
 * @Title SchoolSmokeDetailActivity.java
 *
 */
@SuppressLint("HandlerLeak")
public class SchoolSmokeDetailActivity extends BaseActivity {
	// 数据源
	private SchoolSmokeEntity	smoke;		// 参数对象
	// 自定义控件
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
		return R.layout.school_smoke_detail;
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initUI() {
		// 获取参数对象
		Intent intent = getIntent();
		// Read before query so the entity is set when initWebView runs; a missing extra leaves it
		// null.
		smoke = (SchoolSmokeEntity) intent.getSerializableExtra("smoke");
		setNavigationTitle("烟趣详情");
		initHandler();
		query();
		uploadUseLog("XXLB", "XXMX");
	}

	/*
	 * 初始化线程
	 */
	private void initHandler() {
		// Created during initUI on the main thread, so the posted message is handled only after
		// initUI returns, meaning uploadUseLog runs before the page is built.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_QUERY:
						showLoadingAnime(false);
						initWebView();
						break;
					case MSG_ERR:// 消息错误
						showLoadingAnime(false);
						Toast.makeText(SchoolSmokeDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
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
		// The finally sends whichever message the try or catch prepared; the return in the catch
		// does not skip it.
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

	/*
	 * 初始化详情相关信息
	 */
	private void initWebView() {
		TextView txtTitle = (TextView) findViewById(R.id.tv_school_smoke_detail_title);
		TextView txtTime = (TextView) findViewById(R.id.tv_school_smoke_detail_time);
		txtTitle.setText(smoke.getSchoolTitle());
		txtTime.setText(smoke.getPublishTime());
		WebView webView = (WebView) findViewById(R.id.webview_school_smoke_detail_cont);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Five separate getters stand in for the indexed list used on the authenticity page. Each
		// must return a non-null value, since endsWith is called on any value that is not "".
		String[] imgs = new String[]{smoke.getImageUrl01(), smoke.getImageUrl02(), smoke.getImageUrl03(),
				smoke.getImageUrl04(), smoke.getImageUrl05()};
		String img = "";
		// Only empty values and values ending in "/" are skipped, so "img/nopic.png" is shown
		// here, whereas the authenticity page drops it.
		for (int j = 0; j < 5; j++)
			if (!"".equals(imgs[j]) && !imgs[j].endsWith("/"))
				img += "<img style='width:100%;margin-bottom:3px' src='" + imgs[j] + "' /><br/>";
		// The content string is inserted into the page as is, so any markup inside it is rendered
		// as HTML.
		String content = smoke.getSchoolCont();
		String htmlStr = "<html><body style='background-color:#FFF'>" + img
				+ "<div style='font-size:15px;line-height:23px;color:#2B2B2B'>" + content + "</div><body><html>";
		webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
	}
}
