/*
 * Lists the current user's exchange orders. query fetches XML from the order-list URL on a
 * background thread, turns each record into a MyExchange, and hands the list to a Handler created
 * on the UI thread. The Handler then refills the adapter or shows the error text. Pull-to-refresh
 * runs query again, and tapping a row opens ExchangeDetailActivity with that order.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.mine.adapter.MyExchangeAdapter;
import com.lansatro.mobile.cmappconsu.mine.entity.MyExchange;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class MyExchangeActivity extends BaseActivity
{
    // 兑换清单业务处理错误码
    private static final int MSG_ERR   = -1;
    // 兑换清单业务处理结束码
    private static final int MSG_QUERY = 0;
    // 用户ID
    private String userId;
    // 处理消息Handler
    private Handler          handler;
    // 我的兑换清单LIST
    private List<MyExchange> exchangeList;
    // 我的兑换清单自定义列表适配器
    private MyExchangeAdapter listAdapter;
    // 扩展可刷新ListView控件
    private PullToRefreshListView listView;

    @Override
    protected boolean getBtnBackStatus()
    {
        return true;
    }

    @Override
    protected int getContentViewID()
    {
        return R.layout.my_exchange;
    }

    @Override
    protected void initUI()
    {
        // 获取用户ID
        this.userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
        setNavigationTitle("我的兑换");
        // The handler and the list view must exist before query runs, because the worker thread
        // sends to handler and handleMessage uses listView, exchangeList and listAdapter.
        this.initHandler();
        this.initPullToRefreshListView();
        this.query();
        //APP日志上传
    	this.uploadUseLog("WD", "WDDH");
    }

    /**
     * 初始化业务处理消息Handler
     */
    @SuppressWarnings("unchecked")
    private void initHandler()
    {
        this.progress = new ProgressDialog(this);
        this.progress.setCancelable(false);
        // The Handler is created on the UI thread, so handleMessage runs there and may touch the
        // views and the list.
        this.handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_QUERY:
                        showLoadingAnime(false);
                        listView.onRefreshComplete();
                        // exchangeList is the object passed to MyExchangeAdapter, so it is cleared
                        // and refilled in place before the adapter is notified. A refresh
                        // therefore replaces the rows rather than adding to them.
                        exchangeList.clear();
                        exchangeList.addAll((List<MyExchange>) msg.obj);
                        listAdapter.notifyDataSetChanged();
                        break;
                    case MSG_ERR:
                        MyExchangeActivity.this.showLoadingAnime(false);
                        listView.onRefreshComplete();
                        // For MSG_ERR, obj holds the error text built in query, and the old rows
                        // stay in place.
                        Toast.makeText(MyExchangeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 查询我的兑换清单
     */
    private void query()
    {
        // With no user ID, no request is made and only a toast is shown.
        if (null == this.userId || "".equals(this.userId))
        {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
        }
        else
        {
            this.showLoadingAnime(true);
            new Thread()
            {
                public void run()
                {
                    Message msg = handler.obtainMessage();

                    try
                    {
                        String url = WebService.GetMyOrderListUrl(userId);
                        String xml = Utility.getXMLString(url);
                        List<MyExchange> list = new ArrayList<MyExchange>();
                        // Each inner list is one record made of key/value arrays, which
                        // getMyExchange turns into a MyExchange.
                        List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
                        for (int i = 0; i < xmlList.size(); i++)
                        {
                            List<String[]> valueList = xmlList.get(i);
                            // 我的兑换清单实例
                            MyExchange exchange = MyExchange.getMyExchange(valueList);
                            // Every row gets the same packages drawable.
                            exchange.setImgBig(getResources().getDrawable(R.drawable.packages));
                            list.add(exchange);
                        }
                        msg.obj = list;
                        msg.what = MSG_QUERY;
                    }
                    catch (Exception e)
                    {
                        // Any failure in fetching, parsing or building rows is reported as
                        // MSG_ERR, and the rows collected so far are dropped.
                        msg.what = MSG_ERR;
                        msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
                    }
                    finally
                    {
                        // The finally block sends exactly one message per run, so the loading
                        // state and the refresh header are always ended. Overlapping refreshes
                        // each start their own thread, and whichever finishes last sets the rows.
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    /**
     * 初始化我的兑换清单可刷新ListView控件
     */
    private void initPullToRefreshListView()
    {
        this.exchangeList = new ArrayList<MyExchange>();
        this.listAdapter = new MyExchangeAdapter(this, exchangeList);
        this.listView = (PullToRefreshListView)findViewById(R.id.my_exchange_listView);
        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            public void onRefresh(PullToRefreshListView lsView)
            {
                query();
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent , View view , int position , long id)
            {
                Intent intent = new Intent(MyExchangeActivity.this, ExchangeDetailActivity.class);
                // The row object is passed as a serializable extra under "exchange", the key
                // ExchangeDetailActivity reads.
                intent.putExtra("exchange", (MyExchange) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
    }
}
