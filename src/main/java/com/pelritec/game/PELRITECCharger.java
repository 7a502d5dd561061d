/*
 * Turns a fixed-price pay request into a PelriTecPayInfo and passes it to PelriTecGameSDK.pay. The
 * caller's callback is kept in a static field, so PELRITECWrapper can report the outcome later on
 * SDK codes 4 and -4. An unfixed-amount request is answered at once with SGResult.unknown.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Context;

import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGPayParam;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.model.PelriTecPayInfo;

/**
 * Maps the game's pay request onto PelriTecGameSDK; the result comes back through PELRITECWrapper's
 * callback.
 */
public class PELRITECCharger extends SGChargerCommon {

	private static PELRITECCharger uniqueInstance;

	/**
	 * Each payFixed call overwrites this field, so only the most recent request's callback
	 * receives an SDK pay result.
	 */
	public static SGPayCallBackInf payCallBack;

	public static PELRITECCharger instance() {

		if (null == uniqueInstance) {
			uniqueInstance = new PELRITECCharger();
		}

		return uniqueInstance;
	}

	@Override
	public void payFixed(Context context, SGPayParam sgPayParam) {
		payCallBack = sgPayParam.getPayCallback();

		PelriTecPayInfo pelritecPayInfo = new PelriTecPayInfo();
		pelritecPayInfo.setGoodsId(sgPayParam.getItemId());
		pelritecPayInfo.setGoodsName(sgPayParam.getItemName());
		pelritecPayInfo.setCount(sgPayParam.getItemCount());
		// The SDK is given the amount in fen, narrowed to int by intValue().
		pelritecPayInfo.setMoney(sgPayParam.getMoney().valueOfRMBFen().intValue());
		pelritecPayInfo.setOrderId(sgPayParam.getOrderId());
		pelritecPayInfo.setCallbackUrl(sgPayParam.getCallbackUrl());

		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity activity = (Activity) context;

		PelriTecGameSDK.getInstance().pay(activity, pelritecPayInfo);
	}

	@Override
	public void payUnFixed(Context context, SGPayParam sgPayParam) {
		// With a null callback, the request is dropped without any report.
		if (null != sgPayParam.getPayCallback()) {
			sgPayParam.getPayCallback().onPay(SGResult.unknown);
		}
	}
}
