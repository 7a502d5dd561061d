/*
 * Static helpers for the SDK: MD5 and Base64 text encoding, float comparison, timestamps and IDs,
 * one shared progress spinner, and app details read from the PackageManager. initStaticInfo fills
 * the cached version, name and package name. Until it runs, getGamePkgName and getGameName()
 * return empty strings, and the Context-taking getters look their values up afresh on each call.
 */
package com.pelritec.sdk.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class SGUtils {
	
	protected static boolean ENABLE_LOG = false; // 是否显示日志
	private static ProgressDialog mSpinner = null;
	private static String s_gameVersion = "";
	private static String s_gameName = "";
	private static String s_packageName = "";
	
	public static void enableDebug(boolean _enable)
	{
		ENABLE_LOG = _enable;
	}
	
	public static boolean isEnableDebug()
	{
		return ENABLE_LOG;
	}
	
	// Hex-encodes the MD5 of the UTF-8 bytes: OR-ing 0x100 forces three hex digits so that
	// substring(1,3) keeps a leading zero, e.g. byte 0x0A becomes "10a" and then "0a". The result
	// is lowercased at the end whatever raw is, and any exception, such as one from a null str,
	// returns null.
	public static String md5(String str, boolean raw)
	{
		StringBuffer ret = new StringBuffer(32);
		String retString = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("utf-8"));
			for (int i = 0; i < digest.length; i++)
			{
				if (raw)
				{
					ret.append(Integer.toHexString(0x100 | (digest[i] & 0xFF)).toUpperCase().substring(1,3));
				}
				else
				{
					ret.append(Integer.toHexString(0x100 | (digest[i] & 0xFF)).toLowerCase().substring(1,3));
				}
				
			}
		}
		catch (Exception e) {
			return retString;
		}
		retString = ret.toString();
		retString = retString.toLowerCase();
		return retString;
	}
	
	public static String md5(String str)
	{
		return SGUtils.md5(str, true);
	}
	
	// Encoding failures are printed and give an empty string; base64Decode does the same for
	// decode errors.
	public static String base64Encode(String str)
	{
		String result = "";
		try {
			result = SGBase64.encodeBytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String base64Decode(String str)
	{
		String result = "";
		try {
			result = new String(SGBase64.decode(str), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.equalsIgnoreCase("");
	}
	
	// The comparison is strict, so a difference exactly equal to precise counts as unequal.
	public static boolean floatEqual(float f1, float f2, double precise)
    {
		return Math.abs(f1 - f2) < precise;
    }
	public static boolean floatEqual(float f1, float f2)
    {
    	return floatEqual(f1, f2, 0.000001);
    }
	public static boolean isZero(float f)
    {
    	return floatEqual(f, 0.0f, 0.000001);
    }
	//////////////////////////////////////////////////////////////
    // Common Funcs
	//////////////////////////////////////////////////////////////
	public static String timestamp()
	{
		// Whole seconds since the epoch, as decimal text.
		Long tsLong = System.currentTimeMillis()/1000;
		return tsLong.toString();
	}
	
	public static String getUUID() {
        String uuid = UUID.randomUUID().toString();

        // Drops the four hyphens of the standard 36-character UUID form, leaving 32 hex
        // characters.
        return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
    }
	
	public static void addVerisonInfo(Bundle bundle)
	{
		bundle.putString("sdkVersion", "1.5.8");
		bundle.putString("sdk_platform", "Android");
	}
	
	static Context lastCxt; 
	// Any spinner already showing is dismissed first, so mSpinner only ever holds the latest one
	// and hideSpinner closes that one.
	public static void showSpinner(Context cxt)
	{
		if (cxt == null)
		{
			return;
		}
		
		hideSpinner();
		lastCxt = cxt;
		mSpinner = new ProgressDialog(cxt);
		mSpinner.setCanceledOnTouchOutside(false);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.show();
	}
	
	public static void hideSpinner()
	{
		if (mSpinner != null) {
			mSpinner.dismiss();
			mSpinner = null;
		}
	}
	
	//////////////////////////////////////////////////////////////
    //   信息获取
	//////////////////////////////////////////////////////////////
	//os版本信息
	public static String getOSVersion()
	{
		return System.getProperty("os.version");
	}
	
	//获取游戏包名
	public static String getGamePkgName()
	{
		return s_packageName;
	}
	
	//获取游戏版本信息
	public static String getGameVersion(Context cxt)
	{
		// A version looked up here is returned but not stored; with a null Context and an empty
		// cache it returns the empty cached value.
		if(SGUtils.isNullOrEmpty(s_gameVersion)&&cxt!=null)
		{
			 String s = "";
			 try{
				 String pkName = cxt.getPackageName();
				 s = cxt.getPackageManager().getPackageInfo(pkName, 0).versionName;
			 }catch(Exception e){
			 }
			 return s;
		}
		else
			return s_gameVersion;
			
	}
	
	//获取游戏名称
	public static String getGameName(Context cxt)
	{
		// Unlike getGameVersion this has no null check; a null Context throws inside the try and
		// gives an empty name.
		if (SGUtils.isNullOrEmpty(s_gameName)) {
			String s = "";
			try {
				PackageManager pm = cxt.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(cxt.getPackageName(), 0);
				s = (String) pm.getApplicationLabel(ai); 
			} catch (Exception e) {
			}
			return s;
		}
		else {
			return s_gameName;
		}
	}
	
	// While their caches are still empty, the version and name getters read from the
	// PackageManager, and their results are then stored here; getOpenUDID is also called with the
	// same context.
	public static void initStaticInfo(Context context) {
		s_gameVersion = SGUtils.getGameVersion(context);
		s_gameName = SGUtils.getGameName(context);
		s_packageName = context.getPackageName();
		SGDeviceUtils.getOpenUDID(context);
	}
	
	//获取设备型号
	public static String getDeviceModel()
	{
		return 	android.os.Build.MODEL;
	}
	
	//获取游戏名称
	public static String getGameName()
	{
		return s_gameName;
	}
	
	// Returns null and prints the stack trace when no class has that name.
	public static Class<?> classFrom(String className)
	{
		Class<?> c = null;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		return c;
	}
}
