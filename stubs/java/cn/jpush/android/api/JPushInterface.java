/*
 * Stand-in for the JPush push service SDK, which is served only as an AAR that needs
 * its remote service. The app switches debug mode and initialises it; here nothing is pushed.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
