/*
 * Routes login, logout and floating-menu calls to PelriTecGameSDK. Their outcomes do not come back
 * through these methods; they arrive in PELRITECWrapper's callback, which passes them on through
 * the static userListener. Account switching and a user center are reported as unsupported.
 */
package com.pelritec.game;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGRoleParam;
import com.pelritec.sdk.PelriTecGameSDK;

/**
 * Bridges the game's user interface to PelriTecGameSDK; role, extend-data and account-change hooks
 * do nothing here.
 */
public class PELRITECUserManagerImpl implements SGUserManagerInf {

	private static PELRITECUserManagerImpl uniqueInstance = null;

	/**
	 * Static so PELRITECWrapper's SDK callback can reach it; login and logout results need it set
	 * first.
	 */
	public static SGUserListenerInf userListener;

	public static PELRITECUserManagerImpl getInstance() {

		if (null == uniqueInstance) {
			uniqueInstance = new PELRITECUserManagerImpl();
		}

		return uniqueInstance;
	}

	/**
	 * This body is empty, which fits isSupportChangeAccount returning false.
	 */
	@Override
	public void changeAccount(Activity activity, Bundle data) {

	}

	@Override
	public void hideFloatMenu(Activity activity) {
		PelriTecGameSDK.getInstance().hideFloat(activity);

	}

	@Override
	public boolean isHasUserCenter() {
		return false;
	}

	@Override
	public boolean isSupportChangeAccount() {
		return false;
	}

	@Override
	public void login(Activity activity, Bundle bundle) {
		// Returns at once; the logged-in user arrives later as SDK code 2 in PELRITECWrapper,
		// which then calls userListener.onLogin.
		PelriTecGameSDK.getInstance().login(activity);
	}

	@Override
	public void logout(Activity activity, Bundle bundle) {
		// The outcome arrives later as SDK code 3 for success or -3 for failure, handled in
		// PELRITECWrapper.
		PelriTecGameSDK.getInstance().logout(activity);
	}

	@Override
	public void reportOptData(Activity activity, SGRoleParam roleParam) {

	}

	@Override
	public void roleCreate(Activity activity, SGRoleParam roleParam) {

	}

	@Override
	public void roleUpgrade(Activity activity, SGRoleParam roleParam) {

	}

	@Override
	public void setUserListener(Activity activity, SGUserListenerInf listener) {
		// Replaces any earlier listener; the activity argument is not used.
		userListener = listener;
	}

	@Override
	public void showFloatMenu(Activity activity) {
		PelriTecGameSDK.getInstance().showFloat(activity);
	}

	@Override
	public void submitExtendData(Activity activity, Bundle extendData) {

	}

	@Override
	public void userCenter(Activity activity) {

	}
}
