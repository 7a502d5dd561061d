/*
 * Builds the SDK settings from SGVar, starts PelriTecGameSDK, and turns each known SDK callback
 * code into the game's SGResult calls. Codes 1 and -1 report init to SGGameProxy. Codes 2, 3 and
 * -3 go to PELRITECUserManagerImpl.userListener, and 4 and -4 go to PELRITECCharger.payCallBack,
 * so those static fields must be set before the matching SDK action finishes. Any other code is
 * ignored.
 */
package com.pelritec.game;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecUser;

public class PELRITECWrapper {

	private static PELRITECWrapper uniqueInstance = null;

	public static PELRITECWrapper instance() {
		if (null == uniqueInstance) {
			uniqueInstance = new PELRITECWrapper();
		}

		return uniqueInstance;
	}

	/**
	 * Called from PELRITECActivityStubImpl.onCreate. An exception thrown while building the
	 * settings or calling init is reported to SGGameProxy as CODE_UNKNOWN_ERR and is not rethrown.
	 */
	void init(final Activity activity) {
		try {
			PelriTecGameSetting pelritecGameSetting = new PelriTecGameSetting();
			pelritecGameSetting.setGameId(SGVar.productId);
			pelritecGameSetting.setSignKey(SGVar.signKey);
			pelritecGameSetting.setSupportLogout(SGVar.isSupportLogout);
			// Any orientation other than landscape is passed as portrait.
			if (SGVar.orientation == SGConst.ORIENTATION_LANDSCAPE) {
				pelritecGameSetting.setOrientation(PelriTecConstant.ORIENTATION_LANDSCAPE);
			} else {
				pelritecGameSetting.setOrientation(PelriTecConstant.ORIENTATION_PORTRAIT);
			}
			PelriTecGameSDK.getInstance().init(activity, pelritecGameSetting, callBack);
		} catch (Exception e) {
			SGResult ret = SGResult.withCode(SGConst.CODE_UNKNOWN_ERR);
			SGGameProxy.instance().initCallBack(ret);
		}
	}

	/**
	 * A field initializer runs during construction, so callBack is already set when init hands it
	 * to the SDK.
	 */
	private IPelriTecCallBack callBack = new IPelriTecCallBack() {

		@Override
		public void callBack(int code, Object obj) {

			switch (code) {

			case 1:
				SGGameProxy
						.instance()
						.initCallBack(
								SGResult.withCode(SGConst.CODE_SUCC));
				break;
			// When obj is non-null it is cast to String, so the SDK must send a String message
			// here; a null obj is replaced by the fixed fallback text.
			case -1:
				SGGameProxy
						.instance()
						.initCallBack(
								SGResult.withCodeMsg(
										SGConst.CODE_UNKNOWN_ERR,
										(obj != null) ? (String) obj : "未知错误"));
				break;
			case 2:
				// Expects a PelriTecUser here; only its token is put in the login string.
				PelriTecUser loginUser = (PelriTecUser) obj;

				// 获取额外数据
				Bundle loginData = new Bundle();
				loginData.putString("token", loginUser.getToken());
				// SGGameProxy turns the token bundle into the game's login string, which becomes
				// the message of the success result.
				String loginResult = SGGameProxy.instance().getLoginSuccString(loginData);

				SGResult ret = SGResult.withCodeMsg(SGConst.CODE_SUCC,
						loginResult);

				PELRITECUserManagerImpl.userListener.onLogin(ret);

				break;

			case -3:
				PELRITECUserManagerImpl.userListener.onLogout(SGResult
						.withCode(SGConst.CODE_UNKNOWN_ERR));
				break;
			case 3:
				PELRITECUserManagerImpl.userListener.onLogout(SGResult
						.withCode(SGConst.CODE_SUCC));
				break;
			case 4:
				PELRITECCharger.payCallBack.onPay(SGResult
						.withCode(SGConst.CODE_SUCC));
				break;
			// Uses the same message handling as the -1 init failure: a non-null obj must be a
			// String, and null gets the fallback text.
			case -4:
				PELRITECCharger.payCallBack.onPay(SGResult.withCodeMsg(
						SGConst.CODE_UNKNOWN_ERR, obj != null ? (String) obj
								: "未知错误"));
				break;
			}
		}
	};
}
