/*
 * Marks the first launch as done by storing false under "first", then starts MainActivity with
 * flag value 10 and finishes, so back does not return here.
 */
package com.elbebex.welcome;

import android.content.Intent;
import android.os.Bundle;

import com.elbebex.BaseActivity;
import com.elbebex.MainActivity;
import com.elbebex.utils.KPreference;

/**
 * 引导页：首次启动后清除首次标记，进入主界面
 */
public class ActivityGuide extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new KPreference(this).put("first", false);
		Intent intent = new Intent();
		intent.setFlags(10);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
