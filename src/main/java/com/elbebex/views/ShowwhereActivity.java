/*
 * Pops up a title-less picker for where something was bought and returns the chosen place label to
 * the caller with result code 9, carried in the result intent's action. Closing, or touching
 * outside the window, finishes without setting a result.
 */
package com.elbebex.views;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elbebex.BaseActivity;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.utils.KPreference;

public class ShowwhereActivity extends BaseActivity  implements View.OnClickListener{
	
	private wherebuyPicker mWherePicker;
	private Button chose,close;
	private int types;
	private Intent intent;
	private KPreference mKpreference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showwhere);
		InitView();
	}
	// 点击窗口外部时关闭
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Any touch outside the decor view's hit rectangle closes the window, and the event
			// still goes to the superclass.
			Rect outRect = new Rect();
			getWindow().getDecorView().getHitRect(outRect);
			if (!outRect.contains((int) ev.getX(), (int) ev.getY())) {
				finish();
			}
			return super.dispatchTouchEvent(ev);
		}
	private void InitView() {
		// The layout's view ids carry sex-picker names, but the picker found here is a
		// wherebuyPicker.
		mWherePicker=(wherebuyPicker) findViewById(R.id.sex_picker);
		chose=(Button) findViewById(R.id.chose_sex);
		close=(Button) findViewById(R.id.close_sex);
		intent=getIntent();
		types=intent.getFlags();
		mKpreference=new KPreference(ShowwhereActivity.this);
		chose.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_sex:
			finish();
			break;
		case R.id.chose_sex:

			upMessage();
			break;
		}
	}
	private void upMessage() {
		 // getPlace() turns the picker index into one of three labels. That label becomes the
		 // action of a fresh intent, so nothing from the launching intent is returned.
		 String whereplace=mWherePicker.getPlace();
		 intent=new Intent();
			intent.setAction(whereplace);
			setResult(9, intent);
			finish();
	}
}
