/*
 * Lists the signed-in user's notices and marks a notice as read when it is opened. initUI sets up
 * the list and adapter, builds the Handler and then calls query, so the Handler exists before any
 * worker posts to it. query fetches the notices on a background thread, and the Handler replaces
 * messageList on the main thread and refreshes the adapter. A tap starts a background read-status
 * update and opens the detail screen with the notice and the user id.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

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
import com.lansatro.mobile.cmappconsu.main.adapter.MessageAdapter;
import com.lansatro.mobile.cmappconsu.main.entity.Notice;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
@SuppressLint("HandlerLeak")
public class MessageActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private MessageAdapter adapter;
    private Handler handler;

    private List<Notice> messageList;
    /**
     * Read once when the activity is constructed, before initUI, so a login made later is not seen
     * until the activity is created again.
     */
    private String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId(); // 用户id

    // 定义Handler接收到的消息以及类型
    private static final int MSG_QUERY = 0;
    /**
     * MSG_QUERY carries a List<Notice> in obj, MSG_UPDATE carries nothing, and MSG_ERR carries the
     * error text.
     */
    private static final int MSG_UPDATE = 1;

    private static final int MSG_ERR = -1;

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.message;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initUI() {
        setNavigationTitle("我的消息");
        listView = (PullToRefreshListView) findViewById(R.id.message_listview);
        messageList = new ArrayList<>();
        // The adapter holds this same list object, so the clear and addAll in the Handler followed
        // by notifyDataSetChanged update the rows.
        adapter = new MessageAdapter(this, this.messageList);
        listView.setAdapter(adapter);

        // 查看消息详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are shifted by one: position 1 maps to messageList index 0. The status
                // update runs in the background and the detail screen opens without waiting for
                // it.
                updateReadingStatus(messageList.get(position - 1));

                Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                // The Notice travels as an Intent extra, so its type has to be Serializable or
                // Parcelable.
                intent.putExtra("notice", messageList.get(position - 1));
                intent.putExtra("userId", userId);
                startActivity(intent);

            }
        });

        // The Handler must exist before query starts a thread that posts to it.
        initHandler();
        query();
        uploadUseLog("XXLB","XXLB");
    }

    /**
     * 初始化Handler
     */
    @SuppressWarnings("unchecked")
    private void initHandler() {
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ERR:
                        showLoadingAnime(false);
                        Toast.makeText(MessageActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case MSG_QUERY:
                        showLoadingAnime(false);
                        messageList.clear();
                        // The unchecked cast holds because only query sends MSG_QUERY, and it
                        // always sends a List<Notice>.
                        messageList.addAll((List<Notice>) msg.obj);
                        adapter.notifyDataSetChanged();
                        break;
                    case MSG_UPDATE:
                        // The redraw picks up the read flag set on the Notice, which is the same
                        // object held in messageList.
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    // 我的消息
    private void query() {
        // Without a user id no request is made, and only a prompt to log in is shown.
        if (userId != null && !"".equals(userId)) {
            showLoadingAnime(true);

            new Thread() {
                public void run() {
                    Message msg = handler.obtainMessage();
                    // Results go into a new local list, so the shown list is not touched from this
                    // thread.
                    try {
                        // The list on screen is refilled in MSG_QUERY, on the main thread.
                        List<Notice> list = new ArrayList<>();
                        // 网络请求
                        String url = WebService.getMessageListUrl(userId);
                        String result = Utility.getXMLString(url);

                        List<List<String[]>> xmlList = Utility.parseXMLAttributeString(result);
                        // Each parsed record becomes one Notice, kept in the server's order.
                        for (int i = 0; i < xmlList.size(); i++) {

                            List<String[]> valueList = xmlList.get(i);
                            Notice notice = Notice.getNotice(valueList);
                            list.add(notice);
                        }

                        msg.what = MSG_QUERY;
                        msg.obj = list;
                    } catch (Exception ex) {
                        msg.what = MSG_ERR;
                        msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(ex);
                    } finally {
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            Toast.makeText(MessageActivity.this, "请先登录", Toast.LENGTH_LONG).show();
        }
    }

    private void updateReadingStatus(final Notice notice) {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    String url = WebService.updateReadingStatus();

                    // The user id and message id are put straight into the XML body without
                    // escaping.
                    String params = "<Message><userId>" + userId + "</userId><msgId>" + notice.getMsgId() + "</msgId></Message>";
                    Utility.putXmlObject(url, params);
                    // The notice is marked read locally only after the request returns without an
                    // exception.
                    notice.setReadFlag("1");

                    msg.what = MSG_UPDATE;
                } catch (Exception ex) {
                    // A failure goes through MSG_ERR, which also turns off the loading animation
                    // before showing the toast.
                    msg.what = MSG_ERR;
                    msg.obj = "更新阅读状态失败：" + HsitException.dealException(ex);
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
}
