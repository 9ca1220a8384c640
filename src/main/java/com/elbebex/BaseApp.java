/*
 * Application subclass that stores itself as a process-wide singleton in onCreate, then sets up
 * the shared image loader and the JPush client, and offers logging, toast and stored-phone helpers
 * to the rest of the app.
 */
package com.elbebex;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.elbebex.utils.KPreference;

public class BaseApp extends Application
{
	/**
	 * Null until onCreate runs; getInstance returns this field as it is.
	 */
	public static BaseApp m_instance = null;
	
	/**
	 * The log tag is the runtime class name, so a subclass logs under its own name.
	 */
	public void trace(String szMsg) {
		Log.i(getClass().getName(), szMsg);
	}
	
	public void error(String szMsg) {
		Log.e(getClass().getName(), szMsg);
	}
	
	public static BaseApp getInstance() {
		return m_instance;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		m_instance = this;
		initImageLoader(getApplicationContext());
		// 打开调试模式
		JPushInterface.setDebugMode(true);
		// 极光推送初始化
		JPushInterface.init(this);
	}

	public static void initImageLoader(Context context)
	{
		// LIFO loads the newest display request first, and only one decoded size per image URI is
		// kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
	
	public void showToast(String szMsg) {
		Toast.makeText(this, szMsg, Toast.LENGTH_SHORT).show();
	}
	public void showToast(int nResMsg) {
		Toast.makeText(this, nResMsg, Toast.LENGTH_SHORT).show();
	}
	
	private KPreference m_config;

	public String getPhoneInfo(){
		m_config =new KPreference(this);
		return m_config.get("telephone", "0");
	}
}
