/*
 * Shows centered toasts from any thread by posting the work to the main looper, and reuses one
 * shared Toast while the Context stays the same.
 */
package com.pelritec.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class SGToast {
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Context lastContext = null;
	private static Object synObj = new Object();

	/**
	 * Only this short-duration overload returns early on a null Context; the others pass it
	 * through.
	 */
	public static void showMessage(final Context act, final String msg) {
		if (act != null) {
	    	showMessage(act, msg, Toast.LENGTH_SHORT);
	    }
	}

	public static void showMessageLong(final Context act, final String msg) {
	    showMessage(act, msg, Toast.LENGTH_LONG);
	}

	public static void showMessage(final Context act, final String msg, final int len) {
		// The new thread only posts to the main-thread handler, so the Toast is built and shown on
		// the main thread whichever thread called this.
		new Thread(new Runnable() {
	        public void run() {
	            handler.post(new Runnable() {
	                public void run() {
	                    synchronized (synObj) {
	                        // A new Toast is made only when the Context differs from the last one
	                        // or none exists; otherwise the shared Toast gets new text and
	                        // duration and is shown again.
	                        if (lastContext != act || toast == null) {
	                            lastContext = act;
	                            toast = Toast.makeText(lastContext, msg, len);
	                        }
	                        toast.setText(msg);
	                        toast.setGravity(Gravity.CENTER, 0, 0);
	                        toast.setDuration(len);
	                        toast.show();
	                    }
	                }
	            });
	        }
	    }).start();
    }
	    
	public static void cancelCurrentToast() {
	    if (toast != null) {
	        toast.cancel();
	        toast = null;
	    }
	}
}
