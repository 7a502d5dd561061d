/*
 * Thin wrapper around android.util.Log that writes every message under one fixed tag, and only
 * while isDebug is true; isDebug starts false and no method in this class changes it.
 */
package com.pelritec.sdk.utils;

import android.util.Log;

public class PelriTecLog {

    private static boolean isDebug = false;
    private static final String TAG = "pelritec_sdk_log";

    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void w(String msg) {
        if (isDebug)
            Log.w(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

}
