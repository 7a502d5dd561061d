package com.pelritec.sdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * The SDK's device facts: SGDeviceUtils', and whether this is an emulator.
 */
public class PelriTecDeviceUtils extends SGDeviceUtils {

    /**
     * Judged only from the build fingerprint and model strings.
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }
}
