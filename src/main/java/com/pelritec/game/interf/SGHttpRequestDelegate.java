package com.pelritec.game.interf;

import com.pelritec.sdk.net.SGResponse;
import com.pelritec.sdk.net.SGResponseJson;

/**
 * Turns the raw response into its JSON form before handing it to onComplete.
 */
public abstract class SGHttpRequestDelegate {

	/**
	 * Called with the raw answer; subclasses implement only onComplete.
	 */
	public void response(SGResponse response) {
		onComplete(new SGResponseJson(response));
	}

	public abstract void onComplete(SGResponseJson response);
}
