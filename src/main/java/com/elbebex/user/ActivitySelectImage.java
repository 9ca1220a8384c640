/*
 * Two image helpers: one opens a content picker for images with crop size hints and sends its
 * reply to the calling activity's onActivityResult, and the other turns a picked URI into a file
 * path.
 */
package com.elbebex.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 从系统相册选择图片，结果以请求码 1000 返回
 */
public class ActivitySelectImage {

	public static void selectAndCropImage(Activity activity, int size, double aspect) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", size);
		// Height derives from width and aspect, truncated: size 300 with aspect 1.5 gives 200.
		intent.putExtra("outputY", (int) (size / aspect));
		activity.startActivityForResult(intent, 1000);
	}

	/** 图片的文件路径 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Content URIs are looked up in the media store's DATA column; no cursor or no row falls
		// back to the URI path.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}
}
