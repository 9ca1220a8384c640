/*
 * Year, month and day wheels whose selected date lives in mCalendar. Each wheel's listener writes
 * its field into the calendar, and updateDate then pushes the calendar back to all three wheels.
 * Years run from 1940 to the current year at index year - 1940, months use Calendar's 0-based
 * index, and the day wheel holds the day of month itself. The getters map those indices back to
 * labels.
 */
package com.elbebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elbebex.dazhongyaodian.R;

import java.util.Calendar;

public class DatePicker extends FrameLayout {

	private Context mContext;
	private NumberPicker mDayPicker, mYearPicker, mMonthPicker;
	private String[] mDayDisplay;
	private String[] mMonthDisplay, mYearDisplay;
	private Calendar mCalendar, currentCalendar;
	private int firstYear;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar = Calendar.getInstance();
		currentCalendar = Calendar.getInstance();
		firstYear = 1940;
		// The label arrays must exist before the wheels receive them as displayed values below.
		initMonthDisplay();
		initYearDisplay();
		initDayDisplay();
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.date_picker, this, true);

		mDayPicker = (NumberPicker) findViewById(R.id.date_day);
		mMonthPicker = (NumberPicker) findViewById(R.id.date_month);
		mYearPicker = (NumberPicker) findViewById(R.id.date_year);

		// These day bounds and the value 20 are replaced by the final updateDate call, which
		// applies the range of the calendar's current month.
		mDayPicker.setMinValue(0);
		mDayPicker.setMaxValue(31);
		mDayPicker.setValue(20);
		mDayPicker.setDisplayedValues(mDayDisplay);
		mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

		mMonthPicker.setMinValue(0);
		mMonthPicker.setMaxValue(11);
		mMonthPicker.setDisplayedValues(mMonthDisplay);

		mYearPicker.setMinValue(0);
		mYearPicker.setMaxValue(currentCalendar.get(Calendar.YEAR) - firstYear);
		mYearPicker.setDisplayedValues(mYearDisplay);
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR) - firstYear);

		mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				// Calendar is lenient by default, so choosing a month shorter than the current day
				// carries over. For example, day 31 with month index 1 rolls into the next month,
				// and updateDate then shows that result.
				mCalendar.set(Calendar.MONTH, newVal);
				updateDate();
			}
		});
		mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				mCalendar.set(Calendar.DATE, newVal);
				updateDate();
			}
		});
		mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				mCalendar.set(Calendar.YEAR, newVal + firstYear);
				updateDate();
			}
		});
		updateDate();
	}

	/**
	 * Joins the year, month and day labels and turns the markers into dashes, so "1940年", "03月"
	 * and "5号" give "1940-03-5". The day is not zero-padded.
	 */
	public String getdate() {
		String str =mYearDisplay[mYearPicker.getValue()]+ mMonthDisplay[mCalendar.get(Calendar.MONTH)]
				+ mDayDisplay[mCalendar.get(Calendar.DAY_OF_MONTH) - 1];
		return str.replace("年", "-").replace("月", "-").replace("号", "");
	}

	public String getDay() {
		return mDayDisplay[mCalendar.get(Calendar.DAY_OF_MONTH) - 1];
	}

	public String getMonth() {
		return mMonthDisplay[mCalendar.get(Calendar.MONTH)];
	}
	public String getYear() {
		return mYearDisplay[mYearPicker.getValue()];
	}
	/**
	 * 设置月份显示
	 */
	private void initMonthDisplay() {
		mMonthDisplay = new String[12];
		mMonthDisplay[0] = "01月";
		mMonthDisplay[1] = "02月";
		mMonthDisplay[2] = "03月";
		mMonthDisplay[3] = "04月";
		mMonthDisplay[4] = "05月";
		mMonthDisplay[5] = "06月";
		mMonthDisplay[6] = "07月";
		mMonthDisplay[7] = "08月";
		mMonthDisplay[8] = "09月";
		mMonthDisplay[9] = "10月";
		mMonthDisplay[10] = "11月";
		mMonthDisplay[11] = "12月";
	}

	/**
	 * 设置天显示
	 */
	private void initDayDisplay() {
		mDayDisplay = new String[31];
		for (int i = 0; i < (mDayDisplay.length); i++) {
			mDayDisplay[i] = (i + 1) + "号";
		}

	}

	/**
	 * 设置年显示
	 */
	private void initYearDisplay() {
		mYearDisplay = new String[currentCalendar.get(Calendar.YEAR) - firstYear+1];
		for (int i = firstYear; i < currentCalendar.get(Calendar.YEAR)+1; i++) {
			mYearDisplay[i - firstYear] = i + "年";

		}
	}

	private void updateDate() {
		// The range is set before the value so the day fits the month now in the calendar, for
		// example 1 to 29 for a 29-day February.
		mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DATE));
		mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DATE));
		mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
		mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
		mYearPicker.setValue(mCalendar.get(Calendar.YEAR) - firstYear);

	}
public void setCalendar(Calendar calendar){
	// The caller's Calendar object itself becomes the state, so later wheel changes modify it too.
	mCalendar=calendar;
	updateDate();
}
}
