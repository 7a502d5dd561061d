/*
 * Copies the game's settings into the static PelriTecConfig and keeps the game's callback, then
 * reacts to Activity lifecycle events. initConfig must run before anything reads PelriTecConfig,
 * and it throws when the game id or sign key is missing. Only the stop, restart and destroy hooks
 * act, and only while the floating-window flag is set: stop halts the float service, restart
 * starts it again and destroy hides it for good.
 */
package com.pelritec.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecGameLifecycle;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.service.PelriTecFloatService;
import com.pelritec.sdk.utils.PelriTecUtils;

/**
 * <p>
 * 游戏公共类
 * 
 */
public class PelriTecGameCommon implements IPelriTecGameLifecycle {

	/**
	 * 回调
	 */
	protected IPelriTecCallBack callBack;
	

	/**
	 * 初始化配置信息
	 * 
	 * @throws Exception
	 */
	protected void initConfig(PelriTecGameSetting gameSetting, IPelriTecCallBack _callBack)
			throws Exception {
		// The callback is stored first, so that it hears of a failed init too.
		callBack = _callBack;
		// 参数为空或无效
		if (PelriTecUtils.isNullOrEmpty(gameSetting.getGameId())
				|| PelriTecUtils.isNullOrEmpty(gameSetting.getSignKey())) {
			// Thrown before any config field is written, so a failed call leaves earlier values in
			// PelriTecConfig; a null gameSetting fails earlier with a NullPointerException.
			throw new Exception("参数异常");
		}
		// 赋值
		PelriTecConfig.gameId = gameSetting.getGameId();
		PelriTecConfig.signKey = gameSetting.getSignKey();
		PelriTecConfig.partner = gameSetting.getPartner();
		PelriTecConfig.isDebug = gameSetting.isDebug();
		PelriTecConfig.orientation = gameSetting.getOrientation();
		// Missing optional ids are stored as "" rather than null, so later string calls on them
		// need no null check.
		PelriTecConfig.advertiseId = PelriTecUtils.isNullOrEmpty(gameSetting
				.getAdvertiseId()) ? "" : gameSetting.getAdvertiseId();
		PelriTecConfig.advertise_Child_Id = PelriTecUtils
				.isNullOrEmpty(gameSetting.getAdvertise_Child_Id()) ? ""
				: gameSetting.getAdvertise_Child_Id();
		PelriTecConfig.channel = PelriTecUtils.isNullOrEmpty(gameSetting
						.getChannel()) ? "" : gameSetting
						.getChannel();
		PelriTecConfig.isSupportLogout = gameSetting.isSupportLogout();
	}

	@Override
	public void onCreate(Activity act) {
	}

	@Override
	public void onStart(Activity act) {
	}

	@Override
	public void onResume(Activity act) {
	}

	@Override
	public void onPause(Activity act) {
	}

	

	@Override
	public void onStop(Activity act) {
		
		if (PelriTecConfig.isShowFloat) {
			// isShowFloat stays true here, which is what lets onRestart bring the service back.
			act.stopService(new Intent(act, PelriTecFloatService.class));
		}
	}

	@Override
	public void onRestart(Activity act) {
		if (PelriTecConfig.isShowFloat) {
			act.startService(new Intent(act, PelriTecFloatService.class));
		}
	}

	@Override
	public void onDestroy(Activity act) {
		if (PelriTecConfig.isShowFloat) {
			// Unlike onStop, this goes through hideFloat, which also clears isShowFloat, so a
			// later onRestart will not restart the service.
			PelriTecGameSDK.getInstance().hideFloat(act);
		}
	}

	@Override
	public void onActivityResult(Activity act, int requestCode,
			int resultCode, Intent data) {
	}

}
