/*
 * Routes each call from the game to one of four delegates: a user manager, a charger, an activity
 * stub and an exiter. The setters can swap any of them at any time. Alongside the forwarding it
 * keeps shared state in SGVar current: the uid, the role, and the server id and name, which
 * getUser, the login string and the order request read back. applicationInit registers the
 * download-complete receiver and applicationDestroy unregisters it, so the two must be paired on
 * the same activity. payFixed asks SGFrameCore for an order first and hands the filled SGPayParam
 * to the charger only when that succeeds.
 */
package com.pelritec.game;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelritec.game.config.SGConfig;
import com.pelritec.game.interf.SGActivityStubInf;
import com.pelritec.game.interf.SGChargerInf;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGExiterInf;
import com.pelritec.game.interf.SGGameProxyBaseInf;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGPayParam;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGRoleParam;
import com.pelritec.game.model.SGUser;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.pelritec.PELRITECActivityStubImpl;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.game.pelritec.PELRITECExiter;
import com.pelritec.game.pelritec.PELRITECUserManagerImpl;
import com.pelritec.game.utils.SGMoneyUtils;
import com.pelritec.game.view.DownloadCompleteReceiver;
import com.pelritec.sdk.storage.SGDataCenter;
import com.pelritec.sdk.utils.SGJson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

/**
 * The facade's body: every call of the game goes to the channel's user manager, charger, activity
 * stub or exiter held here. Without arguments it holds the pelritec channel's.
 */
public class SGGameProxyCommon implements SGGameProxyBaseInf {
	private SGUserManagerInf userManager;
	private SGChargerInf charger;
	private SGActivityStubInf activityStub;
	private SGExiterInf exiter;
	/**
	 * Stays null until setInitCallBack is called; until then initCallBack(SGResult) drops every
	 * result.
	 */
	private SGCommonResult initCallBack;

	public SGGameProxyCommon() {
		this(PELRITECUserManagerImpl.getInstance(), PELRITECCharger.getInstance(),
				PELRITECActivityStubImpl.getInstance(), PELRITECExiter.getInstance());
	}

	public SGGameProxyCommon(SGUserManagerInf userManager, SGChargerInf charger, SGActivityStubInf activityStub, SGExiterInf exiter) {
		this.userManager = userManager;
		this.charger = charger;
		this.activityStub = activityStub;
		this.exiter = exiter;
	}

	public void setUserManager(SGUserManagerInf userManager) {
		this.userManager = userManager;
	}

	/**
	 * The charger field is read again when a pending payFixed order returns, so a charger set here
	 * also takes payments whose orders were already requested.
	 */
	public void setCharger(SGChargerInf charger) {
		this.charger = charger;
	}

	public void setActivityStub(SGActivityStubInf activityStub) {
		this.activityStub = activityStub;
	}

	public void setExiter(SGExiterInf exiter) {
		this.exiter = exiter;
	}

	public void setInitCallBack(SGCommonResult callBack) {
		initCallBack = callBack;
	}

	/** the channel's init result, handed to the game's callback */
	public void initCallBack(SGResult ret) {
		// With no callback set, the result is silently discarded.
		if (initCallBack != null) {
			initCallBack.onComplete(ret);
		}
	}

	/** what the game receives on login: the channel's data with platform and game, as JSON */
	public String getLoginSuccString(Bundle data) {
		// Works on a copy so that platform and game are added without changing the caller's
		// bundle.
		Bundle info = new Bundle(data);
		// For the MENGBAO channel the platform is SGVar.partner as it stands. Any other channel is
		// lower-cased with the English locale, so the result does not depend on the device's
		// locale: channel "ABC" becomes "abc".
		info.putString("platform", SGConst.MENGBAO.equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
		info.putString("game", SGVar.productId);
		return SGJson.jsonString(info);
	}

	public void setUid(String uid) {
		// Writes straight into the shared SGVar.meUser, so getUser() and the uid that payFixed
		// sends with its order see the new value.
		SGVar.meUser.setUid(uid);
	}

	@Override
	public void applicationInit(Activity mainActivity) {
		// on the activity, whose context the receiver starts the install prompt with
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Context.RECEIVER_EXPORTED and the overload that takes flags exist only from API 33;
		// older systems use the two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			mainActivity.registerReceiver(DownloadCompleteReceiver.getInstance(), filter, Context.RECEIVER_EXPORTED);
		} else {
			mainActivity.registerReceiver(DownloadCompleteReceiver.getInstance(), filter);
		}
		activityStub.applicationInit(mainActivity);
	}

	@Override
	public void applicationDestroy(Activity mainActivity) {
		activityStub.applicationDestroy(mainActivity);
		// The channel's stub is torn down first. unregisterReceiver throws
		// IllegalArgumentException if applicationInit did not register the receiver on this
		// activity, and then stopPost is not reached.
		mainActivity.unregisterReceiver(DownloadCompleteReceiver.getInstance());
		SGDataCenter.getInstance().stopPost();
	}

	@Override
	public void login(Activity activity, Bundle authData) {
		userManager.login(activity, authData);
	}

	@Override
	public void logout(Activity activity, Bundle authData) {
		userManager.logout(activity, authData);
	}

	public boolean isSupportChangeAccount(Activity activity, Bundle data) {
		// The activity and bundle play no part; the answer comes from the user manager alone.
		return userManager.isSupportChangeAccount();
	}

	public void changeAccount(Activity activity, Bundle data) {
		userManager.changeAccount(activity, data);
	}

	@Override
	public SGUser getUser() {
		// Returns the shared instance itself, so the caller later sees changes made by setUid and
		// the setUserRole methods.
		return SGVar.meUser;
	}

	@Override
	public void setUserListener(Activity activity, SGUserListenerInf listener) {
		userManager.setUserListener(activity, listener);
	}

	/** the role the game plays now: it goes to the channel and into the data centre's reports */
	public void submitExtendData(Activity activity, HashMap<String, String> data) {
		// Every entry is copied into a Bundle for the channel: {"roleId":"12","zoneId":"3"}
		// becomes a Bundle with those two strings.
		Bundle extendData = new Bundle();
		for (String key : data.keySet()) {
			extendData.putString(key, data.get(key));
		}
		SGVar.meUser.updateUserRoleInfo(data.get("roleId"), data.get("roleName"), data.get("roleLevel"));
		// A missing key gives null from the map, so a data map without zoneId or zoneName sets
		// serverId or serverName to null.
		SGVar.serverId = data.get("zoneId");
		SGVar.serverName = data.get("zoneName");
		// The channel is told last, after meUser and SGVar already hold the new role and zone.
		userManager.submitExtendData(activity, extendData);
	}

	@Override
	public void exit(Activity activity, SGExitCallbackInf callback) {
		exiter.exit(activity, callback);
	}

	@Override
	public void showFloatMenu(Activity a) {
		userManager.showFloatMenu(a);
	}

	@Override
	public void hideFloatMenu(Activity a) {
		userManager.hideFloatMenu(a);
	}

	public boolean isHasUserCenter() {
		return userManager.isHasUserCenter();
	}

	@Override
	public boolean userCenter(Activity a) {
		// Opens the user centre, then reports whether the channel has one; the result does not
		// tell whether anything opened.
		userManager.userCenter(a);
		return userManager.isHasUserCenter();
	}

	@Override
	public void checkVersionUpdate(Activity activity, SGUpdateCallBackInf callBack) {
		// Only the global product id, channel and version go to the check; the callback receives
		// SGFrameCore's UpdateInfo.
		SGFrameCore.instance().update(SGVar.productId, SGVar.channel, SGVar.version, callBack);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		activityStub.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * The amount is in yuan; the framework's order is asked for first, and the channel's charger
	 * gets the payment with that order.
	 */
	@Override
	public void payFixed(final Context context, String productId, String productName, int amount, int count,
			String payExt, final SGPayCallBackInf listener) {
		// The param is built before the order is requested, so the same money and payExt go to the
		// server now and to the charger later.
		final SGPayParam param = new SGPayParam(productId, productName, count,
				SGMoneyUtils.createFromRMBYuan(new BigDecimal(amount)), payExt, listener);
		SGFrameCore.instance().getOrder(context, SGVar.meUser.getUid(), SGVar.channel, "", productId,
				param.getMoney().valueOfRMBFen().intValue(), payExt, SGVar.signKey, "", new SGCommonResult() {
			@Override
			public void onComplete(SGResult ret, Bundle info) {
				// On a failed order the listener gets the framework's result and the charger is
				// never called; with a null listener the failure is not reported.
				if (!ret.isOK()) {
					if (listener != null) {
						listener.onPay(ret);
					}
					return;
				}
				// The server's order id and the configured callback URL are set only here; until
				// then both are null in the param.
				param.setOrderId(info.getString("orderId"));
				param.setCallbackUrl(SGConfig.instance().getCallbackURL());
				// Whatever thread getOrder answers on, the charger runs on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						charger.payFixed(context, param);
					}
				});
			}
		});
	}

	@Override
	public void payUnFixed(Context context, String productId, String productName, int amount, int count,
			String payExt, SGPayCallBackInf listener) {
		// No framework order is made here, so the charger gets a param whose orderId and
		// callbackUrl are null, on the caller's thread.
		charger.payUnFixed(context, new SGPayParam(productId, productName, count,
				SGMoneyUtils.createFromRMBYuan(new BigDecimal(amount)), payExt, listener));
	}

	@Override
	public void setUserRoleName(String roleName) {
		SGVar.meUser.setRoleGameName(roleName);
	}

	@Override
	public void setUserRoleId(String roleId) {
		SGVar.meUser.setRoleGameUid(roleId);
	}

	@Override
	public void setUserRoleLevel(String roleLevel) {
		SGVar.meUser.setRoleGameLevel(roleLevel);
	}

	@Override
	public void createRole(Activity act, String roleid, String rolename, String rolelevel, SGRoleOptCallBackInf listener) {
		// The data centre logs the creation before the channel is told; the channel's SGRoleParam
		// carries only the role callback.
		SGDataCenter.getInstance().logRoleCreate(act);
		userManager.roleCreate(act, new SGRoleParam(listener, null));
	}

	@Override
	public void upgradeRole(Activity act, String roleId, String roleName, String roleLevel, String serverId,
			SGRoleOptCallBackInf listener) {
		// The data centre is given the role name and level, then the channel gets the listener
		// wrapped in an SGRoleParam.
		SGDataCenter.getInstance().logRoleUpgrade(act, roleName, roleLevel);
		userManager.roleUpgrade(act, new SGRoleParam(listener, null));
	}

	@Override
	public void reportOptData(Activity act, String dataType, String roleid, String rolename, String rolelevel,
			String serverId, String serverName, SGReportDataBackInf listener) {
		// The listener goes in the report slot and the role callback slot stays null.
		userManager.reportOptData(act, new SGRoleParam(null, listener));
	}

	@Override
	public void onResume(Activity act) {
		activityStub.onResume(act);
	}

	@Override
	public void onPause(Activity act) {
		activityStub.onPause(act);
	}

	@Override
	public void onStop(Activity act) {
		activityStub.onStop(act);
	}

	@Override
	public void onDestroy(Activity act) {
		activityStub.onDestroy(act);
	}

	@Override
	public void onCreate(Activity act) {
		activityStub.onCreate(act);
	}

	@Override
	public void onRestart(Activity act) {
		activityStub.onRestart(act);
	}

	public void onStart(Activity act) {
		activityStub.onStart(act);
	}

	@Override
	public void onNewIntent(Intent intent) {
		activityStub.onNewIntent(intent);
	}
}
