/*
 * Wraps a three-entry NumberPicker that offers place labels and exposes the choice either as a
 * label or as a 1/2 code. The picker index is mirrored in a Calendar's month field. Each change is
 * written into the calendar and then read back into the picker through updateDate(), which also
 * logs the month and its day count.
 */
package com.elbebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elbebex.dazhongyaodian.R;

import java.util.Calendar;

public class wherebuyPicker extends FrameLayout implements View.OnClickListener {
	private Calendar mCalendar;
	private Context mContext;
	private NumberPicker wherePicker;
	private String[] mWhereDisplay;

	public wherebuyPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar = Calendar.getInstance();
		initWhereDisplay();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.time_picker, this, true);
		wherePicker = (NumberPicker) findViewById(R.id.time_moth);
		// Indices 0 to 2 match the three entries of mWhereDisplay, which initWhereDisplay() must
		// fill before setDisplayedValues is called.
		wherePicker.setMinValue(0);
		wherePicker.setMaxValue(2);
		wherePicker.setDisplayedValues(mWhereDisplay);
		wherePicker.setValue(mCalendar.get(Calendar.MONTH));
		wherePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				
				mCalendar.set(Calendar.MONTH, newVal);
				updateDate();
			}
		});
		updateDate();
	}

	public String getPlace() {
		// Index 0 gives the first label, index 1 the second, and any other index, such as 2, the
		// third.
		if(wherePicker.getValue() + 1==1){
		return "药店";
		}else if((wherePicker.getValue() + 1)==2){
			return "医院";
		}
		return "网购";
	}
	public int getsex() {
		// Only index 0 yields 1; indices 1 and 2 both yield 2.
		if((wherePicker.getValue()+1)==1){
			return 1;
		}
		return 2;
	}
	private void updateDate() {
		System.out.println("Month: " + mCalendar.get(Calendar.MONTH) + " Max: "
				+ mCalendar.getActualMaximum(Calendar.DATE));
		wherePicker.setValue(mCalendar.get(Calendar.MONTH));
	}

	private void initWhereDisplay() {
		mWhereDisplay = new String[3];
		mWhereDisplay[0] = "药店";
		mWhereDisplay[1] = "医院";
		mWhereDisplay[2] = "网购";
	}

	@Override
	public void onClick(View v) {
		
	}
}
