/*
 * Reports the start and end of a patch update to the log URL from SGConfig. Each log call builds a
 * one-line body from global SGVar values and device details, then posts it on a new thread.
 * Posting retries up to five times and stops early once the reply's errno is "1000"; the outcome
 * is never reported back to the caller. addCommonInfo fills a caller-supplied map with a wider set
 * of shared fields in a fixed order.
 */
package com.pelritec.sdk.net;

import android.content.Context;

import com.pelritec.game.config.SGConfig;
import com.pelritec.game.model.SGUser;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Describe:<br> 
*  补丁更新日志接口
*/
public class SGUpdateLogPost {
	private static SGUpdateLogPost uniqueInstance = null;
	/**
	 * Created on the first instance() call and returned by every later one.
	 */
	public static SGUpdateLogPost instance(){
		if ( uniqueInstance == null ) {
			uniqueInstance = new SGUpdateLogPost();
		}
		
		return uniqueInstance;
	}
	

	/**
	* 该方法的描述:<br>
	* 统计接口
	* 1.   补丁更新开启(logUpdateStart)
	* 2.   补丁更新结束(logUpdateEnd)
	*
	* @param context 上下文
	 */
	public void logUpdateStart(Context context ) {
		// The flag becomes the func value in the body, so the two log methods differ only in that
		// word.
		String bodyParam = addBody(context, "logUpdateStart");
		postLogData(context, bodyParam);
	}
	
	public void logUpdateEnd(Context context) {
		String bodyParam = addBody(context, "logUpdateEnd");
		postLogData(context, bodyParam);
	}
	
	/**
	 * 提交更新日志，最多尝试5次
	 */
	private static void postLogData(final Context context, final String bodyParam) {
		new Thread() {
			public void run() {
				
				 int attempt=1;
				 // Each failed try, whether a non-200 status, another errno or an IOException,
				 // increments attempt; there is no delay between tries and nothing is returned.
				 while (attempt<=5)
				 {
					 try {
						 URL url = new URL(SGConfig.instance().getLogUpdateURL());
						 HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
						 httpURLConnection.setDoOutput(true);
						 httpURLConnection.setDoInput(true);
						 httpURLConnection.setUseCaches(false);
						 httpURLConnection.setRequestMethod("POST");
						 httpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
						 httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
						 httpURLConnection.setRequestProperty("Charset", "UTF-8");
						 httpURLConnection.connect();
						 
						 DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
						 
						 // URLEncoder.encode without a charset uses the platform default; the
						 // whole assembled string is sent as one form field named data.
						 String body = "data=" + URLEncoder.encode(bodyParam);
						 
						 dos.writeBytes(body);
						 dos.flush();
						 dos.close();
						 
						 int resultCode = httpURLConnection.getResponseCode();
						 
						 //-- 访问成功
						 if (HttpURLConnection.HTTP_OK == resultCode) {
							StringBuffer sb = new StringBuffer();
							String readLine = null;
							BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
							while ((readLine = responseReader.readLine()) != null) {
								sb.append(readLine).append("\n");
							}
							responseReader.close();
							// The body of a successful reply is used only to read errno.
							if("1000".equals(parseErrno(sb.toString())))
							{
								// Setting 6 ends the loop, because the loop condition is attempt
								// <= 5.
								attempt=6;
							}
							else
							{
								attempt++;
							}
						 } else {
						 //-- 失败
							 attempt++;
						 }
					} catch (IOException e) {
						e.printStackTrace();
						attempt++;
					}
				 }
			}
		}.start();
	}

	/**
	 * 解析json中的errno字段
	 * @param json
	 */
	private static String parseErrno(String json){
        String errno = null;
        try{
        	JSONObject jsonObj = new JSONObject(json); 
        	errno = jsonObj.getString("errno");
        }catch(JSONException e){
            e.printStackTrace();
       
        }
        return errno;
    }
	
	/**
	* 该方法的描述:<br>
	* 拼接更新日志的请求体
	*
	* @param flag 日志类型
	* @return 请求体字符串
	 */
	private static String addBody(Context context, String flag ) {
		String and = "&";
		String eq = "=";
		String timestamp = SGUtils.timestamp();
		// Builds text of the shape ["func=flag&adChannelChildId=…&…&bundleId=…"]: key=value pairs
		// joined by "&" inside quotes and brackets, with each value inserted as it is.
		StringBuilder body = new StringBuilder("[\"func="+flag+and);
		body.append("adChannelChildId"+eq+SGVar.adChannelChildId+and);
		body.append("adChannelId"+eq+SGVar.advertiseId+and);
		body.append("game"+eq+SGVar.productId+and);
		body.append("timestamp"+eq+timestamp+and);
		// Channel "mengbao" reports SGVar.partner instead; other channels are lowercased with
		// Locale.ENGLISH so the result does not depend on the device language, e.g. "ABC" gives
		// "abc".
		body.append("platform"+eq+("mengbao".equals(SGVar.channel)?SGVar.partner:SGVar.channel.toLowerCase(Locale.ENGLISH))+and);
		body.append("deviceId"+eq+SGDeviceUtils.getOpenUDID(context)+and);
		body.append("deviceModel"+eq+SGDeviceUtils.getDeviceModel()+and);
		body.append("osVersion"+eq+SGDeviceUtils.getDeviceVersion()+and);
		body.append("gameVersion"+eq+SGUtils.getGameVersion(context)+and);
		body.append("bundleId"+eq+SGUtils.getGamePkgName());
		body.append("\"]");
		return body.toString();
	}
	
	
		/**
	 * 填充公共日志参数
	 * @param map
	 */
	private static void addCommonInfo(Context context, LinkedHashMap<String, Object> map){
		// A null map is left alone; otherwise the keys are put in this order, which a
		// LinkedHashMap keeps when iterated.
		if ( map == null ) return;

		// SGVar.meUser supplies the uid, user name and role fields, so it must be non-null when
		// this runs.
		SGUser entity = SGVar.meUser;
		//-- 公共回传参数
		String timestamp = SGUtils.timestamp();
		map.put("adChannelChildId", SGVar.adChannelChildId);
		map.put("adChannelId", SGVar.advertiseId);
		map.put("game", SGVar.productId);
		map.put("serverId", SGVar.serverId);
		map.put("timestamp", timestamp);
		map.put("uid", entity.getUid() );
		map.put("uname", entity.getThirdPartyUserName() );
		map.put("sdk_platform", "Android");
		map.put("platform", "mengbao".equals(SGVar.channel)?SGVar.partner:SGVar.channel.toLowerCase(Locale.ENGLISH));
		
		//加入本机ip
		map.put("ip", SGDeviceUtils.getIPAddress(true) );
		map.put("deviceId", SGDeviceUtils.getOpenUDID(context));
		map.put("deviceType", "1");
		map.put("deviceModel", SGDeviceUtils.getDeviceModel());
		map.put("macAddress", SGDeviceUtils.getMACAddress(context));
		map.put("osVersion", SGDeviceUtils.getDeviceVersion());
		map.put("sdkVersion", "1.5.8");
		map.put("gameVersion", SGUtils.getGameVersion(context));
		map.put("wifiSsid", SGDeviceUtils.getWifiSSID(context));
		map.put("bundleId", SGUtils.getGamePkgName());
		map.put("wifiBssid", SGDeviceUtils.getWifiBSSID(context));
		map.put("imei", SGDeviceUtils.getLocalDeviceId(context));
		
		map.put("roleId", entity.getRoleGameUid() );
		map.put("roleName", entity.getRoleGameName() );
		map.put("serverName", SGVar.serverName );
		map.put("level", entity.getRoleGameLevel());
		// Stores whatever SGDeviceUtils.isAppInstall reports for the named package being present
		// on the device.
		map.put("pay_tencent", SGDeviceUtils.isAppInstall(context, "com.tencent.unipay")  );
		
	}
	
}
