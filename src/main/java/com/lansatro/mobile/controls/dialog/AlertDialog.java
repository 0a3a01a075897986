/*
 * Custom alert dialog with a title, a scrolling message, up to three optional action buttons and a
 * cancel button that shows by default. The button setters return the dialog so calls can be
 * chained. Each action button stays hidden until its setter gives it a title and listener, and
 * each listener runs before the dialog dismisses. Because the dialog is not cancelable, the back
 * key does not close it; only its buttons do.
 */
package com.lansatro.mobile.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansatro.mobile.rykForConsumer.R;

/**
 * 全局提醒对话框
 */
public class AlertDialog extends Dialog {

	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;

	private TextView txtTitle;
	private TextView txtContent;
	private ScrollView scroll;

	public AlertDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		this.setContentView(R.layout.alert_dialog);
		btn1 = (Button) this.findViewById(R.id.alert_dialog_btn_1);
		btn2 = (Button) this.findViewById(R.id.alert_dialog_btn_2);
		btn3 = (Button) this.findViewById(R.id.alert_dialog_btn_3);
		btn4 = (Button) this.findViewById(R.id.alert_dialog_btn_4);
		txtTitle = (TextView) this.findViewById(R.id.alert_dialog_title);
		txtContent = (TextView) this.findViewById(R.id.alert_dialog_content);
		scroll = (ScrollView) findViewById(R.id.alert_scorllview);

		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);

		// Gives the cancel button a default handler that only dismisses; setCancelButtonListener
		// replaces it.
		btn4Listener();

		this.setTitle("系统提示");
		this.setCancelable(false);
	}

	/**
	 * Overrides Dialog.setTitle to write into the layout's own title view rather than the window
	 * title; the constructor calls it, so txtTitle must be assigned before that call.
	 */
	public void setTitle(CharSequence title) {
		txtTitle.setText(title);
	}

	/**
	 * 设置提示信息
	 */
	public AlertDialog setMessage(CharSequence message) {
		// 去除内容中的\n
		String msg = message.toString().replaceAll("\n", "");

		txtContent.setText(msg);
		txtContent.measure(0, 0);
		scroll.measure(0, 0);

		float scale = getContext().getResources().getDisplayMetrics().density;

		float w = txtContent.getMeasuredWidth();
		// Estimates the line count from the width of the text on one line: at density 2, a 700px
		// width over 560px gives 1.25, which rounds up to 2 rows; a zero width still counts as 1
		// row.
		float row = w / (280 * scale);
		int iRow = (int) row;
		if (iRow == 0 || row - (int) row != 0) {
			iRow++;
		}

		ViewGroup.LayoutParams params = scroll.getLayoutParams();
		// The scroll height is one measured row times the row count, capped at 250dp (500px at
		// density 2); longer text scrolls.
		int height = scroll.getMeasuredHeight() * iRow;
		if (height > 250 * scale) {
			height = (int) (250 * scale);
		}
		params.height = height;
		// The text shown is the original, with its line breaks; the stripped copy was used only
		// for measuring.
		txtContent.setText(message);
		scroll.setLayoutParams(params);
		return this;
	}

	/**
	 * Shows button 1; each call replaces its previous title and listener.
	 */
	public AlertDialog setButton1(String btnTitle, final OnClickListener listener) {
		btn1.setText(btnTitle);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
		btn1.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setButton2(String btnTitle, final OnClickListener listener) {
		btn2.setText(btnTitle);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
		btn2.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setButton3(String btnTitle, final OnClickListener listener) {
		btn3.setText(btnTitle);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
		btn3.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Returns void, so unlike the button setters it cannot be chained.
	 */
	public void setCancelButtonTitle(String title) {
		btn4.setText(title);
	}

	/**
	 * Replaces the default dismiss-only handler; the dialog still closes after the listener runs.
	 */
	public void setCancelButtonListener(final OnClickListener listener) {
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
	}

	public void hideCancelButton() {
		btn4.setVisibility(View.GONE);
	}

	private void btn4Listener() {
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The dialog's own click interface, separate from DialogInterface.OnClickListener; it receives
	 * the clicked view.
	 */
	public interface OnClickListener {
		public void onClick(View view);
	}
}
