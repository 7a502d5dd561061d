/*
 * Channel Activity stub that forwards each lifecycle event to the base class and then to
 * PelriTecGameSDK. onCreate also starts PELRITECWrapper, which initializes the SDK with the
 * current Activity.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;

import com.pelritec.game.SGActivityStubBase;
import com.pelritec.sdk.PelriTecGameSDK;

/**
 * Forwards each Activity lifecycle event to the base class first, then to PelriTecGameSDK.
 */
public class PELRITECActivityStubImpl extends SGActivityStubBase {

    /**
     * Lazy instance for getInstance(); initWithConfig's reflective path creates its own object
     * through newInstance instead.
     */
    private static PELRITECActivityStubImpl uniqueInstance = null;

    public static PELRITECActivityStubImpl getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PELRITECActivityStubImpl();
        }
        return uniqueInstance;
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        PelriTecGameSDK.getInstance().onCreate(act);
        // Wrapper init runs after the SDK's onCreate and reads product id, sign key and
        // orientation from SGVar, so initWithConfig must have run.
        PELRITECWrapper.instance().init(act);
    }

    @Override
    public void onStart(Activity act) {
        super.onStart(act);
        PelriTecGameSDK.getInstance().onStart(act);
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
        PelriTecGameSDK.getInstance().onResume(act);
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        PelriTecGameSDK.getInstance().onPause(act);
    }

    @Override
    public void onStop(Activity act) {
        super.onStop(act);
        PelriTecGameSDK.getInstance().onStop(act);
    }

    @Override
    public void onRestart(Activity act) {
        super.onRestart(act);
        PelriTecGameSDK.getInstance().onRestart(act);
    }


    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        PelriTecGameSDK.getInstance().onDestroy(act);
    }
    
}
