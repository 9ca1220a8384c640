package com.elbebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elbebex.dazhongyaodian.R;

import java.util.Calendar;

public class AgePicker extends FrameLayout implements View.OnClickListener{

	private Context mContext;
	private NumberPicker Age;
	private String[] Agesum;
	private Calendar mCalendar,currentCalendar;
	private int tag;
	
	public AgePicker(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar=Calendar.getInstance();
		currentCalendar=Calendar.getInstance();
		tag=1899;
	    initMonthDisplay();
		
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.time_picker, this, true);
		
		Age = (NumberPicker) findViewById(R.id.time_moth);
		Age.setMinValue(0);
		Age.setMaxValue(currentCalendar.get(Calendar.YEAR)-tag-1);
		Age.setDisplayedValues(Agesum);
		Age.setValue(mCalendar.get(Calendar.YEAR) - tag);
		
		Age.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				mCalendar.set(Calendar.YEAR, newVal + tag);
				updateDate();
			}
		});
		updateDate();
	}
	/*
	 * 获取年龄
	 * */
	public int getDate(){
		String tag="年";
		int parseInt = Integer.parseInt(Agesum[Age.getValue()].toString().split(tag)[0].trim());
		int age=currentCalendar.get(Calendar.YEAR)-parseInt;
		return age;
	}
	
	private void updateDate() {
		// 今年不在列表中（最小 1 岁），停在最后一年
		Age.setValue(Math.min(mCalendar.get(Calendar.YEAR) - tag, Age.getMaxValue()));
	}
	/**
	 * 设置年龄显示
	 */
	private void initMonthDisplay() {
		
		Agesum=new String[currentCalendar.get(Calendar.YEAR)-tag];
		for(int i=tag;i<currentCalendar.get(Calendar.YEAR);i++){
			Agesum[i-tag]=i+"\t年"+"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+(currentCalendar.get(Calendar.YEAR)-i)+"\t岁";
			
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	
	
}
