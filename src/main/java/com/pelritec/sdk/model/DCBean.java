/*
 * Holds one monitoring record as a timestamp and an info string. The third constructor builds that
 * info as a JSON report from global game state (SGVar), the current user and device details, and
 * stamps the record with the same time that goes into the JSON.
 */
package com.pelritec.sdk.model;

import android.content.Context;

import com.pelritec.game.model.SGUser;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DCBean {
	
	/**
	 * Not set by any constructor; only setId changes it.
	 */
	private int id;
	private String timestamp; //时间戳
	private String info;  //监控信息

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public DCBean(){}

	/**
	 * Arguments come in the order timestamp, then info.
	 */
	public DCBean(String timeStamp,String info){
		this.info=info;
		this.timestamp=timeStamp;
	}
	
	/**
	 * DC上报通用格式拼装
	 * @param context
	 * @param func
	 */
	public DCBean(Context context,String func){
		JSONObject jsonObj = new JSONObject();
		
		// SGVar.meUser must be set before this runs; a null user throws NullPointerException at
		// getUid, which the JSONException catch does not handle. A null SGVar.channel fails the
		// same way.
		SGUser user = SGVar.meUser;
		// Read once so the "timestamp" key in the JSON and the timestamp field hold the same
		// value.
		String timestamp = SGUtils.timestamp();
		
		try {
			jsonObj.put("func", func);
			jsonObj.put("game", SGVar.productId);
			jsonObj.put("serverId",SGVar.serverId);
			jsonObj.put("timestamp", timestamp);
			
			jsonObj.put("uid", user.getUid());
			jsonObj.put("uname", user.getName());
			
			jsonObj.put("sdkVersion", "1.5.8");
			jsonObj.put("sdk_platform", "Android");
			jsonObj.put("adChannelId",SGVar.advertiseId);
			jsonObj.put("platform", SGVar.channel.toLowerCase(Locale.ENGLISH));
			jsonObj.put("ip", SGDeviceUtils.getIPAddress(true));
			
			jsonObj.put("deviceId",SGDeviceUtils.getOpenUDID(context));
			jsonObj.put("deviceType","1");  //android：1
			jsonObj.put("deviceModel", SGDeviceUtils.getDeviceModel());
			jsonObj.put("macAddress", SGDeviceUtils.getMACAddress(context));
			jsonObj.put("osVersion", SGDeviceUtils.getDeviceVersion());
			jsonObj.put("sdkVersion", "1.5.8");
			jsonObj.put("gameVersion", SGUtils.getGameVersion(context));
			
			jsonObj.put("bundleId",SGUtils.getGamePkgName());
			
			// Both fields are assigned only after every put succeeds, so on a JSONException info
			// and timestamp stay null.
			this.info = jsonObj.toString();
			this.timestamp = timestamp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
