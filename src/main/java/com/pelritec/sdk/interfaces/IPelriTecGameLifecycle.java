/*
 * Lifecycle hooks that take the Activity. Unlike SGActivityStubInf, it has no applicationInit,
 * applicationDestroy, onNewIntent or onConfigurationChanged.
 */
package com.pelritec.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;

public interface IPelriTecGameLifecycle {
    void onCreate(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onRestart(Activity act);

    void onDestroy(Activity act);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
}
