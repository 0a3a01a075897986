/*
 * Shows one exchange order, which MyExchangeActivity passes in as the "exchange" extra. initUI
 * fills each TextView of the exchange_detail layout from the order's getters and then sends a
 * usage log entry.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.entity.MyExchange;
import com.lansatro.mobile.rykForConsumer.R;

/**
 * 我的兑换->兑换详情Activity
 * 
 */
public class ExchangeDetailActivity extends BaseActivity
{

    @Override
    protected boolean getBtnBackStatus()
    {
        return true;
    }

    @Override
    protected int getContentViewID()
    {
        return R.layout.exchange_detail;
    }

    @Override

    protected void initUI()
    {

    	setNavigationTitle("兑换详情");
    	isLevelThree(true);
        // This is null if the intent lacks the extra, and then the getGoodsName call below throws.
        // The key must match the one MyExchangeActivity uses.
        MyExchange exchange = (MyExchange)getIntent().getSerializableExtra("exchange");
        //商品名称(当屏幕宽度为320以下将过长的标签显示变成省略号)
        TextView goodsName = (TextView)this.findViewById(R.id.exchange_detail_goodsName);
        String name = exchange.getGoodsName();
		// The screen width picks the cut-off. Under 320, a name over 8 characters keeps its first
		// 8 plus "..."; otherwise a name over 12 characters keeps 12. A 10-character name at width
		// 300 becomes 8 characters and "...", while at width 480 it is shown whole.
		if(MainActivity.deviceWidth < 320) {
			if (name.length() > 8) {
				name = name.substring(0, 8) + "...";
			}
		} else if(MainActivity.deviceWidth >= 320) {
			if (name.length() > 12) {
				name = name.substring(0, 12) + "...";
			}
		}
		goodsName.setText(name);
		//积分
        TextView score = (TextView)this.findViewById(R.id.exchange_detail_txtScore);
        // Points per item are the total divided by the item count in integer arithmetic, so 250
        // points for 3 items shows 83. Both strings must parse as integers and the count must not
        // be zero, or this line throws.
        Spanned spanned = Html.fromHtml("<html><font>积分：</font><font color=#94125A>" + Integer.parseInt(exchange.getExPoints())/Integer.parseInt(exchange.getGoodsNum()) + "</font></html>");
        score.setText(spanned);
        //件数
        TextView count = (TextView)this.findViewById(R.id.exchange_detail_txtCount);
        count.setText("共" + exchange.getGoodsNum() + "件商品");
        //提货人
        TextView cnName = (TextView)this.findViewById(R.id.cigar_detail_cnName);
        cnName.setText("提货人：" + exchange.getCnName());
        //电话号码
        TextView tel = (TextView)this.findViewById(R.id.cigar_detail_tel);
        tel.setText(exchange.getStoreTel());
        //提货地址
        TextView storeAddr = (TextView)this.findViewById(R.id.cigar_detail_storeAddr);
        storeAddr.setText(exchange.getStoreAddr());
        //订单号
        TextView orderNo = (TextView)this.findViewById(R.id.cigar_detail_orderNo);
        orderNo.setText("订单号：" + exchange.getOrderNo());
        //订单日期
        TextView orderDate = (TextView)this.findViewById(R.id.cigar_detail_orderDate);
        orderDate.setText("订单日期：" + exchange.getOrderDate());
        //提货码
        TextView pickupCode = (TextView)this.findViewById(R.id.cigar_detail_pickupCode);
        pickupCode.setText("提货码：" + exchange.getPickupCode());
        //合计积分
        TextView exPoints = (TextView)this.findViewById(R.id.cigar_detail_exPoints);
        exPoints.setText("合计积分：" + exchange.getExPoints());
        //APP日志上传
    	this.uploadUseLog("WDDH", "DHXQ");
    }
}
