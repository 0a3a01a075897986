/*
 * Builds a modal date and time picker from six scrolling wheels (year, month, day, day of week,
 * hour, minus) and keeps int fields in step with the wheel positions through change listeners.
 * Year, month and day share one listener that rebuilds the day wheel's range for the chosen month
 * and clamps the day. When their scrolling finishes, the read-only weekday wheel is recomputed
 * from the formatted date. show() snapshots the selected fields so Cancel can move the wheels
 * back, while OK writes the date, formatted by dateFormat, into an optional combine button and
 * fires an optional callback.
 */
package com.lansatro.mobile.controls.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lansatro.mobile.controls.wheel.xfz.ArrayWheelAdapter4Xfz;
import com.lansatro.mobile.controls.wheel.xfz.NumericWheelAdapter4Xfz;
import com.lansatro.mobile.controls.wheel.xfz.OnWheelChangedListener4Xfz;
import com.lansatro.mobile.controls.wheel.xfz.OnWheelScrollListener4Xfz;
import com.lansatro.mobile.controls.wheel.xfz.WheelView4Xfz;
import com.lansatro.mobile.rykForConsumer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Silences the lint warning about a SimpleDateFormat built without an explicit Locale, as in
 * getCurrentDayOfWeek.
 */
@SuppressLint("SimpleDateFormat")
public class DatePickerDialogForXFZ extends Dialog {

	private WheelView4Xfz yearWheel;
	private WheelView4Xfz monthWheel;
	private WheelView4Xfz dayWheel;
	private WheelView4Xfz dayOfWeekWheel;
	private WheelView4Xfz hourWheel;
	private WheelView4Xfz minusWheel;
	private Button btnOk;
	private Button btnCancel;
	
	/**
	 * Upper end of the year wheel: the current calendar year, raised to 1900 if lower, so the
	 * range 1900..maxYear always has at least one entry.
	 */
	private int maxYear;
	private int selectedYear;
	/**
	 * Number of year entries, maxYear - 1900 + 1; with maxYear 2000 it is 101, and index 100 is
	 * the latest year.
	 */
	private int yearCount;
	private int selectedMonth;
	private int selectedDay;
	private int selectedHour;
	private int selectedMinus;
	/**
	 * Set true only by the default OK handler and reset by init or setIsChange, so callers can
	 * tell whether a date has been confirmed.
	 */
	private boolean isChange;
	/**
	 * Optional button whose text shows the chosen date; null when built with the one-argument
	 * constructor.
	 */
	private Button btnCombine;
	/**
	 * Only the exact strings yyyy, yyyy-MM and yyyy-MM-dd HH:mm change the output; any other value
	 * yields the full yyyy-MM-dd date.
	 */
	private String dateFormat;
	private DatePickerDialogInterface dateInterface;
	// The date on show. The selected fields follow the wheels, so Cancel rolls back to these.
	private int shownYear;
	private int shownMonth;
	private int shownDay;
	private int shownHour;
	private int shownMinus;
	
	/**
	 * Called after the default OK handler has dismissed the dialog and updated the combine button;
	 * it takes no arguments, so the receiver reads the date back through the getters.
	 */
	public interface DatePickerDialogInterface {
		
		void onDateSelected();
	}
	
	/**
	 * combineButton may be null; format is dereferenced with equals whenever combineButton is
	 * non-null, both here through init and later on each OK click.
	 */
	public DatePickerDialogForXFZ(Context context, Button combineButton, String format) {
		
		super(context, R.style.Theme_Dialog);
		btnCombine = combineButton;
		dateFormat = format;
		init();
	}

	/**
	 * Leaves btnCombine null, so OK only dismisses, sets isChange and fires the callback.
	 */
	public DatePickerDialogForXFZ(Context context) {
		
		super(context, R.style.Theme_Dialog);
		dateFormat = "yyyy-MM-dd";
		init();
	}

	/**
	 * Inflates the layout, binds every wheel and button, starts each wheel at the current date and
	 * time and installs all listeners; every other method depends on the fields it sets.
	 */
	private void init() {

		
		// 设置还原记录
		this.isChange = false;
		
		//获取界面控件
		View datePickerDialog = View.inflate(getContext(), R.layout.date_picker_dialog_for_xfz, null);
		hourWheel = (WheelView4Xfz) datePickerDialog.findViewById(R.id.date_picker_dialog_hour_for_xfz);
		minusWheel = (WheelView4Xfz) datePickerDialog.findViewById(R.id.date_picker_dialog_minus_for_xfz);
		yearWheel = (WheelView4Xfz) datePickerDialog.findViewById(R.id.date_picker_dialog_year_for_xfz);
		monthWheel = (WheelView4Xfz) datePickerDialog.findViewById(R.id.date_picker_dialog_month_for_xfz);
		dayWheel = (WheelView4Xfz) datePickerDialog.findViewById(R.id.date_picker_dialog_day_for_xfz);
		dayOfWeekWheel = (WheelView4Xfz) datePickerDialog.findViewById(R.id.date_picker_dialog_dayofweek_for_xfz);
		btnOk = (Button) datePickerDialog.findViewById(R.id.date_picker_dialog_for_xfz_btn_ok);
		btnCancel = (Button) datePickerDialog.findViewById(R.id.date_picker_dialog_for_xfz_btn_cancel);
		setContentView(datePickerDialog);
		setTitle("请选择日期");
		
		//初始化Year滚轮
		Calendar calendar = Calendar.getInstance();
		maxYear = calendar.get(Calendar.YEAR);
		maxYear = maxYear >= 1900 ? maxYear : 1900; // 最大年份不低于1900
		yearWheel.setAdapter(new NumericWheelAdapter4Xfz(1900, maxYear));
		yearCount = maxYear - 1900 + 1;
		// Index yearCount - 1 is maxYear, so the wheel opens on the latest year.
		yearWheel.setCurrentItem(yearCount - 1);
		yearWheel.setLabel("");
		selectedYear = maxYear;
		
		//初始化Month滚轮
		monthWheel.setAdapter(new NumericWheelAdapter4Xfz(1, 12));
		// Calendar.MONTH counts from 0, so 1 is added to get 1..12, and the wheel index is that
		// value minus 1.
		selectedMonth = calendar.get(Calendar.MONTH) + 1;
		monthWheel.setCurrentItem(selectedMonth - 1);
		monthWheel.setLabel("");
		
		//初始化Day滚轮
		dayWheel.setAdapter(new NumericWheelAdapter4Xfz(1, 31));
		selectedDay =  calendar.get(Calendar.DAY_OF_MONTH);
		dayWheel.setCurrentItem(selectedDay - 1);
		dayWheel.setLabel("");
		
		//初始化Hour滚轮
		hourWheel.setAdapter(new NumericWheelAdapter4Xfz(0, 23));
		selectedHour =  calendar.get(Calendar.HOUR_OF_DAY);
		hourWheel.setCurrentItem(selectedHour);
		hourWheel.setLabel("时");
		
		//初始化Minus滚轮
		minusWheel.setAdapter(new NumericWheelAdapter4Xfz(0, 59));
		selectedMinus =  calendar.get(Calendar.MINUTE);
		minusWheel.setCurrentItem(selectedMinus);
		minusWheel.setLabel("分");
		
		//初始化DayOfWeek滚轮
		dayOfWeekWheel.setTouchAble(false);
		dayOfWeekWheel.setAdapter(new ArrayWheelAdapter4Xfz<String>(
				new String[]{"星期一","星期二", "星期三", "星期四", "星期五", "星期六", "星期天"}));
		//默认显示星期几
		int dow = getCurrentDayOfWeek(getSelectedFullDate());
		// getCurrentDayOfWeek returns 1 for Monday through 7 for Sunday, so subtracting 1 gives
		// the index into the weekday array above.
		dayOfWeekWheel.setCurrentItem(dow - 1);
		
		//记录选中的年月日，并按年月调整天数
		OnWheelChangedListener4Xfz listener = new OnWheelChangedListener4Xfz() {
			
			@Override
			public void onChanged(WheelView4Xfz wheel, int oldValue, int newValue) {
				if (wheel == yearWheel) {
					// Maps the wheel index back to a year: with maxYear 2000 and yearCount 101,
					// index 0 gives 1900 and index 100 gives 2000.
					selectedYear = maxYear - yearCount + 1 + newValue;
				}
				if (wheel == monthWheel) {
					selectedMonth = newValue + 1;
				}
				if (wheel == dayWheel) {
					selectedDay = newValue + 1;
				}
				
				//每月可能出现的日期数量都不一样，需要根据选中的年和月重新指定
				//分大小月及其天数
				if (selectedMonth == 1 || selectedMonth == 3 
						|| selectedMonth == 5 || selectedMonth == 7
						|| selectedMonth == 8 || selectedMonth == 10
						|| selectedMonth == 12) {
					
					dayWheel.setAdapter(new NumericWheelAdapter4Xfz(1, 31));
					
				} else if (selectedMonth == 2 && isLeapYear(selectedYear)) {
					
					dayWheel.setAdapter(new NumericWheelAdapter4Xfz(1, 29));
					selectedDay = selectedDay <= 29 ? selectedDay : 29;
				
				} else if (selectedMonth == 2 && !isLeapYear(selectedYear)) {
					dayWheel.setAdapter(new NumericWheelAdapter4Xfz(1, 28));
					selectedDay = selectedDay > 28 ? 28 : selectedDay;
				} else {
					dayWheel.setAdapter(new NumericWheelAdapter4Xfz(1, 30));
					selectedDay = selectedDay > 30 ? 30 : selectedDay;
				}
				// Re-selects the clamped day on the new adapter so the wheel position and
				// selectedDay agree.
				dayWheel.setCurrentItem(selectedDay - 1);
			}
		};
		yearWheel.addChangingListener(listener);
		monthWheel.addChangingListener(listener);
		dayWheel.addChangingListener(listener);
		
		//重新获取星期
		OnWheelScrollListener4Xfz scrollListener = new OnWheelScrollListener4Xfz() {
			
			@Override
			public void onScrollingStarted(WheelView4Xfz wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView4Xfz wheel) {
				// The weekday is refreshed only when scrolling ends, from the selected fields
				// already updated by the change listener.
				int dow = getCurrentDayOfWeek(getSelectedFullDate());
				dayOfWeekWheel.setCurrentItem(dow - 1);
			}
		};
		yearWheel.addScrollingListener(scrollListener);
		monthWheel.addScrollingListener(scrollListener);
		dayWheel.addScrollingListener(scrollListener);
		
		//关闭事件
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//结束之前还原到之前的状态
				yearWheel.setCurrentItem(shownYear - maxYear + yearCount - 1);
				monthWheel.setCurrentItem(shownMonth - 1);
				dayWheel.setCurrentItem(shownDay - 1);
				hourWheel.setCurrentItem(shownHour);
				minusWheel.setCurrentItem(shownMinus);
				// The weekday is recomputed from the selected fields after the other wheels have
				// been repositioned.
				dayOfWeekWheel.setCurrentItem(getCurrentDayOfWeek(getSelectedFullDate()) - 1);
				
				dismiss();
			}
		});
		
		//时分变化事件
		hourWheel.addChangingListener(new OnWheelChangedListener4Xfz() {
			
			@Override
			public void onChanged(WheelView4Xfz wheel, int oldValue, int newValue) {
				// The hour adapter starts at 0, so the index is the hour itself; the same holds
				// for the minus wheel's 0..59.
				selectedHour = newValue;
			}
		});
		minusWheel.addChangingListener(new OnWheelChangedListener4Xfz() {
			
			@Override
			public void onChanged(WheelView4Xfz wheel, int oldValue, int newValue) {
				selectedMinus = newValue;
			}
		});
		
		//默认设置OK按钮事件
		setButtonOkClickListener(btnCombine, dateFormat);
	}

	@Override
	public void show() {
		super.show();
		// The snapshot is taken from the selected fields at the moment the dialog opens, and
		// Cancel restores it.
		shownYear = selectedYear;
		shownMonth = selectedMonth;
		shownDay = selectedDay;
		shownHour = selectedHour;
		shownMinus = selectedMinus;
	}

	/**
	 * 设置日期是否可见
	 * @param isYearVisable 年是否可见
	 * @param isMonthVisiable 月是否可见
	 * @param isDayVisiable 天是否可见
	 * @param isDayOfWeekVisiable 星期几是否可见
	 */
	public void setDateColumnVisiable(boolean isYearVisable, boolean isMonthVisiable,
			boolean isDayVisiable, boolean isDayOfWeekVisiable) {
		
		// Only this overload also hides or shows the day label view, which is looked up in the
		// content view set in init.
		TextView txtViewDay = (TextView) findViewById(R.id.date_picker_dialog_day_for_day);
		
		yearWheel.setVisibility(View.GONE);
		if (isYearVisable) {
			yearWheel.setVisibility(View.VISIBLE);
		}
		monthWheel.setVisibility(View.GONE);
		if (isMonthVisiable) {
			monthWheel.setVisibility(View.VISIBLE);
		}
		dayWheel.setVisibility(View.GONE);
		txtViewDay.setVisibility(View.GONE);
		if (isDayVisiable) {
			dayWheel.setVisibility(View.VISIBLE);
			txtViewDay.setVisibility(View.VISIBLE);
		}
		dayOfWeekWheel.setVisibility(View.GONE);
		if (isDayOfWeekVisiable) {
			dayOfWeekWheel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置日期是否可见
	 * @param isYearVisable 年是否可见
	 * @param isMonthVisiable 月是否可见
	 * @param isDayVisiable 天是否可见
	 * @param isDayOfWeekVisiable 星期几是否可见
	 * @param isHourVisiable 时是否可见
	 * @param isMinusVisiable 分是否可见
	 */
	public void setDateColumnVisiable(boolean isYearVisable, boolean isMonthVisiable,
			boolean isDayVisiable, boolean isDayOfWeekVisiable, boolean isHourVisiable, boolean isMinusVisiable) {
		
		// Each wheel is first hidden and then made visible only if its flag is true; unlike the
		// four-argument overload, this one leaves the day label alone.
		yearWheel.setVisibility(View.GONE);
		if (isYearVisable) {
			yearWheel.setVisibility(View.VISIBLE);
		}
		monthWheel.setVisibility(View.GONE);
		if (isMonthVisiable) {
			monthWheel.setVisibility(View.VISIBLE);
		}
		dayWheel.setVisibility(View.GONE);
		if (isDayVisiable) {
			dayWheel.setVisibility(View.VISIBLE);
		}
		dayOfWeekWheel.setVisibility(View.GONE);
		if (isDayOfWeekVisiable) {
			dayOfWeekWheel.setVisibility(View.VISIBLE);
		}
		hourWheel.setVisibility(View.GONE);
		if (isHourVisiable) {
			hourWheel.setVisibility(View.VISIBLE);
		}
		minusWheel.setVisibility(View.GONE);
		if (isMinusVisiable) {
			minusWheel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 获取当前日期
	 * @return yyyy-MM-dd格式的完整日期
	 */
	public String getSelectedFullDate() {

		// Pads month and day to two digits, so 2024, 3 and 7 give 2024-03-07; years from the wheel
		// always have four digits because its range starts at 1900.
		String date = selectedYear + "";
		
		if (selectedMonth < 10) {
			date += "-0" + selectedMonth;
		} else {
			date += "-" + selectedMonth;
			
		}
		
		if (selectedDay < 10) {
			date += "-0" + selectedDay;
		} else {
			date += "-" + selectedDay;
		}
		return date;
	}
	
	/**
	 * 获取日期
	 * @param dateFormat 日期格式
	 * @return 符合日期格式的日期字符串
	 */
	public String getSelectedDate(String dateFormat) {
		
		// The substrings rely on a four-digit year: 0..4 keeps yyyy and 0..7 keeps yyyy-MM.
		if (dateFormat.equals("yyyy")) {
			
			return getSelectedFullDate().substring(0, 4);
		} else if (dateFormat.equals("yyyy-MM")) {
			
			return getSelectedFullDate().substring(0, 7);
		} else if (dateFormat.equals("yyyy-MM-dd HH:mm")) {
			// Hour and minus values of 9 or less get a leading zero, e.g. 2024-03-07 08:05.
			return getSelectedFullDate() + " " 
					+ (selectedHour>9?selectedHour:("0" + selectedHour))
					+ ":"
					+ (selectedMinus>9?selectedMinus:("0" + selectedMinus));
		} else {
			return getSelectedFullDate();
		}
	}

	
	/**
	 * 设置OK事件
	 * @param combineButton 显示所选日期的按钮
	 * @param dateFormat 日期格式
	 */
	public void setButtonOkClickListener(final Button combineButton, final String dateFormat) {
		
		// Writes the current selection immediately, using the same branches as the click handler
		// below.
		if (combineButton != null) {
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
		// Stored so that setCurrentDate later formats with the same format and updates the same
		// button.
		this.dateFormat = dateFormat;
		btnCombine = combineButton;
		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The dialog is dismissed first; the selected fields read afterwards still hold
				// the chosen values.
				dismiss();
				
				if (combineButton != null) {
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
				
				// 设置还原记录
				isChange = true;
				
				if (dateInterface != null) {
					dateInterface.onDateSelected();
				}
					
			}
		});
	}
	/**
	 * 设置日期选择时的接口
	 * @param dateInterface 日期选择回调
	 */
	public void setDateInterface(DatePickerDialogInterface dateInterface) {
		this.dateInterface = dateInterface;
	}
	
	/**
	 * 设置OK事件
	 * @param listener 监听事件
	 */
	public void setButtonOkListener(View.OnClickListener listener) {
		
		// Replaces the default OK handler, so the combine button, isChange and the callback are no
		// longer updated unless the new listener does so.
		btnOk.setOnClickListener(listener);
	}
	
	/**
	 * 设置OK按钮文本
	 * @param title 标题
	 */
	public void setButtonOkTitle(String title) {
		
		btnOk.setText(title);
	}
	
	/**
	 * 获取指定日期是星期几
	 * @param date 指定日期
	 * @return 星期几（1-7，7为星期天）
	 */
	private int getCurrentDayOfWeek(String date) {

        // Stays 0 if parsing fails.
        int dayOfWeek = 0; 
        try {
            SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance(); 
            c.setTime(sdf.parse(date));
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives 0..6,
            // and Sunday's 0 becomes 7, so Monday is 1 and Sunday is 7.
            dayOfWeek = (c.get(Calendar.DAY_OF_WEEK) - 1);
            if (dayOfWeek == 0) {
            	
            	dayOfWeek = 7;
            }
        }catch (ParseException e) {
			
			e.printStackTrace();
		}
        
        System.out.println(date + " " + dayOfWeek);
		return dayOfWeek;  
	}
	
	/**
	 * 是否为闰年
	 * @param year 指定年
	 * @return 是否为闰年
	 */
	private static boolean isLeapYear(int year) { 

		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);  
	}

	/**
	 * 设置当前的日期
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 */
	public void setCurrentDate(int year, int month, int day) {

		// A year below 1000 is used as the wheel index itself; any other value is offset from
		// 1900, so 2020 gives index 120.
		if (year < 1000) {
			yearWheel.setCurrentItem(year);
		} else {
			yearWheel.setCurrentItem(year - 1900);
		}
		
		monthWheel.setCurrentItem(month - 1);
		// The day is set before the weekday is computed, and month and day take 1-based values
		// that are turned into indices by subtracting 1.
		dayWheel.setCurrentItem(day - 1);
		dayOfWeekWheel.setCurrentItem(getCurrentDayOfWeek(getSelectedFullDate()) - 1);
		
		if (btnCombine != null) {
			// Formats with the dateFormat stored by setButtonOkClickListener.
			btnCombine.setText(getSelectedDate(dateFormat));
		}
	}
	
	/**
	 * 设置当前的日期
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @param hour 时
	 * @param minus 分
	 */
	public void setCurrentDate(int year, int month, int day, int hour, int minus) {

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
		
		if (btnCombine != null) {
			// Always uses the date-time format here, whatever dateFormat holds.
			btnCombine.setText(getSelectedDate("yyyy-MM-dd HH:mm"));
		}
	}
	
	/**
	 * 是否改变了
	 * @return 是否改变了
	 */
	public boolean isChange() {
		// True once the default OK handler has run, until setIsChange clears it.
		return isChange;
	}

	/**
	 * Lets a caller reset or force the flag, e.g. set it to false after reading a confirmed date.
	 */
	public void setIsChange(boolean change) {
		this.isChange = change;
	}
	
	
}
