/*
 * Static wrappers over one private preferences file. They go through the application context, so
 * any context reaches the same store.
 */
package com.pelritec.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (token, last user name), kept in one preferences file.
 */
public class PelriTecSharedPUtils {
    private static final String FILE_NAME = "pelritec_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously, blocking the caller until the value is saved.
        sp(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }
}
