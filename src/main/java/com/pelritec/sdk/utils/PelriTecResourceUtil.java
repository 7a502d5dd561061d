/*
 * Each getter wraps Resources.getIdentifier with the host package name, so the ids found are the
 * ones compiled into the app that bundles the SDK.
 */
package com.pelritec.sdk.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package, so the SDK needs no R of its own.
 */
public class PelriTecResourceUtil {

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception. For example, getLayout(context, "ly_float_layout") looks for
        // the app's layout named "ly_float_layout".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getArray(Context context, String name) {
        return get(context, name, "array");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }
}
