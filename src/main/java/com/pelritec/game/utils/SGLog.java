/*
 * Static logging wrappers around Android Log that print only while isDebug is true. Every method
 * except the two-argument i writes under the fixed SGFramework tag.
 */
package com.pelritec.game.utils;

import android.util.Log;

/**
 *
 *	Log 工具：通过静态变量isDebug控制是否向控制台输出log信息
 */
public class SGLog {
	private static final String TAG = "SGFramework";
	public static final String DATA_TAG = "database";
	public static final String HTTP_TAG = "QWHttpClient";
	
	/**
	 * Defaults to false, so nothing is logged until a caller sets it; each call reads it again.
	 */
	public static boolean isDebug = false;
	
	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}
	
	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}
	
	public static void w(String msg) {
		if (isDebug) {
			Log.w(TAG, msg);
		}
	}
	
	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
	
	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, msg);
		}
	}
	
	/**
	 * The TAG parameter hides the class constant, so this line is written under the caller's tag.
	 */
	public static void i(String TAG, String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}
}
