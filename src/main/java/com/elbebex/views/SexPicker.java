package com.elbebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elbebex.dazhongyaodian.R;

import java.util.Calendar;

public class SexPicker extends FrameLayout implements View.OnClickListener{

	private Context mContext;
	private NumberPicker mothPicker;
	private String[] mMonthDisplay;
	private Calendar mCalendar;
	
	
	public SexPicker(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar=Calendar.getInstance();
	    initMonthDisplay();
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.time_picker, this, true);
		
		mothPicker = (NumberPicker) findViewById(R.id.time_moth);
		mothPicker.setMinValue(0);
		mothPicker.setMaxValue(1);
		mothPicker.setDisplayedValues(mMonthDisplay);
		mothPicker.setValue(mCalendar.get(Calendar.MONTH));
		
		mothPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				mCalendar.set(Calendar.MONTH, newVal);
				updateDate();
			}
		});
		updateDate();
	}
	/*
	 * 获取性别
	 * */
	public String getDate(){
			
		String str=null ;
		if(mothPicker.getValue()+1==1){
			str="男";
		}else if(mothPicker.getValue()+1==2){
			str="女";
		}
		return str;
	}
	public int getsex(){
		
		int str=1 ;
		if(mothPicker.getValue()+1!=1){
			str=2;
		}
		return str;
	}
	private void updateDate() {
		System.out.println("Month: "+mCalendar.get(Calendar.MONTH)+" Max: "+mCalendar.getActualMaximum(Calendar.DATE));

		mothPicker.setValue(mCalendar.get(Calendar.MONTH));
	}
	
	/**
	 * 设置性别显示
	 */
	private void initMonthDisplay() {
		mMonthDisplay = new String[2];
		mMonthDisplay[0] = "男";
		mMonthDisplay[1] = "女";
	}
	@Override
	public void onClick(View v) {
		
	}
	
	
}
