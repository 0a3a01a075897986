/*
 * Multi-date picker dialog: year, month and day wheels (or a weekday wheel) feed selectedYear,
 * selectedMonth, selectedDay and selectedDayOfWeek, and the add button turns these into
 * "yyyy-MM-dd" strings in the pending newDateList that the ListView shows. In weekday mode an add
 * replaces the pending list with every matching day of the chosen month; in custom mode it appends
 * one date, up to seven and without duplicates. OK copies the pending list into dateList on a
 * worker thread, sorts it and dismisses through the Handler; each show() refills the pending list
 * from dateList, and Cancel only empties the pending list. Each posted or background step reports
 * back through a Message whose what-code the Handler maps to a toast, a list refresh or a dismiss,
 * closing the progress dialog in every case.
 */
package com.lansatro.mobile.controls.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lansatro.mobile.controls.wheel.ArrayWheelAdapter;
import com.lansatro.mobile.controls.wheel.NumericWheelAdapter;
import com.lansatro.mobile.controls.wheel.OnWheelChangedListener;
import com.lansatro.mobile.controls.wheel.WheelView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class DatePickerDialogMulti extends Dialog {

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView dayOfWeekWheel; // 星期X选择器+
	// Last year on the year wheel: the current year, but never below 2009, since the wheel always
	// starts at 2009.
	private int maxYear;
	// Number of years on the wheel, maxYear - 2009 + 1; with maxYear 2024 this is 16, and index 15
	// is 2024.
	private int yearCount;

	private Button btnOk;
	private Button btnCancel;
	private Button btnDateType; // 日期模式（按日期、按星期）+
	private Button btnAdd;

	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	// Zero-based wheel index, 0 for Monday through 6 for Sunday, one less than the 1-7 value
	// getCurrentDayOfWeek returns.
	private int selectedDayOfWeek; // 选中的星期X+

	private int dateType; // 日期模式，1自定义日期，0按星期+

	private ListView lvChoosedDate; // 以选择的日期列表
	private DateChoosedAdapter adapter; // listview适配器

	private List<String> dateList; // 已经选中并确定的日期列表

	private List<String> newDateList; // 可修改，待确定的新日期列表

	// Days in the selected month; the change listener keeps it at 28, 29, 30 or 31, and the
	// weekday-mode add loops from 1 to it.
	private int dayCount;

	// Busy indicator shown before each add, show or confirm; every Handler case dismisses it.
	private ProgressDialog progress;

	private Handler handler;

	private final static int MSG_ADD = 0; // 添加消息ID

	private final static int MSG_DATE_CHANGE = 1; // 滚轮发生改变消息ID

	private final static int MSG_ERR = -1; // 错误消息ID

	private final static int MSG_DISMISS = 2; // 确认并消失消息ID

	private final static int MSG_FULL = 3; // 选择日期已达到7个消息ID

	private final static int MSG_EXIST = 4; // 该日期已存在消息ID

	private final static int DATE_TYPE_DAY_OF_WEEK = 0; // 月份模式选择星期X

	public DatePickerDialogMulti(Context context) {
		super(context, R.style.Theme_Dialog);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		View view = View.inflate(getContext(), R.layout.date_picker_dialog_multi, null);
		this.yearWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_multi_year);
		this.monthWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_multi_month);
		this.dayWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_multi_day);
		this.dayOfWeekWheel = (WheelView) view.findViewById(R.id.date_picker_dialog_multi_dayofweek);
		this.btnOk = (Button) view.findViewById(R.id.date_picker_dialog_multi_btnok);
		this.btnCancel = (Button) view.findViewById(R.id.date_picker_dialog_multi_btncancel);
		this.btnDateType = (Button) view.findViewById(R.id.date_picker_dialog_multi_datetype);
		this.dateType = DATE_TYPE_DAY_OF_WEEK; // 默认为按星期模式
		this.btnAdd = (Button) view.findViewById(R.id.date_picker_dialog_multi_btnadd);
		setContentView(view);

		// 设置标题
		this.setTitle("请选择日期");

		// 获取当前系统时间，然后作为年份滚轮的最大值
		Calendar calendar = Calendar.getInstance();
		maxYear = calendar.get(Calendar.YEAR);
		// 年份最小为 2009
		maxYear = maxYear >= 2009 ? maxYear : 2009;

		// 年份从2009到maxYear
		yearWheel.setAdapter(new NumericWheelAdapter(2009, maxYear));
		yearCount = maxYear - 2009 + 1;
		// Start on the last item, i.e. maxYear.
		yearWheel.setCurrentItem(yearCount - 1);
		yearWheel.setLabel("年");
		selectedYear = maxYear;

		// 月份从1到12
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		selectedMonth = calendar.get(Calendar.MONTH) + 1; // 月份从0开始，从1开始 +1
		monthWheel.setCurrentItem(selectedMonth - 1);
		monthWheel.setLabel("月");

		// 天(日)从1到31
		dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		dayWheel.setCurrentItem(selectedDay - 1);
		dayWheel.setLabel("日");
		// 当前月份的天数，按星期模式添加日期时使用
		dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// 日期模式为星期模式时，初始化dayOfWeekWheel
		String[] weekArr = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" };
		dayOfWeekWheel.setAdapter(new ArrayWheelAdapter<String>(weekArr));
		// No listener is attached yet, so this reads maxYear with today's month and day; the 1-7
		// result minus one is the wheel index, e.g. a Wednesday gives 3 and item 2.
		int dow = getCurrentDayOfWeek(getSelectedFullDate()); // 获取当前系统
																// 星期X+
		dayOfWeekWheel.setCurrentItem(dow - 1);
		selectedDayOfWeek = dow - 1;

		OnWheelChangedListener changeListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == yearWheel) {
					// maxYear - yearCount + 1 is always 2009, so the index maps to years from 2009
					// upward: index 5 gives 2014.
					selectedYear = maxYear - yearCount + 1 + newValue;
				}
				if (wheel == monthWheel) {
					selectedMonth = (newValue + 1);
				}
				if (wheel == dayWheel) {
					selectedDay = (newValue + 1);
				}

				// 判断大小月及是否闰年,用来确定"日"的数据
				if (selectedMonth == 1 || selectedMonth == 3 || selectedMonth == 5 || selectedMonth == 7
						|| selectedMonth == 8 || selectedMonth == 10 || selectedMonth == 12) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
					dayCount = 31;
				} else if ((selectedMonth == 2) && (isLeapYear(selectedYear))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					selectedDay = selectedDay > 29 ? 29 : selectedDay;
					dayCount = 29;
				} else if ((selectedMonth == 2) && (!isLeapYear(selectedYear))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
					selectedDay = selectedDay > 28 ? 28 : selectedDay;
					dayCount = 28;
				} else {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					selectedDay = selectedDay > 30 ? 30 : selectedDay;
					dayCount = 30;
				}
				// Re-select the possibly clamped day on the rebuilt adapter.
				dayWheel.setCurrentItem(selectedDay - 1);
			}
		};

		dayWheel.setVisibility(View.GONE); // 默认是按星期模式，dayWheel隐藏+
		yearWheel.addChangingListener(changeListener);
		monthWheel.addChangingListener(changeListener);
		dayWheel.addChangingListener(changeListener);

		// dayOfWeekWheel滚轮监听器+
		OnWheelChangedListener dfwChangeListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 只需要知道星期几就可以了...+
				selectedDayOfWeek = newValue;
			}
		};
		dayOfWeekWheel.addChangingListener(dfwChangeListener);

		// 取消按钮监听
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the pending list is dropped; dateList keeps the last confirmed dates, which
				// show() copies back next time.
				newDateList.clear();
				adapter.notifyDataSetChanged();
				DatePickerDialogMulti.this.dismiss();
			}
		});

		// Must run before show() or any button click, since they post and send through this
		// handler.
		initHandler(); // 初始化消息处理器

		btnDateTypeListener(); // 模式更改按钮监听

		progress = new ProgressDialog(getContext());
		progress.setCancelable(false);

		// 待确定的数据列表赋值，配置adapter
		dateList = new ArrayList<String>();
		newDateList = new ArrayList<String>();
		adapter = new DateChoosedAdapter(getContext(), newDateList);
		lvChoosedDate = (ListView) view.findViewById(R.id.date_picker_dialog_multi_listview);
		lvChoosedDate.setAdapter(adapter);

		btnAddListener(); // 绑定添加日期按钮监听

		setButtonOkClickListener(); // 确认按钮监听

		listViewListener(); // 数据列表点击删除监听
	}

	/**
	 * 初始消息处理器
	 */
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every case closes the progress dialog; MSG_ERR expects msg.obj to hold the error
				// text.
				switch (msg.what) {
				case MSG_ERR:
					progress.dismiss();
					Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;

				case MSG_ADD:
					progress.dismiss();
					adapter.notifyDataSetChanged();
					break;

				case MSG_DATE_CHANGE:
					progress.dismiss();
					adapter.notifyDataSetChanged();
					break;

				case MSG_DISMISS:
					progress.dismiss();
					DatePickerDialogMulti.this.dismiss();
					adapter.notifyDataSetChanged();
					break;

				case MSG_FULL:
					progress.dismiss();
					Toast.makeText(getContext(), "日期最多只能添加 7 种", Toast.LENGTH_SHORT).show();
					break;

				case MSG_EXIST:
					progress.dismiss();
					Toast.makeText(getContext(), "该日期已存在", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void show() {
		super.show();

		// 每次show时将日滚轮定位到选中的日
		System.out.println(selectedDay);
		// The day is kept aside: the first move fires the change listener, which rewrites selectedDay.
		int day = selectedDay;
		// The wheel is first moved to a neighbouring item (item 3 when the day is 1, which has no
		// item before it) and then back onto day - 1.
		if (day <= 31 && day >= 2) {
			dayWheel.setCurrentItem(day - 2);
		} else {
			dayWheel.setCurrentItem(day + 2);
		}
		dayWheel.setCurrentItem(day - 1);

		progress.setMessage("请稍后..");
		progress.show();

		// Each show resets the pending list to the last confirmed dates, so edits abandoned
		// earlier do not reappear. This runs on the UI thread, as the list is the one the ListView
		// shows (so does the add below).
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The message is sent from finally, so the progress dialog shown just above is
				// closed on success or failure.
				Message msg = handler.obtainMessage();
				try {
					newDateList.clear();
					for (int i = 0; i < dateList.size(); i++) {
						newDateList.add(dateList.get(i));
					}
					msg.what = MSG_DATE_CHANGE;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "日期赋值失败：" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 得到选择的日期，只获取年月日作为参数 +
	 */
	private String getSelectedFullDate() {
		// Zero-pads month and day; 2024, 3, 5 gives "2024-03-05", the form that both the date
		// parser and the string sort rely on.
		String fullDate = "" + selectedYear;

		if (selectedMonth < 10) {
			fullDate = fullDate + "-0" + selectedMonth;
		} else {
			fullDate = fullDate + "-" + selectedMonth;
		}

		if (selectedDay < 10) {
			fullDate = fullDate + "-0" + selectedDay;
		} else {
			fullDate = fullDate + "-" + selectedDay;
		}

		return fullDate;
	}

	/**
	 * 确认按钮监听
	 */
	private void setButtonOkClickListener() {
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing pending the dialog stays open and no work is started.
				if (newDateList.size() == 0) {
					Toast.makeText(getContext(), "至少选择一天！", Toast.LENGTH_SHORT).show();
				} else {
					progress.setMessage("请稍后..");
					progress.show();

					new Thread() {

						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								// dateList is replaced, not merged: it becomes exactly the pending
								// list, then sorted.
								dateList.clear();
								for (int i = 0; i < newDateList.size(); i++) {
									dateList.add(newDateList.get(i));
								}
								sort();
								// MSG_DISMISS makes the Handler close this dialog on the UI
								// thread.
								msg.what = MSG_DISMISS;
							} catch (Exception e) {
								msg.what = MSG_ERR;
								msg.obj = "操作失败：" + HsitException.dealException(e);
							} finally {
								handler.sendMessage(msg);
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 获取已选择的日期
	 */
	public List<String> getSelectedDate() {
		// Returns the confirmed list object itself, whose contents are replaced on each OK.
		return dateList;
	}

	/**
	 * 设置确定键标题
	 * 
	 * @param title
	 */
	public void setButtonOkTitle(String title) {
		btnOk.setText(title);
	}

	/**
	 * 得到具体某一天在一周中是星期几 星期一-星期天：1-7
	 * 
	 * @param date
	 */
	private int getCurrentDayOfWeek(String date) {
		// Stays 0 if the string does not parse, which matches no weekday index.
		int dayOfWeek = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();

			calendar.setTime(sdf.parse(date));
			// Calendar numbers Sunday 1 to Saturday 7; subtracting one gives Monday 1 to Saturday
			// 6 and Sunday 0, which is remapped to 7.
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			if (dayOfWeek == 0)
				dayOfWeek = 7;
		} catch (ParseException e) {
			System.out.println(HsitException.dealException(e));
		}
		return dayOfWeek;
	}

	/**
	 * 判断是否闰年
	 * 
	 * @param year
	 */
	private static boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 日期选择模式更改按钮监听
	 */
	private void btnDateTypeListener() {
		btnDateType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked item is the current dateType, which matches the labels: index 0 is
				// weekday mode, index 1 custom dates.
				new AlertDialog.Builder(getContext()).setTitle("请选择日期模式")
						.setSingleChoiceItems(new String[] { "按星期", "自定义日期" }, dateType,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) {
										// Picking the current mode just closes the chooser and
										// keeps the pending list.
										if (dateType == item) {
											dialog.dismiss();
										} else {
											dateType = item;
											if (dateType == DATE_TYPE_DAY_OF_WEEK) {
												btnDateType.setText("按星期"); // 当正在选择星期模式时，按钮显示按星期
												dayWheel.setVisibility(View.GONE);
												dayOfWeekWheel.setVisibility(View.VISIBLE);
											} else {
												btnDateType.setText("自定义日期"); // 反之，按钮显示自定义日期
												dayWheel.setVisibility(View.VISIBLE);
												dayOfWeekWheel.setVisibility(View.GONE);
											}
											// Switching modes empties the pending list, so
											// weekday-generated and hand-picked dates are never
											// mixed.
											newDateList.clear();
											adapter.notifyDataSetChanged();
											dialog.dismiss();
										}
									}
								})
						.show();
			}
		});
	}

	/**
	 * 添加日期按钮监听
	 */
	private void btnAddListener() {
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.setMessage("请稍候..");
				progress.show();

				// Posted to the handler, so the list the adapter shows is changed on the UI
				// thread; the message sent in finally closes the progress dialog, and finally runs
				// even after the returns below.
				handler.post(new Runnable() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							if (dateType == DATE_TYPE_DAY_OF_WEEK) {
								// 1、当前模式为按星期模式时，执行此方法，获取年份和月份
								String date = getSelectedFullDate().substring(0, 8);
								newDateList.clear(); // 按星期模式时需先清空原先数据

								// 拼接完整日期，并获取时间中的星期X
								System.out.println(dayCount);
								// E.g. February 2024 (dayCount 29) with Monday selected (index 0)
								// adds the days whose weekday is 1: 2024-02-05, -12, -19 and -26.
								for (int i = 1; i <= dayCount; i++) {
									String newDate = date + (i < 10 ? "0" : "");
									newDate += i;
									int dow = getCurrentDayOfWeek(newDate);

									// 根据选中的星期X，添加对应的日期 +
									if (dow == selectedDayOfWeek + 1) {
										newDateList.add(newDate);
									}
								}
								msg.what = MSG_ADD;
								return;
							} else {
								// 2、当前模式为自定义模式时，执行此方法，直接获取完整日期
								String date = getSelectedFullDate();

								// 最多添加 7 个数据
								if (newDateList.size() < 7) {
									// Linear duplicate check by string equality; zero padding
									// makes equal dates equal strings.
									boolean exist = false;
									for (int i = 0; i < newDateList.size(); i++) {
										if (date.equals(newDateList.get(i))) {
											exist = true;
											break;
										}
									}

									if (!exist) {
										newDateList.add(date);
										msg.what = MSG_ADD;
									} else {
										msg.what = MSG_EXIST;
									}
								} else {
									// At 7 pending entries nothing is added; the limit applies
									// only in this custom-date branch.
									msg.what = MSG_FULL;
								}
								return;
							}
						} catch (Exception e) {
							msg.what = MSG_ERR;
							msg.obj = "操作失败：" + HsitException.dealException(e);
						} finally {
							handler.sendMessage(msg);
						}
					}
				});
			}
		});
	}

	/**
	 * 数据列表点击删除监听
	 */
	private void listViewListener() {
		lvChoosedDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapteView, View view, int location, long id) {
				// location is the clicked row, which is also the index in newDateList because the
				// adapter was built over that list; only pending entries are removed, and dateList
				// changes only on OK.
				newDateList.remove(location);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 日期列表排序: 升序排列
	 */
	private void sort() {
		// Bubble sort over a copy: each pass walks from the end and moves the smallest remaining
		// string to position i. String order equals date order because each entry is zero-padded
		// yyyy-MM-dd, e.g. "2024-03-05" before "2024-10-01".
		String[] sortDate = new String[dateList.size()];
		for (int i = 0; i < sortDate.length; i++) {
			sortDate[i] = dateList.get(i);
		}

		for (int i = 0; i < sortDate.length; i++) {
			for (int j = sortDate.length - 1; j > i; j--) {
				if (sortDate[j].compareTo(sortDate[j - 1]) < 0) {
					String tmp = sortDate[j];
					sortDate[j] = sortDate[j - 1];
					sortDate[j - 1] = tmp;
				}
			}
		}
		// The sorted copy refills the same list object that getSelectedDate returns.
		dateList.clear();

		for (int i = 0; i < sortDate.length; i++) {
			dateList.add(sortDate[i]);
		}
	}
}
