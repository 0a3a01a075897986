/*
 * Dialog that lets the user pick one UserInfo entry by its user code from a wheel. show() rebuilds
 * the wheel items from dataList each time and preselects the entry whose code equals the bound
 * EditText's text. OK reads the wheel index, reports that entry's code to the VipLoginListener,
 * writes the code into the EditText and keeps it for getNameByCode, then dismisses.
 */
package com.lansatro.mobile.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.controls.wheel.xfz.ArrayWheelAdapter4Xfz;
import com.lansatro.mobile.controls.wheel.xfz.WheelView4Xfz;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

public class VipDialog<T> extends Dialog {
	private Context context;
	private Button btnOk;
	private Button btnCancel;
	private EditText btn;
	private WheelView4Xfz wheelView;
	private VipLoginListener vipLoginListener;
	private List<UserInfo> dataList; // 下拉框的数据列表
	private String[] itemPickers;
	private UserInfo selectedItem;
	/**
	 * Kept between shows; if no code matches the EditText, the wheel reopens on the previously
	 * used index.
	 */
	private int currentIndex = 0;
	/**
	 * Code last written to the EditText; empty until then.
	 */
	private String selectName = "";

	public VipDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		this.context = context;
		init();
	}

	public VipDialog(Context context, EditText btn, List<UserInfo> dataList, VipLoginListener vipLoginListener) {
		super(context, R.style.Theme_Dialog);
		this.context = context;
		this.btn = btn;
		this.vipLoginListener = vipLoginListener;
		this.dataList = dataList;
		init();
	}

	public VipDialog(Context context, List<UserInfo> dataList) {
		super(context, R.style.Theme_Dialog);
		this.context = context;
		this.dataList = dataList;
		init();
	}

	private void init() {
		View view = View.inflate(context, R.layout.vip_dialog, null);
		setContentView(view);
		wheelView = (WheelView4Xfz) view.findViewById(R.id.vip_btn_content);
		btnOk = (Button) view.findViewById(R.id.vip_btn_ok); // 确定按钮
		btnCancel = (Button) view.findViewById(R.id.vip_btn_cancel); // 取消按钮
		btnCancelListener();
		btnOkListener();
	}

	private void btnCancelListener() {
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipDialog.this.dismiss();
			}
		});
	}

	private void btnOkListener() {
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty or absent list OK does nothing and the dialog stays open.
				if (dataList != null && dataList.size() != 0) {
					currentIndex = wheelView.getCurrentItem();
					selectedItem = dataList.get(currentIndex);
					if (vipLoginListener != null) {
						vipLoginListener.getVipCode(selectedItem.getUserCode());
					}
					setBtnCombineText();
					VipDialog.this.dismiss();
				}
			}
		});
	}

	private void setBtnCombineText() {
		// Before the first confirm, selectedItem is null and nothing is written.
		if (btn != null && selectedItem != null) {
			btn.setText(selectedItem.getUserCode());
			selectName = selectedItem.getUserCode();
		}
	}

	/**
	 * 初始化列表
	 */
	@Override
	public void show() {
		super.show();
		// 设置选中项
		// Without a list (the one-argument constructor) the wheel opens empty, and OK does nothing.
		itemPickers = new String[dataList == null ? 0 : dataList.size()];
		for (int i = 0; i < itemPickers.length; i++) {
			itemPickers[i] = dataList.get(i).getUserCode();
			// If several entries share the text, the last match wins.
			if (btn != null && btn.getText().toString().equals(itemPickers[i])) {
				currentIndex = i;
			}
		}

		wheelView.setAdapter(new ArrayWheelAdapter4Xfz<String>(itemPickers));
		wheelView.setCurrentItem(currentIndex);
		// Rewrites the EditText with the last confirmed code, which may differ from what was typed
		// since.
		setBtnCombineText();
	}

	/**
	 * 获取 code
	 */
	public String getNameByCode() {
		// Returns the stored user code, not a name.
		return selectName;
	}

	/**
	 * 回调接口
	 */
	public interface VipLoginListener {
		/**
		 * Receives the user code of the confirmed entry.
		 */
		void getVipCode(String selectCode);
	}
}
