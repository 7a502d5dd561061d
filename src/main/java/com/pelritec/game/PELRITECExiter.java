/*
 * Tells the caller that the channel has no exit view of its own. has3rdExitView answers false, and
 * exit calls onNo3rdExiterProvide on a non-null callback.
 */
package com.pelritec.game;

import android.app.Activity;

import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGExiterInf;

public class PELRITECExiter implements SGExiterInf {

	@Override
	public boolean has3rdExitView(Activity activity) {
		return false;
	}

	@Override
	public void exit(Activity activity, SGExitCallbackInf callBack) {
		if (null != callBack) {
			callBack.onNo3rdExiterProvide();
		}
	}
}
