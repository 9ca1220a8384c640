/*
 * Same plain screen as the about page, but the one TextView built in code shows the user_know
 * string resource.
 */
package com.elbebex.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.elbebex.BaseActivity;
import com.elbebex.dazhongyaodian.R;

/**
 * 用户须知
 */
public class UserKnowActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.user_know);
		setContentView(text);
	}
}
