package com.pelritec.sdk.utils;

import android.util.Base64;

/**
 * Base64 for SGUtils, handed on to the platform's.
 */
public class SGBase64 {
	public static String encodeBytes(byte[] data) {
		// NO_WRAP yields one line, with no newline every 76 characters.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
