/*
 * Takes a payment for a channel: payFixed receives a param with its order id set, payUnFixed one
 * without.
 */
package com.pelritec.game.interf;

import android.content.Context;

import com.pelritec.game.model.SGPayParam;

public interface SGChargerInf {
	void payFixed(Context context, SGPayParam payParam);

	void payUnFixed(Context context, SGPayParam payParam);
}
