/*
 * A themed dialog with a single wheel of names, bound to a button whose text shows the committed
 * choice. itemNames and itemCodes are parallel arrays indexed by currentIndex, which changes only
 * through OK or setSelectedIndex; Cancel or any other dismiss rolls the wheel back to it. Entries
 * named "--" or "全部" show on the button as empty text. An optional PickerInterface is called after
 * each accepted OK, and the first entry can be made unselectable.
 */
package com.lansatro.mobile.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lansatro.mobile.controls.wheel.ArrayWheelAdapter;
import com.lansatro.mobile.controls.wheel.WheelView;
import com.lansatro.mobile.rykForConsumer.R;

public class AbsCommonPickerDialog extends Dialog {
	
	private Button btnOk;
	private Button btnCancel;
	private WheelView wheelView;
	
	private String[] itemNames;
	private String[] itemCodes;
	private Button btnCombine;				//记录与当前对话框配对的按钮
	private PickerInterface mInterface;
	
	/**
	 * The callback takes no arguments; read the choice back through getSelectedItem or
	 * getSelectedItemName.
	 */
	public interface PickerInterface{
		public void onItemSelected();
	}
	
	private int currentIndex;

	private boolean firstItemSelectable = true;
	
	/**
	 * defaultIndex must be a valid index of _aItemNames, because init uses it at once to set the
	 * wheel and the button text.
	 */
	public AbsCommonPickerDialog(Context context, Button _aBtnCombine, String[] _aItemNames, String[] _aItemCodes, int defaultIndex) {
		super(context, R.style.Theme_Dialog);
		this.btnCombine = _aBtnCombine;
		this.itemNames = _aItemNames;
		this.itemCodes = _aItemCodes;
		this.currentIndex = defaultIndex;
		this.setTitle("请选择");
		init();
	}
	
	public AbsCommonPickerDialog(Context context, Button _aBtnCombine, String[] _aItemNames, String[] _aItemCodes, int defaultIndex, PickerInterface interFace){
		super(context, R.style.Theme_Dialog);
		this.btnCombine = _aBtnCombine;
		this.itemNames = _aItemNames;
		this.itemCodes = _aItemCodes;
		this.currentIndex = defaultIndex;
		this.mInterface = interFace;
		this.setTitle("请选择");
		init();
	}
	
	private void init () {
		View view = View.inflate(this.getContext(), R.layout.abs_single_wheel_picker_dialog, null);
		this.setContentView(view);
		btnOk = (Button) view.findViewById(R.id.single_wheel_picker_dialog_ok);
		btnCancel = (Button) view.findViewById(R.id.single_wheel_picker_dialog_cancel);
		wheelView = (WheelView) view.findViewById(R.id.single_wheel_picker_dialog_wheel);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(itemNames));
		wheelView.setCurrentItem(currentIndex);
		// A "--" entry, or a "全部" entry (ignoring case and surrounding spaces), leaves the button
		// empty.
		if((!itemNames[currentIndex].equals("--")) && (!itemNames[currentIndex].trim().equalsIgnoreCase("全部"))) {
			this.btnCombine.setText(itemNames[currentIndex]);
		} else {
			this.btnCombine.setText("");
		}
		
		this.btnOkListener();
		this.btnCancelListener();
	}
	
	private void btnOkListener () {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When firstItemSelectable is false, choosing index 0 shows a toast naming that
				// entry and keeps the dialog open.
				if (wheelView.getCurrentItem() == 0 && !firstItemSelectable) {
					Toast.makeText(getContext(), "无法选择 " + itemNames[0], Toast.LENGTH_SHORT).show();
				} else {
					// currentIndex changes only on an accepted OK, so Cancel keeps the previous choice.
					currentIndex = wheelView.getCurrentItem();
					// Only index 0 is checked for placeholder names; every other index puts its
					// name on the button.
					if(currentIndex == 0){
						if((!itemNames[currentIndex].trim().equalsIgnoreCase("--")) && (!itemNames[currentIndex].trim().equalsIgnoreCase("全部"))){
							btnCombine.setText(itemNames[currentIndex]);
						} else {
							btnCombine.setText("");
						}
					} else {
						btnCombine.setText(itemNames[currentIndex]);
					}
					// The callback runs before dismiss, with currentIndex already holding the new
					// choice.
					if(mInterface != null){
						mInterface.onItemSelected();
					}
					dismiss();
				}
			}
		});
	}
	
	private void btnCancelListener () {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Any close, including Cancel or back, resets the wheel to the last committed index; for
	 * example, a wheel left at 3 with currentIndex 1 reopens at 1.
	 */
	public void dismiss () {
		if (this.currentIndex != this.wheelView.getCurrentItem()) {
			this.wheelView.setCurrentItem(currentIndex);
		}
		super.dismiss();
	}
	
	/**
	 * Returns the code paired with the committed name, so itemCodes must be at least as long as
	 * itemNames.
	 */
	public String getSelectedItem() {
		return this.itemCodes[this.currentIndex];
	}
	
	public String getSelectedItemName() {
		return this.itemNames[this.currentIndex];
	}
	
	/**
	 * Commits the index without going through OK, so there is no callback and no
	 * firstItemSelectable check.
	 */
	public void setSelectedIndex (int index) {
		this.currentIndex = index;
		this.wheelView.setCurrentItem(index);
		if((!itemNames[currentIndex].equals("--")) && (!itemNames[currentIndex].trim().equalsIgnoreCase("全部"))) {
			this.btnCombine.setText(itemNames[currentIndex]);
		} else {
			this.btnCombine.setText("");
		}
	}
	
	public void setFirstItemSelectable (boolean canSelectable) {
		this.firstItemSelectable = canSelectable;
	}
	
	/**
	 * Searches the codes in order, ignoring case, and returns the name at the first match, or an
	 * empty string if none match; a null code matches nothing.
	 */
	public String getNameByCode(String code) {
		String result = "";
		int index = -1;
		for(int i = 0; i < itemCodes.length; i++) {
			String itemcode = itemCodes[i];
			if(itemcode.equalsIgnoreCase(code)) {
				index = i;
				break;
			}
			
		}
		if(index == -1) {
			result = "";
		} else {
			result = itemNames[index];
		}
		return result;
	}
}
