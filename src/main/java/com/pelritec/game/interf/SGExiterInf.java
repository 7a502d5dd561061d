/*
 * A channel's exit step; SGGameProxyCommon.exit passes the game's callback straight to it.
 */
package com.pelritec.game.interf;

import android.app.Activity;

public interface SGExiterInf {
	void exit(Activity activity, SGExitCallbackInf callback);

	boolean has3rdExitView(Activity activity);
}
