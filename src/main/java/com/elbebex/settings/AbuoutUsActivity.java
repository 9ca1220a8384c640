/*
 * Builds a single TextView in code, fills it with the about_us string resource and makes it the
 * whole screen, with no layout file.
 */
package com.elbebex.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.elbebex.BaseActivity;
import com.elbebex.dazhongyaodian.R;

/**
 * 关于我们
 */
public class AbuoutUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.about_us);
		setContentView(text);
	}
}
