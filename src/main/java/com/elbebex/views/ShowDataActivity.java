/*
 * Shows a title-less date picker screen and hands the picked date back to the caller. The
 * launching intent's flags are reused as the result code, and the date text travels in the result
 * intent's action string. Closing sends no result.
 */
package com.elbebex.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elbebex.BaseActivity;
import com.elbebex.dazhongyaodian.R;

public class ShowDataActivity extends BaseActivity implements View.OnClickListener{
	
	private DatePicker date_picker;
	private Intent intent;
	private Button chose_age,close_age;
	private int flgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showdata);
		initView();
	}
	private void initView() {
		
		intent=getIntent();
		// The caller's intent flags become the result code returned on confirm, so each caller
		// chooses the code it gets back.
		flgs=intent.getFlags();
		
		chose_age=(Button) findViewById(R.id.chose_age);
		close_age=(Button) findViewById(R.id.close_age);
		date_picker=(DatePicker) findViewById(R.id.date_picker);
		
		chose_age.setOnClickListener(this);
		close_age.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_age:
			finish();
			break;
		case R.id.chose_age:	
			intent=new Intent();
			// The picker's date string is carried as the action, not as an extra.
			intent.setAction(date_picker.getdate());
			setResult(flgs, intent);
			finish();
			break;
		}
	}
}
