/*
 * Reads and writes strings and booleans in the app's private "config" preferences file; each write
 * or removal commits synchronously, so the value is stored when the call returns.
 */
package com.elbebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（SharedPreferences）
 */
public class KPreference {
	private final SharedPreferences m_preferences;

	public KPreference(Context context) {
		m_preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		return m_preferences.getString(key, defValue);
	}

	/**
	 * Overloads are picked by the default's type, so the default must match the type the key was
	 * stored with.
	 */
	public boolean get(String key, boolean defValue) {
		return m_preferences.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		m_preferences.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		m_preferences.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		m_preferences.edit().remove(key).commit();
	}
}
