/*
 * Shows a fixed page with a back button. Its handler follows the same loading pattern as the
 * registration agreement page.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.rykForConsumer.R;

/**
 * A static page for the points exchange rules. All of its content comes from the
 * score_exchange_deel layout, and initUI only sets the title.
 */
@SuppressLint("HandlerLeak")
public class ScoreExchangeDeelActivity extends BaseActivity {

    
    //常量
    private final int MSG_LOANDING = 0;
    private final int MSG_LOAD_DATA_SUCCESS = 1;
    private final int MSG_ERROR = 2;
    
    private boolean isLoading = false;
    
    /**
     * MSG_LOANDING shows the spinner, while MSG_LOAD_DATA_SUCCESS and MSG_ERROR hide it; MSG_ERROR
     * also toasts obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case MSG_LOANDING:
                showLoadingAnime(true);
                break;
            case MSG_LOAD_DATA_SUCCESS:
                showLoadingAnime(false);
                
                break;
            case MSG_ERROR:
                showLoadingAnime(false);
                Toast.makeText(ScoreExchangeDeelActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected int getContentViewID() {
        return R.layout.score_exchange_deel;
    }

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    @Override
    protected void initUI() {
        // Unlike the registration pages, this does not call isLevelThree, so the flag keeps the
        // base activity's default.
        setNavigationTitle("积分兑换规则");
    }
}
