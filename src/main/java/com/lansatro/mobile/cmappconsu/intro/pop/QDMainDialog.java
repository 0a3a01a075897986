/*
 * Shows a sign-in result dialog: a boolean picks one of two looks, init inflates qd_main_dialog
 * and fills it, and the close button dismisses the dialog.
 */
package com.lansatro.mobile.cmappconsu.intro.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.rykForConsumer.R;

// 签到提示框
public class QDMainDialog extends Dialog {

    /**
     * Chooses the look in init: true gives the qd_bg_1 background, brown text and the earned-spin
     * message; false gives qd_bg_2, grey text and the once-a-day message.
     */
    private boolean flag;

    public QDMainDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        init();
    }

    public QDMainDialog(Context context, boolean flag) {
        super(context, R.style.Theme_Dialog);
        // Must be set before init runs, because init reads it only once; the one-argument
        // constructor leaves it false.
        this.flag = flag;
        init();
    }

    private void init() {

        final View view = View.inflate(getContext(), R.layout.qd_main_dialog, null);
        setContentView(view);

        final TextView txt = (TextView) view.findViewById(R.id.qd_txt);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.qd_layout);
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.qd_btn);

        if (flag) {
            layout.setBackgroundResource(R.drawable.qd_bg_1);
            txt.setTextColor(Color.parseColor("#854306"));
            txt.setText("今天您已签到，获得参与幸运大转盘机会1次");
        } else {
            layout.setBackgroundResource(R.drawable.qd_bg_2);
            txt.setTextColor(Color.parseColor("#5f5a57"));
            txt.setText("一天只能签到一次，明天再来吧");
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QDMainDialog.this.dismiss();
            }
        });
    }
}
