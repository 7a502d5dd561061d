/*
 * Reports whether the floating window may be shown: true only while isOn is set and either the
 * device runs below Android 6.0 (API 23), where no overlay permission exists, or
 * Settings.canDrawOverlays grants it.
 */
package com.pelritec.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PelriTecFloatUtils {
	
	private static boolean isOn = true;

    public static boolean getFloatState(Context context){
            boolean state = false;
            if(isOn){
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){// Android 6.0 以下无需悬浮窗权限
                    state = true;
                }else{
                    if(!Settings.canDrawOverlays(context)){
                        state = false;
                    }else{
                        state = true;
                    }
                }
            }
        return state;
    }
}
