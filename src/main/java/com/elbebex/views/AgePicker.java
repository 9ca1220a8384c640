/*
 * A wheel of birth years paired with ages, from 1899 up to the year before the current one. The
 * wheel index maps to year 1899 + index, and getAge reads the age back from the selected label.
 */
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
	private NumberPicker agePicker;
	private String[] ageDisplay;
	private Calendar mCalendar,currentCalendar;
	private int firstYear;
	
	public AgePicker(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCalendar=Calendar.getInstance();
		currentCalendar=Calendar.getInstance();
		firstYear=1899;
	    initAgeDisplay();
		
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.time_picker, this, true);
		
		agePicker = (NumberPicker) findViewById(R.id.time_moth);
		agePicker.setMinValue(0);
		// The last index is currentYear - 1900, one less than the array length, so it points at
		// the final label: last year, age 1.
		agePicker.setMaxValue(currentCalendar.get(Calendar.YEAR)-firstYear-1);
		agePicker.setDisplayedValues(ageDisplay);
		agePicker.setValue(mCalendar.get(Calendar.YEAR) - firstYear);
		
		agePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
				mCalendar.set(Calendar.YEAR, newVal + firstYear);
				updateDate();
			}
		});
		updateDate();
	}
	/*
	 * 获取年龄
	 * */
	public int getAge(){
		// The year is the text before "年" with tabs trimmed. Index 0 gives 1899 and an age of
		// currentYear - 1899.
		int year = Integer.parseInt(ageDisplay[agePicker.getValue()].split("年")[0].trim());
		return currentCalendar.get(Calendar.YEAR)-year;
	}
	
	private void updateDate() {
		// 今年不在列表中（最小 1 岁），停在最后一年
		agePicker.setValue(Math.min(mCalendar.get(Calendar.YEAR) - firstYear, agePicker.getMaxValue()));
	}
	/**
	 * 设置年龄显示
	 */
	private void initAgeDisplay() {
		
		// One label per year from 1899 through last year, so the length is currentYear - 1899.
		ageDisplay=new String[currentCalendar.get(Calendar.YEAR)-firstYear];
		for(int i=firstYear;i<currentCalendar.get(Calendar.YEAR);i++){
			ageDisplay[i-firstYear]=i+"\t年"+"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+(currentCalendar.get(Calendar.YEAR)-i)+"\t岁";
			
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	
	
}
