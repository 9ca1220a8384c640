/*
 * Finds the device position with the platform LocationManager and turns it into province, city,
 * district and address line with Geocoder, delivering them to one registered callback. init must
 * run before getInstance, which otherwise returns null, and the callback should be set before
 * startLocation. startLocation uses the first enabled provider that has a last known location, and
 * only when none has one asks the first enabled provider for a single update on the main looper.
 * Without location permission, with no enabled provider or when geocoding fails or finds nothing,
 * the callback is never called.
 */
package com.elbebex.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * 定位：取得当前位置并解析出省、市、区
 */
public class BaiduLocationManager {
	private static BaiduLocationManager m_instance;
	private final Context m_context;
	private LocationStrAddCallBack m_callBack;

	public interface LocationStrAddCallBack {
		void locationStrAdd(String province, String city, String district, String address);
	}

	private BaiduLocationManager(Context context) {
		m_context = context;
	}

	public static void init(Context context) {
		// Keeps the application context, so the static instance holds no activity.
		m_instance = new BaiduLocationManager(context.getApplicationContext());
	}

	public static BaiduLocationManager getInstance() {
		return m_instance;
	}

	/**
	 * Only one callback is kept; a later call replaces it.
	 */
	public void setLocationAddCallBack(LocationStrAddCallBack callBack) {
		m_callBack = callBack;
	}

	public void startLocation() {
		LocationManager manager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
		try {
			List<String> providers = manager.getProviders(true);
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					locate(location);
					return;
				}
			}
			// 还没有位置：等第一次定位结果
			if (!providers.isEmpty()) {
				manager.requestSingleUpdate(providers.get(0), new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						locate(location);
					}
				}, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限：不带位置搜索
		}
	}

	private void locate(Location location) {
		try {
			List<Address> addresses = new Geocoder(m_context).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty() && m_callBack != null) {
				Address address = addresses.get(0);
				m_callBack.locationStrAdd(address.getAdminArea(), address.getLocality(),
						address.getSubLocality(), address.getAddressLine(0));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
