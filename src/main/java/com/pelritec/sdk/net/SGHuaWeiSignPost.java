/*
 * Posts a sign parameter to the sign URL from SGConfig on a background thread, retrying up to five
 * times, and passes the "sign" found in the reply's "data" to the callback interface. setCallBack
 * stores the parameter and the callback and then starts the request at once, so both are set
 * before the thread reads them.
 */
package com.pelritec.sdk.net;

import com.pelritec.game.config.SGConfig;
import com.pelritec.sdk.interfaces.SGHuaWeiPostInterface;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SGHuaWeiSignPost {
	private String bodyParam;
	private SGHuaWeiPostInterface huaWeiPostInterface;
	/**
	 * The sign of this request, once it has succeeded.
	 */
	private String result = null;

	public void setCallBack(String param,SGHuaWeiPostInterface callback) {
		this.bodyParam = param;
		this.huaWeiPostInterface = callback;
		postSignData();
	}

	/**
	 * 提交签名请求，最多尝试5次
	 */
	public void postSignData() {
		new Thread() {
			public void run() {
				// Every failure path increments attempt, which bounds the loop at five tries with
				// no wait between them; if none succeeds, the callback is never called.
				int attempt = 1;
				while (attempt <= 5)
					try {
						URL url = new URL(SGConfig.instance().getHuaWeiSignUrl());
						HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
						httpURLConnection.setDoOutput(true);
						httpURLConnection.setDoInput(true);
						httpURLConnection.setUseCaches(true);
						httpURLConnection.setRequestMethod("POST");
						httpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
						httpURLConnection.setRequestProperty("Charset", "UTF-8");
						httpURLConnection.connect();
						DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
						// Sent as one form field, e.g. "a b&c" goes out as sign=a+b%26c.
						String urlEncodedResult = URLEncoder.encode(bodyParam, "UTF-8");
						dos.writeBytes("sign=" + urlEncodedResult);
						dos.flush();
						dos.close();
						int resultCode = httpURLConnection.getResponseCode();
						if (200 == resultCode) {
							StringBuffer sb = new StringBuffer();
							BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
							String readLine = null;
							while ((readLine = responseReader.readLine()) != null) {
								sb.append(readLine).append("\n");
							}
							responseReader.close();
							// Success needs both HTTP 200 and errno "1000"; any other errno,
							// including null from a failed parse, counts as a failed try.
							if ("1000".equals(parseErrno(sb.toString()))) {
								result = parseSign(sb.toString());
								// Setting 6 ends the loop, because the loop condition is attempt
								// <= 5.
								attempt = 6;
								// Called on the background thread, possibly with null.
								huaWeiPostInterface.callBackinfo(result);
							}else{
								attempt++;
							}
						} else {
							attempt++;
						}
					} catch (IOException e) {
						e.printStackTrace();
						attempt++;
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
        	// A missing "errno" or unparseable text throws JSONException, so null is returned.
        	errno = jsonObj.getString("errno");
        	
        }catch(JSONException e){
            e.printStackTrace();
        }
        return errno;
    }
	
	/**
	 * 解析json中data字段里的sign
	 * @param json
	 * @return sign，解析失败时为null
	 */
	private static String parseSign(String json) {
		String data = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			// "data" is read as a string and parsed a second time as its own JSON object; a
			// missing "data" or "sign" throws and leaves the return value null.
			String dataString = jsonObj.getString("data");
			JSONObject dataJson = new JSONObject(dataString);
			data = dataJson.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
