/*
 * Shows one notice in detail. The intent supplies the message id, a background thread fetches and
 * parses the full record, and a handler brings the result back to build the page. initHandler must
 * run before query, because the thread posts to that handler. noticeDetail is written by the
 * thread and read by initWebView only after the success message. Server text is escaped before the
 * page adds its own markup of images, line breaks and an optional attachment link.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.entity.Notice;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

@SuppressLint("HandlerLeak")
public class MessageDetailActivity extends BaseActivity{
    private Notice notice;
    private String userId;
    /**
     * Full record parsed from the server reply; initWebView reads it only when MSG_QUERY arrives.
     */
    private Notice noticeDetail;
    
    //加载
    private Handler handler;
    /**
     * MSG_ERR carries the text to show in obj; MSG_QUERY carries nothing and means noticeDetail is
     * ready.
     */
    private static final int MSG_ERR = -1;
    private static final int MSG_QUERY = 0;
    
    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.message_detail;
    }

    @Override
    protected void initUI() {
        notice = (Notice)getIntent().getSerializableExtra("notice");
        userId = getIntent().getStringExtra("userId");
        // A missing extra falls back to an empty Notice, so query can still call getMsgId instead
        // of failing on null.
        if(notice==null) notice = new Notice();
        setNavigationTitle("消息详情");
        isLevelThree(true);
        initHandler();
        query();
        
        // The log upload does not wait for the query thread started above.
        uploadUseLog("XXLB", "XXMX");
    }
    
    private void initHandler(){
        // Bound to the looper of the thread that runs initHandler; both cases stop the loading
        // animation first.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	switch(msg.what){
            	case MSG_ERR:
            		showLoadingAnime(false);
            		Toast.makeText(MessageDetailActivity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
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
    
    private void query(){
        new Thread(){
            @Override
            public void run() {
                // Taken before the try so finally can send it in every case; the return in catch
                // still runs finally, so the error is delivered too.
                Message msg = handler.obtainMessage();
                try{
                    String url = WebService.getMessageDetailUrl(userId, notice.getMsgId());
                    String result = Utility.getXMLString(url);
                    // Only the first parsed element is used, as name/value attributes; an empty
                    // result makes get(0) throw and ends in MSG_ERR.
                    List<String[]> valueList = Utility.parseXMLAttributeString(result).get(0);
                    noticeDetail = Notice.getNotice(valueList);
                    msg.what = MSG_QUERY;
                }catch(Exception ex){
                    msg.what = MSG_ERR;
                    msg.obj = "<消息> 数据查询失败："+HsitException.dealException(ex);
                    return;
                }finally{
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    private void initWebView(){
        TextView txtTitle = (TextView)findViewById(R.id.order_notice_txtTitle);
        TextView txtTime = (TextView)findViewById(R.id.order_notice_txtTime);
        txtTitle.setText(noticeDetail.getMsgTitle());
        txtTime.setText(noticeDetail.getMsgPublicTime());
        WebView webView = (WebView)findViewById(R.id.order_notice_webView);
        webView.getSettings().setDefaultTextEncodingName("utf-8"); 
        String attachment = noticeDetail.getMsgUrl();
        // An empty path or "/" means no attachment, which also skips the toast at the end.
        if(attachment.equals("")|| attachment.equals("/")){
            attachment = "";
        }else{
            attachment = "<br/><br/><a style='font-size:15px;' href='http://www.msgportal.example:18000/assets" + escapeHtml(attachment) + "'>《" + escapeHtml(noticeDetail.getMsgTitle())+"(附件)"+ "》</a>";
        }
        
        String[] imgs = new String[]{noticeDetail.getMsgImg01(),noticeDetail.getMsgImg02(),noticeDetail.getMsgImg03(),noticeDetail.getMsgImg04(),noticeDetail.getMsgImg05()};
        String img = "";
        // A break follows slot 2 only when it holds an image; images in slots 0, 1, 2 and 4 give
        // three images, a break, then the fourth.
        for(int i=0;i<5;i++){
            if(!imgs[i].equals("") && !imgs[i].equals("/")){
                img += "<img style='width:100%;' src='http://www.msgportal.example:18000/assets" + escapeHtml(imgs[i])+"' />&nbsp"; 
            }
            if(!imgs[i].equals("") && !imgs[i].equals("/") && (i+1)%3 ==0){
                img += "<br/>"; 
            }
        }
        
        // Any images get two breaks after them to set them apart from the text.
        if(img.equals("")|| img.equals("/")){
            img = "";
        }else{
            img += "<br/><br/>";
        }
        
        String content = escapeHtml(noticeDetail.getMsgContent())
                .replaceAll("                         ", "<br/>")
                .replaceAll("                        ", "<br/>")
                .replaceAll("                       ", "<br/>")
                .replaceAll("                      ", "<br/>")
                .replaceAll("                     ", "<br/>")
                .replaceAll("                    ", "<br/>")
                .replaceAll("                   ", "<br/>")
                .replaceAll("                  ", "<br/>")
                .replaceAll("                 ", "<br/>")
                .replaceAll("                ", "<br/>")
                .replaceAll("               ", "<br/>")
                .replaceAll("              ", "<br/>")
                .replaceAll("             ", "<br/>")
                .replaceAll("            ", "<br/>")
                .replaceAll("           ", "<br/>")
                .replaceAll("          ", "<br/>")
                .replaceAll("         ", "<br/>")
                .replaceAll("        ", "<br/>")
                .replaceAll("       ", "<br/>")
                .replaceAll("      ", "<br/>")
                .replaceAll("     ", "<br/>")
                .replaceAll("    ", "<br/>")
                .replaceAll(" ", "<br/>")
                .replace(":", ":<br/>")
                .replace("：", ":<br/>")
                .replace("。示例集团", "。<br/>示例集团<br/>")
                .replace("。示例管理处", "。<br/>示例管理处<br/>")
                .replace("！示例集团", "！<br/>示例集团<br/>")
                .replace("！示例管理处", "！<br/>示例管理处<br/>")
                .replace("! 示例集团", "! <br/>示例集团<br/>")
                .replace("! 示例管理处", "! <br/>示例管理处<br/>")
                .replace("p:<br/>", "p:");
        
        String htmlStr =   "<html>"+
                "<body style='background-color:#FFF'>"+
                "<div style='height:12px;'></div>"+
                img+
                "<div style='font-size:15px;line-height:23px;color:#2B2B2B'>"+
                content+
                
                "</div>"+
                attachment+
                "<body>" +
                "<html>";
        
        // Loaded with a base URL, so the '#' of the colours is not read as the start of a fragment.
        webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
        if(!attachment.equals("")&&!attachment.equals("/")){
        	Toast.makeText(this, "Word文档或者Excel文件需要手机安装相关软件才能浏览", Toast.LENGTH_LONG).show();
        }
	}

    /**
     * Returns null for null; & is replaced first so entities added by later steps are not escaped
     * again: "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
