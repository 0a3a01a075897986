/*
 * Runs a shake-to-win prize draw for a scanned QR code. initUI either takes the remaining count,
 * code and activity id from a Scancode passed in the intent, or asks the server for them through
 * getShakeNum. Each shake sends a draw request through getShakeResult and plays a short animation.
 * Network calls run on worker threads. Workers write the shared fields shakeNum, nextEn,
 * currentEn, actId and shakePrize, then post a message code to mHandler, which updates the views
 * on the main thread. Listening is started only once the count is above zero, and it follows the
 * pause and resume lifecycle.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.intro.entity.BarCodeInfo;
import com.lansatro.mobile.cmappconsu.intro.entity.Scancode;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.controls.dialog.AlertDialog;
import com.lansatro.mobile.controls.other.ShakeListener;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

/**
 * 摇奖活动页面
 */
@SuppressLint("HandlerLeak")
public class ShakePrizeActivity extends BaseActivity {

    /**
     * Message codes read by mHandler. MSG_LOANDING is posted at the start of each server request
     * to show the loading indicator.
     */
    private final int MSG_LOANDING = 0;

    /**
     * START_ANIME and STOP_ANIME are posted about 500 ms apart by startShakeAnimation's worker
     * thread.
     */
    private final int START_ANIME = 1;

    private final int STOP_ANIME = 2;

    private final int MSG_LOAD_DATA_SUCCESS = 3;

    private final int MSG_SAVE_RESULT_SUCCESS = 4;

    /**
     * The handler calls toString on msg.obj for this code, so every sender of MSG_ERROR sets obj
     * to the text to show.
     */
    private final int MSG_ERROR = 5;

    /**
     * 摇晃传感器对象
     */
    private ShakeListener shakeListener;

    /**
     * Frame animation taken from the shake image's background in initUI. It is started and stopped
     * only inside the handler, on the main thread.
     */
    private AnimationDrawable animationDrawable;

    private TextView txtShakeNum, txtPrize;

    private View layoutResult;

    /**
     * Remaining draws as a decimal string from the server, where "0" or "" counts as none. It is
     * written by getShakeNum's worker and read by the handler and by the close button.
     */
    private String shakeNum = "0";

    /**
     * Next QR code reported by the server. Any value other than "0" lets the user switch to it
     * once shakeNum is "0".
     */
    private String nextEn = "0";

    /**
     * Activity id sent with each draw request. It comes from the intent's Scancode or from the
     * last count lookup.
     */
    private String actId = "0";

    /**
     * QR code sent with draw requests and re-queried when the user taps "once more".
     */
    private String currentEn = "0";

    /**
     * 摇到的奖项
     */
    private String shakePrize = "未中奖";

    /**
     * Set only when the launching intent's Flag extra is "true".
     */
    private Scancode scanCode;

    /**
     * Built when the activity is constructed, so handleMessage runs on the main thread. That lets
     * worker threads change views through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOANDING: {
                    showLoadingAnime(true);
                    break;
                }
                case START_ANIME: {
                    animationDrawable.start();
                    break;
                }
                case STOP_ANIME: {
                    animationDrawable.stop();
                    break;
                }
                case MSG_LOAD_DATA_SUCCESS: {
                    showLoadingAnime(false);
                    // A count other than "0" is shown, and listening starts if it parses above
                    // zero. For example, "3" shows 3 and starts the listener. An empty string
                    // shows a blank count and parses as 0, so no listening starts.
                    if (!shakeNum.equals("0")) {
                        txtShakeNum.setText("剩余次数：" + shakeNum + "次");
                        if (Integer.parseInt(shakeNum.equals("") ? "0" : shakeNum) > 0) {
                            // 手机摇晃传感器开启
                            shakeListener.start();
                        }
                    }
                    // With no draws left, the dialog appears only when the server named a next
                    // code. Cancel hands result code 10000 and the launching intent to
                    // gobackWithResult; confirm reloads the count for nextEn.
                    if (shakeNum.equals("0") && nextEn.equals("0")) {
                        txtShakeNum.setText("剩余次数：0次");
                    } else if (shakeNum.equals("0") && !nextEn.equals("0")) {
                        txtShakeNum.setText("剩余次数：0次");
                        AlertDialog alert = new AlertDialog(ShakePrizeActivity.this);
                        alert.setMessage("是否使用下一个二维码？");
                        alert.setCancelButtonListener(new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                gobackWithResult(10000, getIntent());
                            }
                        });
                        alert.setButton1("确定", new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getShakeNum(nextEn);
                            }
                        });
                        alert.show();
                    }
                    break;
                }
                // Shows shakePrize as set by getShakeResult. If the reply held no oReturn entry,
                // the value from the earlier draw is shown, or the initial no-prize text if none.
                case MSG_SAVE_RESULT_SUCCESS: {
                    showLoadingAnime(false);
                    layoutResult.setVisibility(View.VISIBLE);
                    txtPrize.setText(shakePrize);
                    break;
                }
                case MSG_ERROR: {
                    showLoadingAnime(false);
                    Toast.makeText(ShakePrizeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

    };

    @Override
    protected int getContentViewID() {
        return R.layout.shake_prize;
    }

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    /**
     * Views, the animation and shakeListener must all exist before the branch below runs, because
     * it may start listening or trigger handler messages that touch them.
     */
    @Override
    protected void initUI() {
        isLevelThree(true);
        setNavigationTitle("摇奖活动");
        layoutResult = findViewById(R.id.shake_result_layout);
        layoutResult.setVisibility(View.GONE);
        txtShakeNum = (TextView) findViewById(R.id.shake_txtShakeNum);
        txtPrize = (TextView) findViewById(R.id.shake_result_txtPrize);
        txtShakeNum.setText("");
        ImageView imgView = (ImageView) findViewById(R.id.shake_prize_img);
        // The cast requires the image's background in the layout to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) imgView.getBackground();
        // 初始化摇晃传感器
        initShakeListener();
        initButton();
        // A Flag of "true" means the caller already has a Scancode, so no server call is made.
        // shakeNum stays "0" in that branch until a later lookup. Otherwise the QRCode extra is
        // checked through getShakeNum.
        if (getIntent().getStringExtra("Flag") != null && getIntent().getStringExtra("Flag").equals("true")) {
            scanCode = (Scancode) getIntent().getSerializableExtra("Scancode");
            txtShakeNum.setText("剩余次数：" + scanCode.getNums() + "次");
            currentEn = scanCode.getDimensionEn();
            actId = scanCode.getActivityId();
            if (Integer.parseInt(scanCode.getNums()) > 0) {
                shakeListener.start();
            }
        } else {
            getShakeNum(getIntent().getStringExtra("QRCode"));
        }
        uploadUseLog("YJSM", "YJ");
    }

    /**
     * 初始化按钮点击事件
     */
    private void initButton() {
        // Close only changes the label. For example, shakeNum "3" shows 2 remaining while shakeNum
        // itself stays "3". A count of 0 or "" leaves the text unchanged.
        findViewById(R.id.shake_result_btnClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutResult.setVisibility(View.GONE);
                int num = Integer.parseInt(shakeNum.equals("") ? "0" : shakeNum);
                if (num > 0) {
                    txtShakeNum.setText("剩余次数：" + (num - 1) + "次");
                }
            }
        });
        // Re-reading the count for currentEn goes through MSG_LOAD_DATA_SUCCESS, which starts
        // listening again when draws remain.
        findViewById(R.id.shake_result_btnOnceMore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutResult.setVisibility(View.GONE);
                getShakeNum(currentEn);
            }
        });
    }

    /**
     * 摇一摇动画效果
     */
    private void startShakeAnimation() {
        // Runs on its own thread so the 500 ms sleep does not block the main thread. The handler
        // does the actual start and stop.
        new Thread() {

            @Override
            public void run() {
                try {
                    mHandler.sendEmptyMessage(START_ANIME);
                    sleep(500);
                    mHandler.sendEmptyMessage(STOP_ANIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取摇奖次数
     * 
     * @param barCode
     *            二维码
     */
    private void getShakeNum(final String barCode) {
        // Looks up the user's draw count for barCode on a worker thread. A non-empty reply fills
        // the four shared fields from its first item. An empty reply means the code is not an
        // activity code. Any exception becomes an error toast that includes HsitException's text.
        new Thread() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_LOANDING);
                // The message is obtained before the try so the finally block sends exactly one
                // result per request, whether it succeeded or failed.
                Message msg = mHandler.obtainMessage();
                try {
                    UserInfo usrInfo = CmConsuApp.getInstance().getSetting().getUserInfo();
                    String url = WebService.getValidateQrCodeUrl(usrInfo.getUserId(), barCode);
                    List<List<String[]>> valueDataTotal = Utility.parseXMLAttributeString(Utility.getXMLString(url),
                            "item");
                    if (valueDataTotal.size() > 0) {
                        BarCodeInfo barCodeInfo = BarCodeInfo.getBarCodeInfo(valueDataTotal.get(0));
                        shakeNum = barCodeInfo.getNums();
                        nextEn = barCodeInfo.getNextEn();
                        currentEn = barCodeInfo.getDimensionEn();
                        actId = barCodeInfo.getActivityId();
                        msg.what = MSG_LOAD_DATA_SUCCESS;
                    } else {
                        msg.what = MSG_ERROR;
                        msg.obj = "您刚刚扫描的二维码不是活动二维码，无法参加活动";
                    }
                } catch (Exception e) {
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败" + HsitException.dealException(e);
                } finally {
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 获取摇奖结果
     * 
     * @param actId
     *            活动id
     * @param qrCode
     *            二维码
     */
    private void getShakeResult(final String actId, final String qrCode) {
        // Asks the server to draw a prize for actId and qrCode. The value of the first item's
        // oReturn entry becomes shakePrize, and the result or error reaches the handler the same
        // way as in getShakeNum.
        new Thread() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_LOANDING);
                Message msg = mHandler.obtainMessage();
                try {
                    String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
                    String url = WebService.getCmappDimensionRanPrizeURL(userId, actId, qrCode);
                    List<List<String[]>> valueDataTotal = Utility.parseXMLAttributeString(Utility.getXMLString(url),
                            "item");
                    if (valueDataTotal.size() > 0) {
                        List<String[]> data = valueDataTotal.get(0);
                        // Scans the first item's name/value pairs. If oReturn appears more than
                        // once, the last value wins.
                        for (int i = 0; i < data.size(); i++) {
                            String[] entry = data.get(i);
                            if (entry[0].equals("oReturn")) {
                                shakePrize = entry[1];
                            }
                        }
                        msg.what = MSG_SAVE_RESULT_SUCCESS;
                    } else {
                        msg.what = MSG_ERROR;
                        msg.obj = "扫描结果保存失败";
                    }
                } catch (Exception e) {
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败" + HsitException.dealException(e);
                } finally {
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shakeListener.resume();
    }

    @Override
    protected void onPause() {
        // 离开页面后不再监听摇晃，只有显示中的页面摇奖
        shakeListener.pause();
        super.onPause();
    }

    /**
     * 初始化摇晃传感器
     */
    private void initShakeListener() {
        // With vibration on, each detected shake sends a draw request and starts the animation in
        // parallel. The request uses actId and currentEn as they are at that moment.
        shakeListener = new ShakeListener(this);
        shakeListener.setVibratorOn(true);
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            @Override
            public void onShake() {
                // 获取摇一摇结果
                getShakeResult(actId, currentEn);
                startShakeAnimation();
            }
        });
    }
}
