package com.pelritec.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Base type for the SDK's fragments.
 */
public class PelriTecBaseFragment extends Fragment {

    /**
     * Runs a request's answer on the main thread while this screen is still shown; an answer
     * that comes after the user has left the screen is dropped.
     */
    public void runOnUiThread(final Runnable action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    action.run();
                }
            }
        });
    }
}
