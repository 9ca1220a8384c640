/*
 * Builds request and image addresses for the backend and sends HTTP calls through one shared
 * asynchronous client. Relative request paths are joined to SERVER_BASE and relative image paths
 * to MAIN, and each result then passes through onServer, which can swap scheme and host for a
 * system property's value. The get and post overloads turn a key/value pair or null into a
 * parameter set, log the final address and pass the handler to the client. The download methods
 * build image-loader options on each call for plain, circular or rounded images.
 */
package com.elbebex.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elbebex.utils.CABaseHttpHandler;

public class WSInvoker
{
	public static final String Test_image = "http://img.daimg.com/uploads/allimg/141229/3-1412291G220.jpg";
	/** 接口地址 */
	public static final String SERVER_BASE = "http://203.0.113.20/2.0b/";
	/**
	 * MAIN prefixes relative image paths, while SERVER_BASE above prefixes relative request paths;
	 * every endpoint constant below starts with MAIN and so with "http:", which getAbsoluteUrl
	 * keeps apart from the host override.
	 */
	public static final String MAIN = "http://203.0.113.10/";  	
	/** 系统属性：设置后替换所有接口和图片地址的协议与主机，如 http://127.0.0.1:8080 */
	public static final String SERVER_PROPERTY = "elbebex.server";
	
	// 签名令牌
	public static final String TOKEN = "YOUR_API_TOKEN";
	
	//ip
	public static final String IP = "43";
	/**
	 * 获取验证码
	 */
	public static final String GET_CODE = MAIN+"/index.php/Home/Loginreg/message";

	/**
	 * 用户登录
	 */
	public static final String LOGIN = MAIN+"/index.php/Home/Loginreg/log_reg";

	/**
	 * 产品信息
	 */
	public static final String MEDICINE_INFO = MAIN+"/index.php/Home/Myoperate/collectdrugdo";

	/**
	 * 导诊页面
	 */
	public static final String GUIDE_IME = MAIN+"/index.php/Home/Index/guidemap";
	
	/**
	 * 关键词反馈
	 */
	public static final String FEED_BACK = MAIN+"/index.php/Home/Index/keyfeelback";

	/**
	 * 产品列表
	 */
	public static final String MEDICINE_LIST = MAIN+"/index.php/Home/Index/druglist";
	
	/**
	 * 产品搜索
	 */
	public static final String MEDICINE_SEARCH = MAIN+"/index.php/Home/Search/drugsearch";

	/**
	 * 是否收藏
	 */
	public static final String IS_COLLECT = MAIN+"/index.php/Home/Myoperate/iscollectdrug";

	/**
	 * 添加收藏
	 */
	public static final String ADD_COLLECT = MAIN+"/index.php/Home/Myoperate/addcollectdrug";

	/**
	 * 我的收藏
	 */
	public static final String MYCOLLECT = MAIN+"/index.php/Home/Myoperate/collectdrug";

	/**
	 * 产品详情
	 */
	public static final String MEDICINE_DETAIL = MAIN+"/index.php/Home/Search/drugdetail";

	/**
	 * 反馈建议
	 */
	public static final String IDEA_BACK = MAIN+"/index.php/Home/Myoperate/feedback";

	/**
	 * 用户信息展示
	 */
	public static final String SHOW_USER_MESSAGE = MAIN+"/index.php/Home/Personinfo/personinfo";
	/**
	 * 完善个人信息 
	 */
	public static final String UP_USER_MESSAGE = MAIN+"/index.php/Home/Personinfo/personinfodo";

	/**
	 * 添加用药人 
	 */
	public static final String ADD_PERSON = MAIN+"/index.php/Home/Drugman/adddrugman";
	
	/**
	 * 我的用药人 
	 */
	public static final String SHOW_MYPERSON = MAIN+"/index.php/Home/Drugman/drugmanlist";
	
	/**
	 * 修改用药人 
	 */
	public static final String AMEND_PERSON = MAIN+"/index.php/Home/Drugman/savedrugman";
	
	/**
	 * 添加用药记录 
	 */
	public static final String ADD_PERSON_LIST = MAIN+"/index.php/Home/Drugman/adddrugrecord";
	
	/**
	 * 显示用药记录 
	 */
	public static final String SHOW_PERSON_LIST = MAIN+"/index.php/Home/Drugman/showdrugrecord";
	
	/**
	 * 修改用药记录 
	 */
	public static final String UP_PERSON_MESSAGE = MAIN+"/index.php/Home/Drugman/savedrugrecord";
	
	/**
	 * 用药记录列表
	 */
	public static final String SHOW_PERSON_MESSAGE = MAIN+"/index.php/Home/Drugman/drugrecordlist";




	/**
	 * 设置接口根地址
	 * 
	 * @param relativeUrl
	 * @return
	 */
	public static String getAbsoluteUrl(String relativeUrl)
	{
		// Null input stays null and passes through onServer unchanged.
		String absoluteUrl = null;
		if (relativeUrl != null)
		{
			absoluteUrl = relativeUrl;
			if (!absoluteUrl.startsWith("http:"))
			{
				// Anything not starting with "http:" counts as relative, so "a/b" becomes
				// SERVER_BASE + "a/b".
				absoluteUrl = SERVER_BASE + relativeUrl;
			}
		}
		return onServer(absoluteUrl);
	}

	/**
	 * 设置图片路径
	 * 
	 * @param szUrl
	 * @return
	 */
	public static String getImageUrl(String szUrl)
	{
		String imgUrl = null;
		if (szUrl != null)
		{
			imgUrl = szUrl;
			// Local sources (file, content and assets schemes, and absolute paths starting with
			// "/") are kept as given.
			if (!imgUrl.startsWith("http:") 
					&& !imgUrl.startsWith("file://") 
					&& !imgUrl.startsWith("content://") 
					&& !imgUrl.startsWith("assets://")
					&& !imgUrl.startsWith("/"))
			{
				imgUrl = MAIN + imgUrl;
			}
		}
		// onServer rewrites only http or https addresses, so local sources pass through it
		// untouched.
		return onServer(imgUrl);
	}

	/** 按 SERVER_PROPERTY 替换地址的协议与主机；未设置时地址不变 */
	private static String onServer(String url)
	{
		// The property is read on every call, so setting it at runtime affects later requests.
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || url == null)
		{
			return url;
		}
		return url.replaceFirst("^https?://[^/]+", server);
	}

	/**
	 * One client instance serves every request made through this class.
	 */
	private static AsyncHttpClient m_httpClient = new AsyncHttpClient();

	/**
	 * The returned handle is dropped; the null params become an empty set in the three-argument
	 * get.
	 */
	public static void get(String url, CABaseHttpHandler responseHandler)
	{
		get(url, responseHandler, null);
	}

	public static RequestHandle get(String url, CABaseHttpHandler responseHandler, String szKey,
			String szValue)
	{
		RequestParams params = new RequestParams();
		// Only a single key/value pair is sent; callers needing more use the RequestParams
		// overload.
		params.put(szKey, szValue);
		return get(url, responseHandler, params);
	}

	public static RequestHandle post(String url, CABaseHttpHandler responseHandler, String szKey,
			String szValue)
	{
		RequestParams params = new RequestParams();
		params.put(szKey, szValue);
		return post(url, responseHandler, params);
	}

	public static RequestHandle get(String url, CABaseHttpHandler responseHandler, RequestParams params)
	{
		// Null params are replaced so that both the log line and the client get a parameter
		// object.
		if (params == null)
		{
			params = new RequestParams();
		}
		Log.i("HTTP", getAbsoluteUrl(url) + "?" + params.toString());
		return m_httpClient.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static RequestHandle post(String url, CABaseHttpHandler responseHandler, RequestParams params)
	{
		if (params == null)
		{
			params = new RequestParams();
		}
		Log.i("HTTP",
				"URL = " + getAbsoluteUrl(url) + "\n" + "Params = " + params.toString());
		return m_httpClient.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void initImageLoader(Context context)
	{
		// Sets lower thread priority, one size per image in memory, MD5-based disk file names and
		// LIFO loading; BaseApp.onCreate initializes the same singleton with its own
		// configuration.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
	}

	public static void downloadImage(String szUrl, ImageView iv)
	{
		// The view is cleared even when the URL is empty, so an empty URL leaves it blank.
		if(iv!=null){
			iv.setImageDrawable(null);
		}
		if(iv!=null&&(!TextUtils.isEmpty(szUrl))){
			// RGB_565 uses two bytes per pixel instead of four; images fade in over 300 ms and are
			// cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(getImageUrl(szUrl), iv, options);
		}
	}

	/**
	 * 加载头像
	 * 
	 * @param szUrl
	 * @param iv
	 */
	public static void downloadCircleAvatar(String szUrl, ImageView iv)
	{
		// Unlike downloadImage, an empty URL leaves the current image in place.
		if(iv!=null&&(!TextUtils.isEmpty(szUrl))){
			ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
			// The radius is half the layout width, so 120 px gives 60 and a square view becomes a
			// circle; MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1.
			int nCorner = layoutParams.width/2;
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(nCorner))
			.build();
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(getImageUrl(szUrl), iv, options);
		}
	}
	public static void downloadAvatar(String szUrl, ImageView iv)
	{
		if(iv!=null&&(!TextUtils.isEmpty(szUrl))){
			// Uses a fixed 10-pixel corner radius; unlike the methods above, the view is not reset
			// before loading and no scale type is set.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(getImageUrl(szUrl), iv, options);
		}
	}

	public static void downloadRoundedImage(String szUrl, ImageView iv, int nCorner)
	{
		if(iv!=null&&(!TextUtils.isEmpty(szUrl))){
			// The options match downloadAvatar except that the caller sets the corner radius.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(nCorner))
			.build();
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(getImageUrl(szUrl), iv, options);
		}
	}
}
