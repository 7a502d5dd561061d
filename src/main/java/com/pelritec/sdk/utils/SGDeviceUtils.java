/*
 * Static readers of device facts, each wrapping a system or network call. getOpenUDID is the only
 * method with state: it caches its id in a static field and in its own preferences file. It is
 * synchronized, so concurrent first calls agree on a single id.
 */
package com.pelritec.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * What the requests and reports say about this device. Whatever the device will not tell becomes
 * "".
 */
public class SGDeviceUtils {
	/**
	 * Null until the first getOpenUDID call that has a context; after that it is never changed.
	 */
	private static String openUDID = null;

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	/** the first address of this device that is not a loopback one */
	public static String getIPAddress(boolean useIPv4) {
		try {
			// Walks every interface and address in the order the system lists them and returns the
			// first match; useIPv4 false selects the non-IPv4 addresses. Any exception, including
			// a null interface list, ends in "".
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * One id for this install: the system's ANDROID_ID, or a made one kept in the preferences. It
	 * is remembered, so later calls may pass no context.
	 */
	public static synchronized String getOpenUDID(Context context) {
		// With nothing cached and no context, it returns "" without caching anything, so a later
		// call with a context still creates the id.
		if (openUDID != null || context == null) {
			return openUDID == null ? "" : openUDID;
		}
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("openudid", Context.MODE_PRIVATE);
		// A saved id takes precedence over the current ANDROID_ID, which keeps the value the same
		// for this install.
		openUDID = sp.getString("openudid", null);
		if (openUDID == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null or empty ANDROID_ID falls back to a random UUID, which is saved so it
			// survives restarts.
			openUDID = SGUtils.isNullOrEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
			sp.edit().putString("openudid", openUDID).commit();
		}
		return openUDID;
	}

	public static String getLocalDeviceId(Context context) {
		try {
			// getDeviceId can throw SecurityException without the phone-state permission; any
			// exception gives "".
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	private static WifiInfo wifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? null : wifi.getConnectionInfo();
	}

	public static String getMACAddress(Context context) {
		try {
			// A null WifiManager makes wifiInfo return null, and the resulting
			// NullPointerException is caught, so the result is "".
			return wifiInfo(context).getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getWifiSSID(Context context) {
		try {
			return wifiInfo(context).getSSID();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getWifiBSSID(Context context) {
		try {
			return wifiInfo(context).getBSSID();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isAppInstall(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details, since only existence matters;
			// NameNotFoundException means the package is not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
