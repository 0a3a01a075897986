/*
 * Edits one field of the signed-in user's profile, chosen by the "name" intent extra, with the
 * current value taken from the "value" extra. initUI shows only the input that fits that field:
 * the text box, the date button, the gender radio group or the phone-change block. It validates
 * the input when the submit button is pressed and asks for confirmation before sending. submit and
 * sendCode run the network call on a new thread and report back through handler messages, so the
 * UI is only updated from the handler's thread. On success the local UserInfo is updated and
 * persisted, and the screen closes with a result.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.controls.dialog.AlertDialog;
import com.lansatro.mobile.controls.dialog.DatePickerDialogForXFZ;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改个人信息
 * 
 */
public class PersonInfoSubmitActivity extends BaseActivity {
    /**
     * Gender code sent to the server and stored locally: "1" for the first radio button, "2" for
     * the second. It starts at "1" and changes only when the initial value is "女" or the radio
     * selection changes.
     */
    private String sexFlag = "1";
    // ------控件
    private EditText editText;
    private ImageButton btnDismiss;

    // ------/控件

    private Button btnBrDate;
    /**
     * Writes the chosen date into btnBrDate as yyyy-MM-dd, and submit later reads that button text
     * as the birthday.
     */
    private DatePickerDialogForXFZ dateDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.person_info_submit;
    }

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    /**
     * Loaded in initUI. It supplies the user id and user code for requests, and is modified and
     * written back after a successful submit.
     */
    private UserInfo user;

    @Override
    protected void initUI() {
        user = CmConsuApp.getInstance().getSetting().getUserInfo();
        isLevelThree(true);
        // Created before the click listeners below, because sendCode and submit post their results
        // to this handler.
        initHandler();

        final LinearLayout layoutPhone = (LinearLayout) findViewById(R.id.person_info_phone_layout);
        final LinearLayout layout1 = (LinearLayout) findViewById(R.id.person_info_layout_1);
        final LinearLayout layout2 = (LinearLayout) findViewById(R.id.person_info_layout_2);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.person_info_group);

        RadioButton radiobtn = (RadioButton) findViewById(R.id.person_info_radiobtn2);

        btnBrDate = (Button) findViewById(R.id.person_info_date);
        dateDialog = new DatePickerDialogForXFZ(this);
        dateDialog.setButtonOkClickListener(btnBrDate, "yyyy-MM-dd");
        // Each branch shows one input area and hides the rest. "出生日期" shows the date button,
        // "联系电话" shows the phone-change block, and any other name shows the plain text box. A
        // missing "name" extra makes these equals calls throw a NullPointerException.
        if (getIntent().getStringExtra("name").equals("出生日期")) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
            if (!getIntent().getStringExtra("value").equals("")) {
                // A stored value such as "1990-05-12" splits into "1990", "05" and "12", which are
                // parsed as 1990, 5 and 12 to preset the picker. A value without three
                // dash-separated numbers throws here.
                String[] date = getIntent().getStringExtra("value").split("-");
                dateDialog.setCurrentDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                        Integer.parseInt(date[2]));
            }

        } else if (getIntent().getStringExtra("name").equals("联系电话")) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
        } else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
        }

        btnBrDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.show();
            }
        });

        // Gender first falls into the else branch above, so this block runs afterwards to override
        // those visibilities and show the radio group instead. Only the value "女" preselects the
        // second button and sets sexFlag to "2"; any other value keeps the default "1".
        if (getIntent().getStringExtra("name").equals("性别")) {
            if (!getIntent().getStringExtra("value").equals("")) {

                if (getIntent().getStringExtra("value").equals("女")) {
                    sexFlag = "2";
                    // This runs before the change listener is attached below, so sexFlag is set
                    // directly here rather than through the listener.
                    radiobtn.setChecked(true);
                }
            }
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.GONE);

        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps sexFlag in step with the selected button; any other id leaves it
                // unchanged.
                switch (checkedId) {
                case R.id.person_info_radiobtn1:
                    sexFlag = "1";
                    break;
                case R.id.person_info_radiobtn2:
                    sexFlag = "2";
                    break;

                default:
                    break;
                }

            }

        });

        editText = (EditText) findViewById(R.id.person_info_edit);
        btnDismiss = (ImageButton) findViewById(R.id.person_info_dismiss);
        // The box is filled for every field, even when it stays hidden, so the "value" extra must
        // be present here as well.
        editText.setText(getIntent().getStringExtra("value"));

        if (getIntent().getStringExtra("name").equals("身份证号")) {
            // For ID numbers the box is limited to 18 characters and shows a numeric keypad.
            // setFilters replaces any filters already on the box.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The clear button starts hidden only when the initial text is blank after trimming. After
        // that, its visibility is driven by the watcher in editListener.
        if (editText.getText().toString().trim().equals("")) {
            btnDismiss.setVisibility(View.GONE);
        }

        showNavigationImgBtnImgId(R.drawable.submit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while isLoading() reports true, so a second submit is not
                // started from here during a request.
                if (!isLoading()) {
                    // The text box is validated when it is visible. In every other mode (date,
                    // gender, phone) the date button's text must be non-empty instead.
                    if (layout1.getVisibility() == View.VISIBLE) {
                        if (editText.getText().toString().trim().equals("")) {
                            Toast.makeText(PersonInfoSubmitActivity.this, "信息不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (btnBrDate.getText().toString().equals("")) {
                            Toast.makeText(PersonInfoSubmitActivity.this, "信息不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (getIntent().getStringExtra("name").equals("电子邮箱")) {
                        String email = editText.getText().toString().trim();
                        if (!isEmail(email)) {
                            Toast.makeText(PersonInfoSubmitActivity.this, "请输入正确电子邮箱", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // A phone change needs a new number of exactly 11 characters and a non-empty
                    // verification code. Only the length is checked, not whether the characters
                    // are digits.
                    if (getIntent().getStringExtra("name").equalsIgnoreCase("联系电话")) {
                        if (edtNewNub.getText().toString().length() != 11) {
                            Toast.makeText(PersonInfoSubmitActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edtCode.getText().toString().length() == 0) {
                            Toast.makeText(PersonInfoSubmitActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Nothing is sent until the user confirms; submit runs only from the dialog's
                    // first button.
                    final AlertDialog dialog = new AlertDialog(PersonInfoSubmitActivity.this);
                    dialog.setTitle("提交提示");
                    dialog.setMessage("是否提交数据");
                    dialog.setButton1("确定", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            submit();
                        }
                    });
                    dialog.show();
                }

            }
        });
        layoutPhone();
        editListener();
        btnDismissListener();

    }

    public boolean isEmail(String string) {
        String regEx1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(string);
        if (m.matches())
            return true;
        else
            return false;
    }

    private static final int MSG_ERR = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_VALIDATE_CODE = 2;

    private void initHandler() {
        // Built with the no-argument constructor, so handleMessage runs on the looper of the
        // thread that calls initHandler. This lets the worker threads hand their results back to
        // the UI.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case MSG_ERR:
                    showLoadingAnime(false);
                    Toast.makeText(PersonInfoSubmitActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Used for both outcomes of a code request, success or server refusal, and shown
                // in a dialog rather than a toast.
                case MSG_VALIDATE_CODE: {
                    showLoadingAnime(false);

                    AlertDialog alert = new AlertDialog(PersonInfoSubmitActivity.this);
                    alert.setTitle("系统提示");
                    alert.setMessage(msg.obj.toString());
                    alert.setCancelButtonTitle("确定");
                    alert.show();
                }
                    break;
                case MSG_SUCCESS:
                    // Only name, gender, email, address and phone are copied into the local user.
                    // ID number and birth date changes reach the server but are not copied here.
                    // The values are read from the inputs again at this point, after the request
                    // has finished.
                    showLoadingAnime(false);
                    // 本地保存的用户信息随之更新（我的页面显示姓名和性别）
                    String name = getIntent().getStringExtra("name");
                    if (name.equals("姓名")) {
                        user.setUserName(editText.getText().toString());
                    } else if (name.equals("性别")) {
                        user.setSex(sexFlag);
                    } else if (name.equals("电子邮箱")) {
                        user.setEmail(editText.getText().toString());
                    } else if (name.equals("通讯地址")) {
                        user.setUserAddr(editText.getText().toString());
                    } else if (name.equals("联系电话")) {
                        user.setPhoneNumber(edtNewNub.getText().toString());
                    }
                    CmConsuApp.getInstance().getSetting().writeUser(user);
                    Toast.makeText(PersonInfoSubmitActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    gobackWithResult(10000, getIntent());
                    break;
                default:
                    break;
                }
            }

        };
    }

    private void editListener() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button for any non-empty text, including spaces only, whereas
                // the check in initUI trims first.
                if (!s.toString().equals("")) {
                    btnDismiss.setVisibility(View.VISIBLE);
                } else {

                    btnDismiss.setVisibility(View.GONE);
                }

            }
        });
    }

    private void btnDismissListener() {
        btnDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing the box fires the watcher, which then hides this button.
                editText.setText("");
            }
        });
    }

    /**
     * Phone-change inputs, looked up in layoutPhone. Submit validation and the phone branch of the
     * success handler read edtNewNub and edtCode.
     */
    private EditText edtCode;
    private EditText edtNewNub;
    private TextView edtOldNub;
    private Button btnSendCode;

    private void layoutPhone() {
        edtCode = (EditText) findViewById(R.id.person_info_sub_code);
        edtNewNub = (EditText) findViewById(R.id.person_info_sub_newnub);
        edtOldNub = (TextView) findViewById(R.id.person_info_sub_oldnub);
        btnSendCode = (Button) findViewById(R.id.person_info_sub_btncode);

        // Draws the send-code label underlined.
        btnSendCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The current number shown comes from the "value" extra.
        edtOldNub.setText(getIntent().getStringExtra("value"));

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading()) {
                    String newPhone = edtNewNub.getText().toString();
                    // Exactly 11 characters are required before a code is requested; the check
                    // runs only while no request is loading.
                    if (newPhone.length() != 11) {
                        Toast.makeText(PersonInfoSubmitActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        sendCode(newPhone);
                    }

                }
            }
        });
    }

    private void sendCode(String newPhone) {
        showLoadingAnime(true);
        new Thread() {
            @Override
            public void run() {
                // The message is obtained before the try, so the finally block posts exactly one
                // message whichever path is taken.
                Message msg = handler.obtainMessage();
                try {

                    // 发送短信代码
                    String url = WebService.getValidateCode(user.getUserCode(), edtOldNub.getText().toString());
                    // Fetches the reply as XML and takes the first "SystemMsg" record. A code of
                    // "1" means the server accepted the request; otherwise the server's own
                    // message text is shown.
                    String xmlDate = Utility.getXMLString(url);
                    List<List<String[]>> list = Utility.parseXMLString(xmlDate, "SystemMsg");
                    if (Utility.getSystemMsgCode(list.get(0)).equalsIgnoreCase("1")) {
                        msg.what = MSG_VALIDATE_CODE;
                        msg.obj = "验证码发送成功，请注意查收！";
                    } else {
                        msg.what = MSG_VALIDATE_CODE;
                        msg.obj = Utility.getSystemMsgMsg(list.get(0));
                    }
                } catch (Exception e) {
                    // Network or parse failures go to MSG_ERR as a toast, prefixed with the
                    // failure text.
                    msg.what = MSG_ERR;
                    msg.obj = "发送失败：" + HsitException.dealException(e);
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    private Handler handler;

    /**
     * 提交数据
     */
    private void submit() {
        showLoadingAnime(true);
        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    String xmlDate = null;
                    // Phone changes use their own request, which carries the new number and the
                    // code. Every other field is sent as an UsUserInfo XML document.
                    if (getIntent().getStringExtra("name").equalsIgnoreCase("联系电话")) {
                        String url = WebService.updatePhoneNumber(user.getUserCode(),
                                edtNewNub.getText().toString(), edtCode.getText().toString());
                        xmlDate = Utility.getXMLString(url);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("<UsUserInfo>");
                        // The document always carries userId and at most one field tag for the
                        // edited item, and a name change fills both userName and realName with the
                        // same text. Free-text values pass through escapeXml, while userId and
                        // sexFlag are appended as they are.
                        sb.append("<userId>").append(user.getUserId()).append("</userId>");
                        if (getIntent().getStringExtra("name").equals("姓名")) {
                            sb.append("<userName>").append(escapeXml(editText.getText().toString())).append("</userName>");
                            sb.append("<realName>").append(escapeXml(editText.getText().toString())).append("</realName>");
                        } else if (getIntent().getStringExtra("name").equals("性别")) {
                            sb.append("<sex>").append(sexFlag).append("</sex>");
                        } else if (getIntent().getStringExtra("name").equals("电子邮箱")) {
                            sb.append("<email>").append(escapeXml(editText.getText().toString())).append("</email>");
                        } else if (getIntent().getStringExtra("name").equals("身份证号")) {
                            sb.append("<idcardNumber>").append(escapeXml(editText.getText().toString())).append("</idcardNumber>");
                        } else if (getIntent().getStringExtra("name").equals("通讯地址")) {
                            sb.append("<address>").append(escapeXml(editText.getText().toString())).append("</address>");
                        } else if (getIntent().getStringExtra("name").equals("出生日期")) {
                            // The date button holds the picked date as yyyy-MM-dd.
                            sb.append("<birthday>").append(btnBrDate.getText().toString()).append("</birthday>");
                        }
                        sb.append("</UsUserInfo>");
                        String url = WebService.submitUserInfo();
                        xmlDate = Utility.putXmlObject(url, sb.toString());
                    }
                    // Both paths are judged the same way. The first SystemMsg record with code "1"
                    // gives MSG_SUCCESS; anything else gives MSG_ERR with the server's message.
                    List<List<String[]>> list = Utility.parseXMLString(xmlDate, "SystemMsg");
                    if (Utility.getSystemMsgCode(list.get(0)).equalsIgnoreCase("1")) {
                        msg.what = MSG_SUCCESS;
                        msg.obj = "数据提交成功";
                    } else {
                        msg.what = MSG_ERR;
                        msg.obj = Utility.getSystemMsgMsg(list.get(0));
                    }
                } catch (Exception e) {
                    msg.what = MSG_ERR;
                    msg.obj = "数据提交失败" + HsitException.dealException(e);
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 转义用户输入中的XML特殊字符
     */
    private static String escapeXml(String text) {
        // "&" must be replaced first, or the "&" inside "&lt;" and "&gt;" would be escaped again.
        // For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes need no escaping in element text.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is the "name" extra, so it names the field being edited.
        setNavigationTitle(getIntent().getStringExtra("name"));
    }
}
