package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad-action reporting service: actions are logged, none is sent.
 */
public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String actionSetId, String appSecretKey) {
        Log.i(TAG, "init " + actionSetId);
    }

    public static void logAction(String action) {
        Log.i(TAG, "action " + action);
    }
}
