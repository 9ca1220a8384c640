/*
 * A two-entry wheel for choosing sex, with index 0 for 男 and 1 for 女. The listener also writes the
 * selected index into mCalendar's MONTH field, and updateDate sets the wheel back from that field.
 * getSexLabel and getsex read the wheel value directly.
 */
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
	private NumberPicker sexPicker;
	private String[] mSexDisplay;
	private Calendar mCalendar;
	
	
	public SexPicker(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar=Calendar.getInstance();
	    initSexDisplay();
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.time_picker, this, true);
		
		sexPicker = (NumberPicker) findViewById(R.id.time_moth);
		sexPicker.setMinValue(0);
		sexPicker.setMaxValue(1);
		sexPicker.setDisplayedValues(mSexDisplay);
		sexPicker.setValue(mCalendar.get(Calendar.MONTH));
		
		sexPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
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
	public String getSexLabel(){
			
		String str=null ;
		// Index 0 gives 男, index 1 gives 女, and any other value leaves null.
		if(sexPicker.getValue()+1==1){
			str="男";
		}else if(sexPicker.getValue()+1==2){
			str="女";
		}
		return str;
	}
	/**
	 * Returns 1 for index 0 and 2 for every other index, matching getSexLabel's numbering plus
	 * one.
	 */
	public int getsex(){
		
		int str=1 ;
		if(sexPicker.getValue()+1!=1){
			str=2;
		}
		return str;
	}
	private void updateDate() {
		System.out.println("Month: "+mCalendar.get(Calendar.MONTH)+" Max: "+mCalendar.getActualMaximum(Calendar.DATE));

		sexPicker.setValue(mCalendar.get(Calendar.MONTH));
	}
	
	/**
	 * 设置性别显示
	 */
	private void initSexDisplay() {
		mSexDisplay = new String[2];
		mSexDisplay[0] = "男";
		mSexDisplay[1] = "女";
	}
	@Override
	public void onClick(View v) {
		
	}
	
	
}
