/*
 * Stand-in for the Umeng analytics SDK (served only as an AAR that reports to its
 * service). The app reports page resume/pause; here nothing leaves the device.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
