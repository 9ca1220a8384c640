/*
 * Static helpers used across screens: access to the BaseApp singleton, date labels, MD5 hex
 * digests, six-digit nonces and the signed nonce parameters for requests, keyboard hiding, and
 * small cuts of city and month text.
 */
package com.elbebex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elbebex.api.WSInvoker;
import com.elbebex.utils.RequestParams;
import com.elbebex.utils.SHA1Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GYaoDian {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static BaseApp getApp(){
		return BaseApp.getInstance();
	}
	public static void goMain(Activity act){
		// Only finishes act; no new activity is started here.
		act.finish();
	}
	
	public static void goLogin(Activity act){
		act.finish();
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long timeStamp) {
		// Any formatting failure is swallowed and gives the empty string; the pattern joins
		// four-digit year, two-digit month and day with dots.
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			result = sdf.format(new Date(timeStamp));
		} catch (Exception e) {

		}
		return result;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getDateLabel(long timeStamp) {
		String result = "";
		try {
			// The quoted 月 and 日 are literals, and M and d carry no zero padding.
			SimpleDateFormat sdf = new SimpleDateFormat("M'月'd'日'");
			result = sdf.format(new Date(timeStamp));
		} catch (Exception e) {

		}
		return result;
	}
	// MD5加密,32位
	public static String MD5(String szInput) {
		try {
			// 创建具有指定算法名称的信息摘要
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 使用指定的字节数组更新摘要
			md.update(szInput.getBytes());
			// 得到MD5值
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so adding 256 maps -1 to 255 ("ff"); values under 16 get
				// a leading zero, so 10 becomes "0a" and the result stays 32 hex characters.
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			} 
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	//获取当前时间戳
	public static String gettime(){
		return Long.toString(System.currentTimeMillis());
	}
	
	public static String Nonce(){
		// nextInt(900000) gives 0..899999, so the nonce is always 100000..999999, six digits.
		return String.valueOf(RANDOM.nextInt(900000) + 100000);
	}
	
	/**  
     * 关闭键盘事件  
     */  
    public static void closeKeyboard(Activity act){
    	InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);   
    	// Nothing is hidden when no view has focus.
    	if (imm.isActive()) { 
    	View focus = act.getCurrentFocus();
    	if (focus != null) {
    	imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);    
    	}
    	} 
    }
    
    //获取限制参数;
    public static RequestParams getLimits(){
    	String Nonce = GYaoDian.Nonce();
    	RequestParams textParams = new RequestParams();
		// The signature hashes the nonce followed by WSInvoker.TOKEN; this is the app's own
		// RequestParams type, not the loopj one that WSInvoker sends.
		textParams.add("signature",SHA1Util.hex_sha1(Nonce+WSInvoker.TOKEN));
		textParams.add("nonce",Nonce);	
		return textParams;
    }
    
    /**
     * 市(空格)区   切割选择的市县
     */
    public static String cutString(String string){
    	// Returns the text before the first space; with no space the whole string comes back.
    	return string.split(" ")[0];
    }
    
    /**
     * 年月日  月转换成-
     */
    public static String cuttime(String string){
    	// Every 月 becomes "-", so "M月d日" turns into "M-d日".
    	return string.replace("月", "-");
    }
}
