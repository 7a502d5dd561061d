/*
 * Holds the abstract callback types the SDK hands results through: one for raw HTTP responses, one
 * for general operation results.
 */
package com.pelritec.sdk;

import android.os.Bundle;

import com.pelritec.sdk.engine.PelriTecResponse;
import com.pelritec.sdk.engine.PelriTecResponseJson;
import com.pelritec.sdk.model.PelriTecResult;

/**
 * <p>
 * 委托回调
 * 
 */
public class PelriTecDelegate {

	
	public static abstract class HttpRequestDelegate {

		/**
		 * Wraps the raw response in a JSON view, so subclasses implement only onComplete.
		 */
		public void response(PelriTecResponse response) {
			onComplete(new PelriTecResponseJson(response));
		}

		public abstract void onComplete(PelriTecResponseJson response);

	}
	/**
	 * 公共结果回调
	 */
	public static abstract class CommonResult {
		
		/**
		 * Final, so this form always passes a fresh empty Bundle, never null.
		 */
		public final void onComplete(PelriTecResult ret) {
			onComplete(ret,new Bundle());
		}

		public abstract void onComplete(PelriTecResult ret,Bundle data);
	}

}
