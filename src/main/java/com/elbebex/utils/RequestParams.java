/*
 * Adds a numeric put that stores the value as text, so 3 becomes "3", and declares the parameter
 * list getter public.
 */
package com.elbebex.utils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestParams extends com.loopj.android.http.RequestParams {
	private static final long serialVersionUID = 1L;

	public void put(String key, Number value) {
		put(key, String.valueOf(value));
	}

	@Override
	public List<BasicNameValuePair> getParamsList() {
		return super.getParamsList();
	}

}
