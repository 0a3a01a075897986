/*
 * Static page that puts a hard-coded title and body text into the two text views of the
 * integral_rule layout, with the back button shown.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.rykForConsumer.R;

public class IntegralRuleActivity extends BaseActivity
{

	@Override
	protected int getContentViewID()
	{
		return R.layout.integral_rule;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI()
	{
		TextView txtTitle = (TextView) findViewById(R.id.rule_title);
		TextView txtContent = (TextView) findViewById(R.id.rule_content);
		// Both strings are fixed in code, so nothing is fetched and changing the text needs a new
		// build.
		txtTitle.setText("烟草客户端注册服务条款");
		String content = "     5月7日，为进一步提高“通”品牌知名度，厦门市以“纵览生态美景，体验通仙情怀”为主题，在“厦门烟草客户在线”平台上开启了生态美景竞猜活动。期间，VIP消费者可登录“厦门烟草客户在线”，使用“通“系列积分，参与生态景区名称竞猜活动，回答正确者有机会赢得幸运奖，生态通仙奖，大通仙奖。\n    活动前期，营销中心采用海报，宣传单页、彩信以及网页浮窗等方式，面向全区消费者进行宣传造势。活动开展仅一天，累计参与人数多达2700多次，活动场面异常热烈，且已有多名VIP消费者获奖。";
		txtContent.setText(content);
	}

}
