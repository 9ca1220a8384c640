/*
 * Turns each JSON reply from the async HTTP client into one business result. onSuccess(int,
 * Header[], JSONObject) passes the body to onParseResponse, which derives an error code and calls
 * either onSuccess(JSONObject) or onError. Transport failures and bodies that fail to parse pass
 * through the onFailure overloads, which log the request and end in onFailure(int, String), where
 * the status picks a toast.
 */
package com.elbebex.utils;

import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elbebex.GYaoDian;

import java.net.URI;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CABaseHttpHandler extends JsonHttpResponseHandler {
	private static final String LOG_TAG = "MyJsonHttpResponseHandler";

	protected void trace(String szMsg) {
	}

	protected void error(String szMsg) {
	}

	/**
	 * The code is read from "success", then "rescode", then "error", and each later key overrides
	 * the earlier one. So {"success":true,"error":4} yields 4 and goes to onError. A body with
	 * none of these keys counts as success.
	 */
	public void onParseResponse(JSONObject response) throws JSONException {
		trace(response.toString());

		int nErrorCode = 0;

		// 组装所有类型的返回判断
		if (response.has("success")) {
			if (response.getBoolean("success")) {
				nErrorCode = 0;
			} else {
				nErrorCode = 1;
			}
		}
		if (response.has("rescode")) {
			nErrorCode = response.getInt("rescode");
		}
		if (response.has("error")) {
			nErrorCode = response.getInt("error");
		}

		// 组装提示信息
		String szErrMsg = "";
		// "resmsg" is the only source of the message; without it onError gets an empty string.
		if (response.has("resmsg")) {
			szErrMsg = response.getString("resmsg");
		}

		if (nErrorCode == 0) {
			onSuccess(response);
		} else {
			onError(nErrorCode, szErrMsg);
		}
	}

	public void onSuccess(JSONObject resp) throws JSONException {
	}

	/**
	 * 定义自己的onerror行为，在这里处理Api的业务异常；
	 * 
	 * @param nErrorCode
	 * @param szErrorMsg
	 */
	public void onError(int nErrorCode, String szErrorMsg) {
		GYaoDian.getApp().showToast(szErrorMsg);
		// -1 matches none of the status branches in onFailure(int, String), so this call adds no
		// second toast unless a subclass overrides it.
		onFailure(-1, szErrorMsg);
		// 错误码6时重新启动应用
		if (nErrorCode == 6) {
			Intent i = GYaoDian
					.getApp()
					.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							GYaoDian.getApp().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			GYaoDian.getApp().getBaseContext().startActivity(i);
		}
	}

	/**
	 * A status above 300 gives ERROR:0001, 1 to 300 gives 0002, 0 gives 0003, and any negative
	 * status shows nothing.
	 */
	public void onFailure(int statusCode, String szResp) {
		if (statusCode > 300)
			GYaoDian.getApp().showToast("网络异常(ERROR:0001)");
		else if (statusCode > 0)
			GYaoDian.getApp().showToast("网络异常(ERROR:0002)");
		else if (statusCode == 0)
			GYaoDian.getApp().showToast("网络异常(ERROR:0003)");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			onParseResponse(response);
		} catch (JSONException e) {
			// A body that fails to parse is reported as status 200, so it reaches the ERROR:0002
			// toast.
			onFailure(200, getRequestHeaders(), e, response);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		Log.w(LOG_TAG, getRequestURI().toString());
		Log.w(LOG_TAG, "onFailure(int, Header[], Throwable, JSONObject), status = " + statusCode, throwable);
		onFailure(statusCode, errorResponse != null ? errorResponse.toString() : "");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		Log.w(LOG_TAG, getRequestURI().toString());
		Log.w(LOG_TAG, "onFailure(int, Header[], Throwable, JSONArray), status = " + statusCode, throwable);
		onFailure(statusCode, errorResponse != null ? errorResponse.toString() : "");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Log.w(LOG_TAG, getRequestURI().toString());
		Log.w(LOG_TAG, "onFailure(int, Header[], String, Throwable), status = " + statusCode, throwable);
		onFailure(statusCode, responseString);
	}

	public String getUri() {
		URI uri = getRequestURI();
		// With no request URI this returns the text "null", because the null is concatenated into
		// a string.
		return "" + (uri != null ? uri.getPath() : null);
	}

	public void dumpRequestHeaders() {
		Header[] headers = getRequestHeaders();
		if (headers != null) {
			for (Header header : headers)
				Log.w(LOG_TAG, header.toString());
		} else
			Log.w(getUri(), "Empty Header");
	}
}
