/*
 * Shows a dialog of scroll wheels for choosing a date from 1900 to the current year, with optional
 * hour and minute wheels and a read-only day-of-week wheel. Wheel listeners keep the
 * selectedYear/Month/Day/Hour/Minus fields in step with the wheels, shorten the day wheel to the
 * chosen month's length, and refresh the weekday when scrolling stops. The date text is built from
 * those fields, not read back from the wheels. When a target button is supplied, its text is kept
 * in the chosen format, and the OK button closes the dialog, sets the change flag and calls the
 * optional callback.
 */
package com.lansatro.mobile.controls.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lansatro.mobile.controls.wheel.ArrayWheelAdapter;
import com.lansatro.mobile.controls.wheel.NumericWheelAdapter;
import com.lansatro.mobile.controls.wheel.OnWheelChangedListener;
import com.lansatro.mobile.controls.wheel.OnWheelScrollListener;
import com.lansatro.mobile.controls.wheel.WheelView;
import com.lansatro.mobile.rykForConsumer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class DatePickerDialog extends Dialog {

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView minusWheel;
	private WheelView hourWheel;
	private WheelView dayOfWeekWheel;
	private Button btnOk;
	private Button btnCancel;

	/**
	 * Selected values are stored as calendar numbers: month and day start at 1, while hour and
	 * minute start at 0 and equal their wheel index.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private int selectedHour;
	private int selectedMinus;
	private int maxYear;
	/**
	 * Number of entries on the year wheel, so year index = year - 1900; for example, index 5 is
	 * 1905.
	 */
	private int yearCount;

	/**
	 * Set to true only by the OK handler that setButtonOkClickListener installs; callers can clear
	 * it with setIsChange.
	 */
	private boolean isChange;
	private DatePickerDialogInterface dateInterface;

 	private Button btnCombine;
	private String dateFormat = "yyyy-MM-dd";
	
	/**
	 * btnCombine and dateFormat are assigned before init, because init ends by calling
	 * setButtonOkClickListener with them.
	 */
	public DatePickerDialog(Context context,Button btnCombine,String dateFormat) {
		super(context, R.style.Theme_Dialog);
		this.btnCombine = btnCombine;
		this.dateFormat = dateFormat;
		init();
	}

	/**
	 * Leaves btnCombine null and dateFormat at "yyyy-MM-dd", so OK only closes the dialog, sets
	 * the flag and calls the callback.
	 */
	public DatePickerDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		init();
	}

	private void init() {
		isChange = false;
		View view = View.inflate(this.getContext(), R.layout.date_picker_dialog, null);
		hourWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_hour);
		minusWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_minus);
		yearWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_year);
		monthWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_month);
		dayWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_day);
		dayOfWeekWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_dayofweek);
		btnOk = (Button) view.findViewById(R.id.date_picker_dialog_btn_ok);
		btnCancel = (Button) view.findViewById(R.id.date_picker_dialog_btn_cancel);
		// The cancel button is hidden, but its handler is still wired below.
		btnCancel.setVisibility(View.GONE);

		setContentView(view);
		setTitle("请选择日期");

		maxYear = Calendar.getInstance().get(Calendar.YEAR);
		// Clamping to 1900 keeps the year adapter range from being empty.
		maxYear = maxYear < 1900 ? 1900 : maxYear;
		yearWheel.setAdapter(new NumericWheelAdapter(1900, maxYear));
		yearCount = maxYear - 1900 + 1;
		// Starts on the last item, the current year, and the fields below start at today's month,
		// day, hour and minute.
		yearWheel.setCurrentItem(yearCount - 1);

		yearWheel.setLabel("年");
		selectedYear = maxYear;

		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		monthWheel.setCurrentItem(selectedMonth - 1);
		monthWheel.setLabel("月");

		dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		dayWheel.setCurrentItem(selectedDay - 1);
		dayWheel.setLabel("日");

		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		hourWheel.setCurrentItem(selectedHour);
		hourWheel.setLabel("时");

		minusWheel.setAdapter(new NumericWheelAdapter(0, 59));
		selectedMinus = Calendar.getInstance().get(Calendar.MINUTE);
		minusWheel.setCurrentItem(selectedMinus);
		minusWheel.setLabel("分");

		dayOfWeekWheel.setTouchAble(false);
		dayOfWeekWheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" }));
		// The day of week is 1 for Monday through 7 for Sunday, so subtracting 1 gives the index
		// into the array above.
		int dow = getCurrentDayOfWeek(getSelectedFullDate());
		dayOfWeekWheel.setCurrentItem(dow - 1);

		// One listener serves the year, month and day wheels: it records the wheel that moved,
		// then rebuilds the day adapter for the month.
		OnWheelChangedListener changeListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == yearWheel) {
					// This reduces to 1900 + newValue, because yearCount = maxYear - 1899.
					selectedYear = maxYear - yearCount + 1 + newValue;
				}

				if (wheel == monthWheel) {
					selectedMonth = newValue + 1;
				}

				if (wheel == dayWheel) {
					selectedDay = newValue + 1;
				}

				// Months with 31 days keep selectedDay as it is; the other branches cap it at the
				// month's last day.
				if ((selectedMonth == 1) || (selectedMonth == 3) || (selectedMonth == 5) || (selectedMonth == 7) || (selectedMonth == 8) || (selectedMonth == 10)
						|| (selectedMonth == 12)) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if ((selectedMonth == 2) && isLeapYear(selectedYear)) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					selectedDay = selectedDay <= 29 ? selectedDay : 29;
				} else if ((selectedMonth == 2) && !isLeapYear(selectedYear)) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
					selectedDay = selectedDay > 28 ? 28 : selectedDay;
				} else {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					selectedDay = selectedDay > 30 ? 30 : selectedDay;
				}
				// Example: day 31 with a switch to month 2 in a non-leap year caps selectedDay at
				// 28 and moves the wheel to index 27.
				dayWheel.setCurrentItem(selectedDay - 1);
			}
		};

		yearWheel.addChangingListener(changeListener);
		monthWheel.addChangingListener(changeListener);
		dayWheel.addChangingListener(changeListener);

		// The weekday is refreshed only when scrolling ends, not on every change, so it updates
		// once per gesture.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int dow = getCurrentDayOfWeek(getSelectedFullDate());
				dayOfWeekWheel.setCurrentItem(dow - 1);
			}
		};

		yearWheel.addScrollingListener(scrollListener);
		monthWheel.addScrollingListener(scrollListener);
		dayWheel.addScrollingListener(scrollListener);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts each wheel back at the stored selection; the year expression reduces to
				// selectedYear - 1900.
				yearWheel.setCurrentItem(selectedYear - maxYear + yearCount - 1);
				monthWheel.setCurrentItem(selectedMonth - 1);
				dayWheel.setCurrentItem(selectedDay - 1);
				hourWheel.setCurrentItem(selectedHour);
				minusWheel.setCurrentItem(selectedMinus);
		 		dismiss();
			}
		});

		hourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedHour = newValue;
			}
		});

		minusWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedMinus = newValue;
			}
		});

		// Sets the target button's text to the starting date at once and installs the default OK
		// handler.
		setButtonOkClickListener(btnCombine, dateFormat);

	}

	/**
	 * 设置各列可见
	 * 
	 * @param yearVisiable
	 *            年列
	 * @param monthVisiable
	 *            月列
	 * @param dayVisiable
	 *            日列
	 * @param weekVisiable
	 *            星期列
	 */
	public void setDateColumnVisiable(boolean yearVisiable, boolean monthVisiable, boolean dayVisiable, boolean weekVisiable) {
		// Each column is hidden first and then shown only if its flag is true; the hour and minute
		// wheels are left unchanged.
		yearWheel.setVisibility(View.GONE);
		if (yearVisiable) {
			yearWheel.setVisibility(View.VISIBLE);
		}

		monthWheel.setVisibility(View.GONE);
		if (monthVisiable) {
			monthWheel.setVisibility(View.VISIBLE);
		}

		dayWheel.setVisibility(View.GONE);
		if (dayVisiable) {
			dayWheel.setVisibility(View.VISIBLE);
		}

		dayOfWeekWheel.setVisibility(View.GONE);
		if (weekVisiable) {
			dayOfWeekWheel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same as the four-flag version, with the hour and minute columns added.
	 */
	public void setDateColumnVisiable(boolean yearVisiable, boolean monthVisiable, boolean dayVisiable, boolean weekVisiable,boolean hourVisiable,boolean minusVisiable) {
		yearWheel.setVisibility(View.GONE);
		if (yearVisiable) {
			yearWheel.setVisibility(View.VISIBLE);
		}

		monthWheel.setVisibility(View.GONE);
		if (monthVisiable) {
			monthWheel.setVisibility(View.VISIBLE);
		}

		dayWheel.setVisibility(View.GONE);
		if (dayVisiable) {
			dayWheel.setVisibility(View.VISIBLE);
		}

		dayOfWeekWheel.setVisibility(View.GONE);
		if (weekVisiable) {
			dayOfWeekWheel.setVisibility(View.VISIBLE);
		}
		
		hourWheel.setVisibility(View.GONE);
		if (hourVisiable) {
			hourWheel.setVisibility(View.VISIBLE);
		}
		
		minusWheel.setVisibility(View.GONE);
		if (minusVisiable) {
			minusWheel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获得已选择的日期（全部信息）
	 */
	public String getSelectedFullDate() {

		// Builds a zero-padded "yyyy-MM-dd" string from the fields; for example, year 1905, month
		// 3, day 7 gives "1905-03-07".
		String fullDate = selectedYear + "";

		if (selectedMonth < 10) {
			fullDate += "-0" + selectedMonth;
		} else {
			fullDate += "-" + selectedMonth;
		}

		if (selectedDay < 10) {
			fullDate += "-0" + selectedDay;
		} else {
			fullDate += "-" + selectedDay;
		}

		return fullDate;
	}

	/**
	 * The fixed substrings rely on the year having four digits, which holds for the wheel range
	 * 1900 to maxYear. Any format not matched here returns the full date.
	 */
	public String getSelectedDate(String dateFormat) {
		if (dateFormat.equals("yyyy")) {
			return getSelectedFullDate().substring(0, 4);
		} else if (dateFormat.equals("yyyy-MM")) {
			return getSelectedFullDate().substring(0, 7);
		} else if (dateFormat.equals("yyyy-MM-dd HH:mm")) {
			// Pads an hour or minute below 10, such as 9 giving "09", so the result reads like
			// "1905-03-07 09:05".
			return getSelectedFullDate() +" "+ (selectedHour>9?selectedHour:"0"+selectedHour)
			+":"+ (selectedMinus>9?selectedMinus:"0"+selectedMinus);
		} else {
			return getSelectedFullDate();
		}
	}

	/**
	 * Stores the button and format in the fields, so later setCurrentDate calls update the same
	 * button. Calling this replaces any listener set by setButtonOkListener.
	 */
	public void setButtonOkClickListener(final Button combineButton,final String dateFormat) {
		
		if(combineButton!=null){
			if (dateFormat.equals("yyyy")) {
				combineButton.setText(getSelectedFullDate().substring(0, 4));
			} else if (dateFormat.equals("yyyy-MM")) {
				combineButton.setText(getSelectedFullDate().substring(0, 7));
			} else if (dateFormat.equals("yyyy-MM-dd HH:mm")) {
				combineButton.setText(getSelectedDate(dateFormat));
			} else {
				combineButton.setText(getSelectedFullDate());
			}
		}
		
		this.dateFormat = dateFormat;
		this.btnCombine = combineButton;
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the text is written, and the callback runs after
				// isChange is set, so the callback sees the flag as true.
				dismiss();
				if (combineButton != null) {
					if (dateFormat.equals("yyyy")) {
						combineButton.setText(getSelectedFullDate().substring(0, 4));
					} else if (dateFormat.equals("yyyy-MM")) {
						combineButton.setText(getSelectedFullDate().substring(0, 7));
					}else if (dateFormat.equals("yyyy-MM-dd HH:mm")) {
						combineButton.setText(getSelectedDate(dateFormat));
					} else {
						combineButton.setText(getSelectedFullDate());
					}
				}
				
				isChange = true;
				if (dateInterface != null) {
					dateInterface.onDateSelected();
				}
			}
		});
	}

	public void setDateInterface(DatePickerDialogInterface dateInterface) {
		this.dateInterface = dateInterface;
	}

	/**
	 * A View has a single click listener, so this replaces the default OK handler; the text
	 * update, flag and callback then no longer run.
	 */
	public void setButtonOkListener(View.OnClickListener listener) {
		btnOk.setOnClickListener(listener);
	}

	public void setButtonOkTitle(String title) {
		btnOk.setText(title);
	}


	private int getCurrentDayOfWeek(String date) {
		int dayOfWeek = 0;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(date));
			// Calendar gives Sunday as 1 through Saturday as 7; subtracting 1 and mapping 0 to 7
			// gives Monday as 1 through Sunday as 7. If parsing fails, 0 is returned.
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (dayOfWeek == 0) {
				dayOfWeek = 7;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println(date + " " + dayOfWeek);
		return dayOfWeek;
	}

	/**
	 * 判断是否是闰年
	 * 
	 * @param year
	 */
	private static boolean isLeapYear(int year) {
		// Divisible by 4 but not by 100, or divisible by 400: 1900 is not a leap year, but 2000
		// is.
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}

	/**
	 * 设置默认日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setCurrentDate(int year, int month, int day) {
		// A year below 1000 is used directly as a wheel index, while a full year is turned into an
		// offset from 1900; for example, 1990 becomes index 90.
		if (year < 1000) {
			yearWheel.setCurrentItem(year);
		} else {
			yearWheel.setCurrentItem(year - 1900);
		}
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setCurrentItem(day - 1);
		// The weekday and button text are built from the selected fields, so they show whatever
		// those fields hold after the wheels move.
		dayOfWeekWheel.setCurrentItem(getCurrentDayOfWeek(getSelectedFullDate()) - 1);
		if(btnCombine!=null){
			btnCombine.setText(getSelectedDate(dateFormat));
		}
	}
	
	public void setCurrentDate(int year, int month, int day,int hour,int minus) {
		if (year < 1000) {
			yearWheel.setCurrentItem(year);
		} else {
			yearWheel.setCurrentItem(year - 1900);
		}
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setCurrentItem(day - 1);
		dayOfWeekWheel.setCurrentItem(getCurrentDayOfWeek(getSelectedFullDate()) - 1);
		hourWheel.setCurrentItem(hour);
		minusWheel.setCurrentItem(minus);
		
		if(btnCombine!=null){
			// Always uses the format with hour and minute here, whatever the stored dateFormat is.
			btnCombine.setText(getSelectedDate("yyyy-MM-dd HH:mm"));
		}
	}

	public boolean isChange() {
		return isChange;
	}

	public void setIsChange(boolean isChange) {
		this.isChange = isChange;
	}

	/**
	 * Called from the default OK handler after the dialog closes and the target button's text is
	 * updated.
	 */
	public interface DatePickerDialogInterface {
		public void onDateSelected();
	}

}
