/*
 * Shows one activity item passed as the "Intro" extra: its title, its begin-end time, and its
 * content rendered as HTML in a WebView. The plain-text content is turned into HTML by changing
 * runs of spaces and colons into line breaks before it is loaded. A usage log entry "TJ" with the
 * item's id is uploaded once the page is built.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.Intro;
import com.lansatro.mobile.rykForConsumer.R;

@SuppressLint("HandlerLeak")
public class IntroDetialActivity extends BaseActivity
{
	private Intro		intro;

	@Override
	protected int getContentViewID()
	{
		return R.layout.intro_detail;
	}

	@Override
	protected boolean getBtnBackStatus()
	{
		return true;
	}

	@Override
	protected void initUI()
	{
		this.intro = (Intro) getIntent().getSerializableExtra("Intro");
		
		if (this.intro == null) //创建一个空对象以避免空指针异常
			this.intro = new Intro();
		
		setNavigationTitle("活动详情");
		initWebView();

		// Logged after the page is built; with no extra it logs the empty Intro's id.
		uploadUseLog("TJ", intro.getActId());
	}

	/**
	 * Fills the title and time views, then turns the content text into an HTML page for the
	 * WebView.
	 */
	private void initWebView()
	{
		TextView txtTitle = (TextView) findViewById(R.id.intro_detail_txtTitle);
		TextView txtTime = (TextView) findViewById(R.id.intro_detail_txtTime);
		txtTitle.setText(intro.getActTitle());
		// Begin and end are joined with "-"; null fields print as "null".
		txtTime.setText(intro.getBeginTime() + "-" + intro.getEndTime());
		WebView webView = (WebView) findViewById(R.id.intro_detail_webView);
		// 设置默认字符集，不然会乱码
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		String content = intro.getActCont();
		// 替换字符串中的空格符号
		content = content.replaceAll("                         ", "<br/>");
		// Longest runs go first, so a run of 4 to 25 spaces becomes one break, while a run of 2 or
		// 3 reaches only the single-space rule and becomes 2 or 3 breaks; lone spaces between
		// words also become breaks.
		content = content.replaceAll("                        ", "<br/>");
		content = content.replaceAll("                       ", "<br/>");
		content = content.replaceAll("                      ", "<br/>");
		content = content.replaceAll("                     ", "<br/>");
		content = content.replaceAll("                    ", "<br/>");
		content = content.replaceAll("                   ", "<br/>");
		content = content.replaceAll("                  ", "<br/>");
		content = content.replaceAll("                 ", "<br/>");
		content = content.replaceAll("                ", "<br/>");
		content = content.replaceAll("               ", "<br/>");
		content = content.replaceAll("              ", "<br/>");
		content = content.replaceAll("             ", "<br/>");
		content = content.replaceAll("            ", "<br/>");
		content = content.replaceAll("           ", "<br/>");
		content = content.replaceAll("          ", "<br/>");
		content = content.replaceAll("         ", "<br/>");
		content = content.replaceAll("        ", "<br/>");
		content = content.replaceAll("       ", "<br/>");
		content = content.replaceAll("      ", "<br/>");
		content = content.replaceAll("     ", "<br/>");
		content = content.replaceAll("    ", "<br/>");
		content = content.replaceAll(" ", "<br/>");
		// 替换掉冒号
		content = content.replace(":", ":<br/>");
		// A full-width colon becomes an ASCII colon plus a break, the same as an ASCII colon.
		content = content.replace("：", ":<br/>");
		// 替换掉几个特殊的后面无法用空格隔开的大标题名称，确保每个大标题名称中间都是空两行的
		content = content.replace("。厦门市烟草公司", "。<br/>厦门市烟草公司<br/>");
		content = content.replace("。厦门市烟草专卖局", "。<br/>厦门市烟草专卖局<br/>");
		content = content.replace("！厦门市烟草公司", "！<br/>厦门市烟草公司<br/>");
		content = content.replace("！厦门市烟草专卖局", "！<br/>厦门市烟草专卖局<br/>");
		content = content.replace("! 厦门市烟草公司", "! <br/>厦门市烟草公司<br/>");
		content = content.replace("! 厦门市烟草专卖局", "! <br/>厦门市烟草专卖局<br/>");
		content = content.replace("p:<br/>", "p:");
		// 这里使用style控制背景色、字的大小、字体颜色及行距
		String htmlStr = "<html><body style='background-color:#FFF'><div style='height:12px;'></div><div style='font-size:18px;line-height:23px;color:#2B2B2B'>" + content + "</div><body><html>";
		// Loaded with a base URL, so the '#' of the colours is not read as the start of a fragment.
		webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
	}

}
