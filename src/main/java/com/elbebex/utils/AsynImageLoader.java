/*
 * Shows a remote image with Universal Image Loader after passing the URL through
 * WSInvoker.getImageUrl; the one resource id serves as placeholder while loading, for an empty URI
 * and on failure, and images are cached in memory and on disk.
 */
package com.elbebex.utils;

import android.widget.ImageView;

import com.elbebex.api.WSInvoker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步加载图片，未加载或失败时显示默认图
 */
public class AsynImageLoader {
	public void showImageAsyn(ImageView imageView, String url, int resId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(WSInvoker.getImageUrl(url), imageView, options);
	}
}
