/*
 * Builds event records, queues them in the local database and uploads them at intervals. Each log
 * method fills an ordered map with its event name and fields, and addCommonInfo adds device, user
 * and game details. getBundleString then flattens the map into a URL-encoded string, which
 * SGDBDataCenter.add stores as one row. After init with a context, startPost runs postData on a
 * Timer thread every mDuration milliseconds. postData reads up to mMaxCountOnce of the oldest
 * rows, posts their strings as a JSON array, and deletes those rows once the response reports
 * success, while mIsUploading keeps a new upload from starting while one is pending.
 */
package com.pelritec.sdk.storage;

import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.SGFrameDataJson;
import com.pelritec.game.config.SGConfig;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.model.SGUser;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.utils.SGLog;
import com.pelritec.sdk.model.DCBean;
import com.pelritec.sdk.net.SGHttpClient;
import com.pelritec.sdk.net.SGResponseJson;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class SGDataCenter {
	private Context mContext;

	private Timer mTimer;

	/**
	 * Upper limit on the number of rows sent in one upload, passed to queryRecent as its count.
	 */
	private int mMaxCountOnce = 10;

	/**
	 * Timer period, in milliseconds, between upload attempts.
	 */
	private int mDuration = 30000;

	private boolean mIsUploading = false;

	private SGDataCenter() {

	}

	private static SGDataCenter instance;

	public static SGDataCenter getInstance() {
		if (instance == null) {
			instance = new SGDataCenter();
		}
		return instance;
	}

	public void init(Context cxt) {
		mContext = cxt;
		if (mContext == null) {
			throw new NullPointerException("Context can not be null");
		}

	}

	/**
	 * A count of zero or less, or a duration under 1000, keeps the default: (0, 500) leaves 10
	 * rows and 30000 ms, while (20, 60000) uses both values. The timer starts as soon as the
	 * context is set.
	 */
	public void init(Context cxt, int maxCountOnce, int duration) {
		mMaxCountOnce = maxCountOnce <= 0 ? mMaxCountOnce : maxCountOnce;
		mDuration = duration < 1000 ? mDuration : duration;
		init(cxt);
		startPost();
	}

	/**
	 * Any running timer is cancelled first, so calling this again replaces the earlier schedule.
	 * The first run fires at once (delay 0), and later runs follow every mDuration ms.
	 */
	public void startPost() {
		stopPost();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				postData();
			}

		}, 0, mDuration);
	}

	public void stopPost() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private void postData() {
		checkHasInited();
		// The flag stays set until the upload callback runs, so ticks that fire in the meantime
		// return early instead of reading and sending the same rows again.
		if (mIsUploading) {
			return;
		}
		final DCBean[] beans = SGDBDataCenter.queryRecent(new SGDBHelper(
				mContext), mMaxCountOnce);
		if (beans == null || beans.length == 0) {
			return;
		}
		mIsUploading = true;
		JSONArray array = new JSONArray();
		for (DCBean bean : beans) {
			// Only the info strings are sent. The ids stay in beans so the matching rows can be
			// deleted after a successful upload.
			array.put(bean.getInfo());
		}

		Bundle bundle = new Bundle();

		bundle.putString("data", array.toString());
		SGHttpClient client = new SGHttpClient();
		client.postAsync(SGConfig.instance().getUploadLogURL(), bundle,
				new SGHttpRequestDelegate() {

					@Override
					public void onComplete(SGResponseJson response) {
						SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), false);
						// uploaded rows are removed only once the server accepts them
						if (dataJson.isOK()) {
							// Deletes exactly the beans that were sent, by _id, so rows added
							// while the upload was in flight are kept for a later tick.
							SGDBDataCenter.getInstance(mContext).delete(
									beans);
						}
						mIsUploading = false;
					}
				});
	}

	private void checkHasInited() {
		if (mContext == null) {
			throw new RuntimeException(
					"MEDBDataCenter has not been inited,Context is null");
		}
	}

	public void logActive(Context cxt) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("func", "logActive");
		// addCommonInfo reads device details through the context given to init, while the row
		// itself is written through cxt.
		addCommonInfo(mContext, map);
		String timestamp = SGUtils.timestamp();
		DCBean bean = new DCBean(timestamp, getBundleString(map));
		SGDBDataCenter.getInstance(cxt).add(bean);
	}

	public void initServer(Context cxt) {

		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("func", "initServer");
		addCommonInfo(mContext, map);
		String timestamp = SGUtils.timestamp();
		DCBean bean = new DCBean(timestamp, getBundleString(map));
		SGDBDataCenter.getInstance(cxt).add(bean);
	}

	public void errLog(Context cxt, String exception) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("func", "errLog");
		map.put("exception", exception);
		addCommonInfo(mContext, map);
		String timestamp = SGUtils.timestamp();
		DCBean bean = new DCBean(timestamp, getBundleString(map));
		SGDBDataCenter.getInstance(cxt).add(bean);
	}

	public void logRoleUpgrade(Context cxt, String roleName, String level) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("func", "logRoleUpgrade");
		map.put("roleName", roleName);
		map.put("level", level);
		addCommonInfo(mContext, map);
		String timestamp = SGUtils.timestamp();
		DCBean bean = new DCBean(timestamp, getBundleString(map));
		SGDBDataCenter.getInstance(cxt).add(bean);
	}

	public void logRoleCreate(Context cxt) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("func", "logRoleCreate");
		addCommonInfo(mContext, map);
		String timestamp = SGUtils.timestamp();
		DCBean bean = new DCBean(timestamp, getBundleString(map));
		SGDBDataCenter.getInstance(cxt).add(bean);
	}

	/**
	 * Uses the same encoding as the map version below, reading values from a Bundle and casting
	 * each one to String.
	 */
	private static String getBundleString(Bundle b) {
		String string = "";
		if (b == null || b.isEmpty() || b.size() == 0) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append("func").append("=")
					.append(URLEncoder.encode((String) b.get("func"), "UTF-8"))
					.append("&");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		b.remove("func");
		for (String keyString : b.keySet()) {
			try {
				String value = (String) b.get(keyString);
				buffer.append(keyString).append("=")
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"))
						.append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		string = buffer.substring(0, buffer.length() - 1);
		SGLog.i("database", "getBundleString:" + string);
		return string;
	}

	private static String getBundleString(LinkedHashMap<String, Object> map) {
		String string = "";
		if (map == null || map.isEmpty() || map.size() == 0) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		try {
			// func is written first so every record starts with the event name. It is then removed
			// so the loop does not repeat it, which also removes it from the caller's map.
			buffer.append("func").append("=")
					.append(URLEncoder.encode(map.get("func") + "", "UTF-8"))
					.append("&");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.remove("func");
		for (String keyString : map.keySet()) {
			try {
				// Appending "" turns values that are not strings into text, and a null value
				// becomes the text "null".
				String value = map.get(keyString) + "";
				buffer.append(keyString)
						.append("=")
						.append(URLEncoder.encode(value == null ? "" : value,
								"UTF-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Drops the trailing "&": for errLog with exception "a b", the buffer reads
		// "func=errLog&exception=a+b&adChannelChildId=...&", and the result ends at the last
		// value.
		string = buffer.substring(0, buffer.length() - 1);
		SGLog.i("database", "getBundleString:" + string);
		return string;
	}

	private static void addCommonInfo(Context context,
			LinkedHashMap<String, Object> map) {
		if (map != null) {
			SGUser meUser = SGVar.meUser;
			// This timestamp comes from a separate call than the one stored in the DCBean column,
			// so the two values can differ slightly.
			String time = SGUtils.timestamp() + "";
			map.put("adChannelChildId", SGVar.adChannelChildId + "");
			map.put("adChannelId", SGVar.advertiseId + "");
			map.put("game", SGVar.productId + "");
			map.put("serverId", SGVar.serverId + "");
			map.put("timestamp", time);
			map.put("uid", meUser.getUid() + "");
			map.put("uname", meUser.getThirdPartyUserName() + "");
			map.put("sdk_platform", "Android");
			// For one fixed channel value, the partner is reported instead. Otherwise the channel
			// is lowercased with Locale.ENGLISH so the result does not change with the device
			// locale.
			map.put("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner: SGVar.channel.toLowerCase(Locale.ENGLISH));
			map.put("ip", SGDeviceUtils.getIPAddress(true));
			map.put("deviceId", SGDeviceUtils.getOpenUDID(context));
			map.put("deviceType", "1");
			map.put("deviceModel", SGDeviceUtils.getDeviceModel());
			map.put("macAddress", SGDeviceUtils.getMACAddress(context) + "");
			map.put("osVersion", SGDeviceUtils.getDeviceVersion() + "");
			map.put("sdkVersion", "1.5.8");
			map.put("gameVersion", SGUtils.getGameVersion(context) + "");
			map.put("wifiSsid", SGDeviceUtils.getWifiSSID(context) + "");
			map.put("bundleId", SGUtils.getGamePkgName() + "");
			map.put("wifiBssid", SGDeviceUtils.getWifiBSSID(context) + "");
			map.put("imei", SGDeviceUtils.getLocalDeviceId(context) + "");
			map.put("roleId", meUser.getRoleGameUid() + "");
			map.put("serverName", SGVar.serverName + "");
			// The value is stored exactly as isAppInstall returns it for that package name, and
			// getBundleString later turns it into text.
			map.put("pay_tencent", SGDeviceUtils.isAppInstall(context,
					"com.tencent.unipay"));
		}
	}

}
