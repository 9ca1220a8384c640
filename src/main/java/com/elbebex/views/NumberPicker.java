/*
 * Extends the platform NumberPicker so listeners receive this subclass: the listener setter wraps
 * the given listener in a platform one that forwards the old and new values with this picker in
 * place of the platform type.
 */
package com.elbebex.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 数字选择器：Android 的 NumberPicker，监听器回传本类
 */
public class NumberPicker extends android.widget.NumberPicker {

	/** 两位数显示，如 01 */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			// Locale.US keeps ASCII digits; 5 shows as 05, while 123 stays 123.
			return String.format(Locale.US, "%02d", value);
		}
	};

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
