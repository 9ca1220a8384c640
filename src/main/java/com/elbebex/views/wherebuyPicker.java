package com.elbebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elbebex.dazhongyaodian.R;

import java.util.Calendar;

public class wherebuyPicker extends FrameLayout implements android.view.View.OnClickListener {
	private Calendar mCalendar;
	private Context mContext;
	private NumberPicker mothPicker;
	private String mMonthDisplay[];

	public wherebuyPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar = Calendar.getInstance();
		initMonthDisplay();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		inflater.inflate(com.elbebex.dazhongyaodian.R.layout.time_picker, this, true);
		mothPicker = (NumberPicker) findViewById(com.elbebex.dazhongyaodian.R.id.time_moth);
		mothPicker.setMinValue(0);
		mothPicker.setMaxValue(2);
		mothPicker.setDisplayedValues(mMonthDisplay);
		mothPicker.setValue(mCalendar.get(2));
		mothPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				
				mCalendar.set(2, newVal);
				updateDate();
			}
		});
		updateDate();
	}

	public String getDate() {
		if(mothPicker.getValue() + 1==1){
		return "药店";
		}else if((mothPicker.getValue() + 1)==2){
			return "医院";
		}
		return "网购";
	}
	public int getsex() {
		if((mothPicker.getValue()+1)==1){
			return 1;
		}
		return 2;
	}
	private void updateDate() {
		System.out.println((new StringBuilder()).append("Month: ").append(mCalendar.get(2)).append(" Max: ")
				.append(mCalendar.getActualMaximum(5)).toString());
		mothPicker.setValue(mCalendar.get(2));
	}

	private void initMonthDisplay() {
		mMonthDisplay = new String[3];
		mMonthDisplay[0] = "药店";
		mMonthDisplay[1] = "医院";
		mMonthDisplay[2] = "网购";
	}

	@Override
	public void onClick(View v) {
		
	}
}
