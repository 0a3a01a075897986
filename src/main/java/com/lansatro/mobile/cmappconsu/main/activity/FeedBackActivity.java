/*
 * Lets the user send feedback about a chosen module. initUI binds an empty module list to the
 * adapter and wires the buttons, then getDropdown loads the module list on a background thread.
 * Both background jobs report through handler: a loading message first, then exactly one result
 * message, which the handler turns into UI changes on the main thread. The drop-down popup is
 * built only after the first successful load. Choosing an item stores its name as the module
 * button's text and its code as the button's tag, which saveFeedback reads.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.adapter.FeedbackPopAdapter;
import com.lansatro.mobile.cmappconsu.main.entity.Module;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 *
 */
@SuppressLint("HandlerLeak")
public class FeedBackActivity extends BaseActivity {

    @Override
    protected int getContentViewID() {
        return R.layout.feed_back;
    }

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    /**
     * Adapter and list share one List object, so getDropdown refills it in place with clear and
     * addAll instead of replacing it.
     */
    private FeedbackPopAdapter moduleAdapter;
    private List<Module> moduleList;

    /**
     * Stays null until the first MSG_LOAD_DATA_SUCCESS, so the module button and goback both check
     * for null.
     */
    private PopupWindow popWin;

    @Override
    protected void initUI() {

        setNavigationTitle("意见反馈");
        isLevelThree(getIntent().getBooleanExtra("Flag", false));

        moduleList = new ArrayList<Module>();
        moduleAdapter = new FeedbackPopAdapter(this, moduleList);
        initView();
        getDropdown();
    }

    // 初始化 integral_main_pop 数据
    private void initPopView() {
        View popLayout = View.inflate(this, R.layout.integral_main_pop, null);
        // The popup is as wide as the module button measures when the list first arrives.
        popWin = new PopupWindow(popLayout, btnModule.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
        popWin.setOutsideTouchable(true);

        moduleAdapter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view's tag is read as an Integer position into moduleList.
                Module item = moduleList.get((Integer) v.getTag());
                btnModule.setText(item.getDictName());
                // The tag, not the text, is what saveFeedback sends as moduleCode.
                btnModule.setTag(item.getDictCode());

                popWin.dismiss();
            }
        });

        ListView popListView = (ListView) popWin.getContentView().findViewById(R.id.integral_pop_listview);
        popListView.setAdapter(moduleAdapter);
    }

    private Button btnModule;
    private EditText edtContent;

    private void initView() {

        showNavigationImgBtnImgId(R.drawable.submit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, so empty content is reported before a missing module; the
                // module counts as missing while the button text is empty.
                if (edtContent.getText().toString().equals("")) {
                    Toast.makeText(FeedBackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (btnModule.getText().toString().equals("")) {
                    Toast.makeText(FeedBackActivity.this, "请先选择一个模块", Toast.LENGTH_SHORT).show();
                } else {
                    saveFeedback();
                }
            }

        });

        edtContent = (EditText) findViewById(R.id.feed_back_edtContent);

        btnModule = (Button) findViewById(R.id.feed_back_btnModule);

        btnModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first successful load, or after a failed one, tapping the button does
                // nothing; otherwise each tap toggles the popup under it.
                if (popWin != null) {
                    if (!popWin.isShowing()) {
                        popWin.showAsDropDown(view);
                    } else {
                        popWin.dismiss();
                    }

                }
            }
        });
    }

    private void getDropdown() {

        new Thread() {
            @Override
            public void run() {
                // Sent before the request so the spinner shows while it runs; the finally block
                // then always sends the single result message that hides it.
                handler.sendEmptyMessage(MSG_LOANDING);
                Message msg = handler.obtainMessage();
                try {
                    String tUrl = WebService.getModuleListUrl();
                    String xml = Utility.getXMLString(tUrl);
                    List<List<String[]>> list = Utility.parseXMLAttributeString(xml);

                    List<Module> datas = new ArrayList<Module>();
                    // One Module per inner list, in the order returned.
                    for (int i = 0; i < list.size(); i++) {
                        Module module = Module.getModule(list.get(i));
                        datas.add(module);
                    }

                    moduleList.clear();
                    moduleList.addAll(datas);

                    msg.what = MSG_LOAD_DATA_SUCCESS;

                } catch (Exception e) {
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败" + HsitException.dealException(e);
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    private void saveFeedback() {

        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_LOANDING);
                Message msg = handler.obtainMessage();
                try {
                    UserInfo info = CmConsuApp.getInstance().getSetting().getUserInfo();

                    String url = WebService.getFeedbackContentUrl();

                    // Only the feedback text goes through htmlEncode, so for example a&b is sent
                    // as a&amp;b and markup typed by the user stays inside feedContent.
                    String param = "<CmappFeedback>"
                            + "<userCode>" + info.getUserCode() + "</userCode>"
                            + "<userName>" + info.getUserName() + "</userName>"
                            + "<moduleCode>" + btnModule.getTag().toString() + "</moduleCode>"
                            + "<feedContent>" + TextUtils.htmlEncode(edtContent.getText().toString()) + "</feedContent>"
                            + "</CmappFeedback>";

                    String xml = Utility.putXmlObject(url, param);
                    System.out.println(xml);

                    // Only the first SystemMsg element is read; if several pairs are named code,
                    // the last one wins.
                    List<List<String[]>> valuesData = Utility.parseXMLString(xml, "SystemMsg");

                    if (valuesData.size() > 0) {
                        List<String[]> valuesList = valuesData.get(0);
                        String code = "";

                        for (int j = 0; j < valuesList.size(); j++) {
                            String[] values = valuesList.get(j);
                            if (values[0].equalsIgnoreCase("code")) {
                                code = values[1];
                            }
                        }

                        // Success needs code exactly "1": with pairs code=1 and msg=ok this branch
                        // is taken, while a missing code leaves it "" and falls to the failure
                        // branch.
                        if (code.equals("1")) {
                            msg.what = MSG_SAVE_DATA_SUCCESS;
                            msg.obj = "意见提交成功，感谢您的反馈！";
                        } else {
                            msg.what = MSG_ERROR;
                            msg.obj = "保存失败！";
                        }
                    } else {
                        msg.what = MSG_ERROR;
                        msg.obj = "保存失败！";
                    }

                } catch (Exception e) {
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败" + HsitException.dealException(e);
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    private final int MSG_LOANDING = 0x00;
    private final int MSG_LOAD_DATA_SUCCESS = 0x01;
    private final int MSG_SAVE_DATA_SUCCESS = 0x02;
    private final int MSG_ERROR = 0x03;
    /**
     * Created as a field of an activity built on the main thread, so handleMessage runs there and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOANDING:
                    showLoadingAnime(true);
                    break;

                case MSG_LOAD_DATA_SUCCESS:
                    showLoadingAnime(false);
                    // The popup is built once; later successful loads only refresh the adapter.
                    if (popWin == null) {
                        initPopView();
                    }
                    moduleAdapter.notifyDataSetChanged();
                    break;

                case MSG_SAVE_DATA_SUCCESS:
                    showLoadingAnime(false);
                    // Hides the soft keyboard from edtContent's window before leaving the screen.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
                    Toast.makeText(FeedBackActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    goback();

                    break;
                case MSG_ERROR:
                    showLoadingAnime(false);
                    Toast.makeText(FeedBackActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };

    @Override
    public void goback() {
        // Dismisses the popup first so it is not left showing once the activity goes back.
        if (popWin != null) {
            popWin.dismiss();
        }

        super.goback();
    }

}
