/*
 * Shows a three-button dialog that lets the user take a photo, pick an existing image, or close.
 * Both picking buttons dismiss the dialog first and then start an activity for result from the
 * hosting activity, whose onActivityResult receives the picture. The context therefore has to be
 * an AbsSubActivity, or the cast in those click handlers fails.
 */
package com.lansatro.mobile.cmappconsu.sorders.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.lansatro.mobile.cmappconsu.sorders.activity.SOrderSubmitActivity;
import com.lansatro.mobile.controls.activity.AbsSubActivity;
import com.lansatro.mobile.rykForConsumer.R;

public class SOrderSubmitDialog extends Dialog {
    /**
     * MIME filter for the picker that matches any image subtype.
     */
    private final String IMAGE_TYPE = "image/*";
    private Context context;

    public SOrderSubmitDialog(Context context) {
        // The view is built during construction, so the dialog is ready to show as soon as it is
        // created.
        super(context, R.style.Theme_Dialog);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.sorder_dialog, null);
        setContentView(view);
        Button btnCam = (Button) view.findViewById(R.id.sorder_dialog_btn1);
        Button btnPhoto = (Button) view.findViewById(R.id.sorder_dialog_btn2);
        Button btnClose = (Button) view.findViewById(R.id.sorder_dialog_btn3);
        // Close only dismisses; no activity is started and no result comes back.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // RESULT_CAM_IMAGE marks camera results, and RESULT_LOAD_IMAGE gallery results. The
                // activity's onActivityResult tells them apart by these request codes.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ((AbsSubActivity) context).startActivityForResult(intent, SOrderSubmitActivity.RESULT_CAM_IMAGE);

            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as
                // a stream, narrowed to images by the MIME type.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(IMAGE_TYPE);
                ((AbsSubActivity) context).startActivityForResult(intent, SOrderSubmitActivity.RESULT_LOAD_IMAGE);

            }
        });
    }
}
