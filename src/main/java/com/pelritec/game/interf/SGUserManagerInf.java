/*
 * Contract for a channel's account manager. It covers login, logout and account switching, a user
 * center and a float menu, and extra data submission. Role creation, upgrade and operations
 * reporting each take their data as one SGRoleParam rather than separate strings.
 * isSupportChangeAccount and isHasUserCenter tell callers whether changeAccount and userCenter are
 * meaningful.
 */
package com.pelritec.game.interf;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.model.SGRoleParam;

public interface SGUserManagerInf {
	public void															login(Activity activity, Bundle authData);
	public void															logout(Activity activity, Bundle authData);
	public void															submitExtendData(Activity activity, Bundle extendData);
	boolean	isSupportChangeAccount();
	public void															changeAccount(Activity activity, Bundle data);

	public boolean														isHasUserCenter();
	public void															userCenter(Activity activity);

	public void															showFloatMenu(Activity activity);
	public void															hideFloatMenu(Activity activity);

	public void															reportOptData(Activity act, SGRoleParam _roleParam);
	public void															roleCreate(Activity act, SGRoleParam _roleParam);
	// 角色升级信息上报
	public void															roleUpgrade(Activity act, SGRoleParam _roleParam);

	public void															setUserListener(Activity activity, SGUserListenerInf listener);
}
