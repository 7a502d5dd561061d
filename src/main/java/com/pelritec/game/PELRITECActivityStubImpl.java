/*
 * Relays each host-activity lifecycle call to PelriTecGameSDK, always running the empty base stub
 * first and the SDK second. onCreate also starts channel initialization through PELRITECWrapper,
 * whose result reaches SGGameProxy.initCallBack later through the SDK callback.
 */
package com.pelritec.game;

import android.app.Activity;

import com.pelritec.sdk.PelriTecGameSDK;

/**
 * Forwards each activity lifecycle step to PelriTecGameSDK after the base stub, so the SDK sees the
 * same order of calls as the host activity.
 */
public class PELRITECActivityStubImpl extends SGActivityStubBase {

	/**
	 * Created on the first instance() call and reused after that; the null check has no
	 * synchronization.
	 */
	private static PELRITECActivityStubImpl uniqueInstance = null;

	public static PELRITECActivityStubImpl instance() {

		if (null == uniqueInstance) {
			uniqueInstance = new PELRITECActivityStubImpl();
		}

		return uniqueInstance;
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// The SDK receives onCreate before PELRITECWrapper.init runs, so init is called on an SDK
		// that has already seen the activity being created.
		PelriTecGameSDK.getInstance().onCreate(activity);

		// 初始化渠道SDK
		PELRITECWrapper.instance().init(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		PelriTecGameSDK.getInstance().onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		PelriTecGameSDK.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		PelriTecGameSDK.getInstance().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		PelriTecGameSDK.getInstance().onStop(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		PelriTecGameSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		PelriTecGameSDK.getInstance().onDestroy(activity);
	}

}
