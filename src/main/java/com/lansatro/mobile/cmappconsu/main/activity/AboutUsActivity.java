/*
 * Shows a screen titled 关于我们 whose about_version text reads "Android " followed by the installed
 * package's versionName.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getContentViewID() {
        return R.layout.about_us;
    }

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    @Override
    protected void initUI() {
        try {


            setNavigationTitle("关于我们");

            // The "Flag" extra defaults to false when the starting intent does not carry it.
            isLevelThree(getIntent().getBooleanExtra("Flag", false));

            TextView version = (TextView) findViewById(R.id.about_version);

            // 获得当前应用程序版本信息
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            version.setText("Android  " + pi.versionName);

        } catch (Exception ex) {
            // Any failure, such as the package lookup throwing, is only printed to standard
            // output, and the version text keeps what the layout gave it.
            System.out.println(HsitException.dealException(ex));
        }

    }

}
