/*
 * Single shared client for the account and payment backend. Each public call builds a fresh
 * Bundle, most of them merged with device, game and session fields from addCommonInfo, and posts
 * it asynchronously through a new PelriTecHttpClient. Replies are parsed into PelriTecDataJson and
 * reported through the caller's CommonResult, which may be null. Session state lives in the static
 * PelriTecConfig.user: login, register, trial and account info refresh it, and logout clears it.
 * Verification-code checks store a vToken there, which the reset and bind calls read.
 * addCommonInfo reads the Context stored by init, so init is expected before requests.
 */
package com.pelritec.sdk.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecDelegate.CommonResult;
import com.pelritec.sdk.PelriTecDelegate.HttpRequestDelegate;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.utils.PelriTecDeviceUtils;
import com.pelritec.sdk.utils.PelriTecLog;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

public class PelriTecCore {

	/**
	 * Creates the single instance lazily on first call; the static field is declared at the end of
	 * the class.
	 */
	public static PelriTecCore instance() {
		if (instance == null)
			instance = new PelriTecCore();
		return instance;
	}

	public void init(Context cxt) {
		// Used later for device ID, MAC address, game version, package name and Wi-Fi SSID.
		context = cxt;
	}

	private static Bundle getBundle() {
		// A new Bundle per request keeps one call's parameters out of another's.
		return new Bundle();
	}

	// util: add all common info to param bundle
	private void addCommonInfo(Bundle b) {
		// Keys put after this method overwrite these, which is how trialAccount replaces deviceId.
		b.putString("src", PelriTecConfig.gameId);
		b.putString("timestamp", PelriTecUtils.timestamp());
		b.putString("adChannelId", PelriTecConfig.advertiseId);

		b.putString("ip", PelriTecDeviceUtils.getIPAddress(true));
		b.putString("deviceId", PelriTecDeviceUtils.getOpenUDID(context));
		b.putString("deviceType", "1");
		b.putString("deviceModel", PelriTecDeviceUtils.getDeviceModel());
		b.putString("macAdress", PelriTecDeviceUtils.getMACAddress(context));
		b.putString("osVersion", PelriTecDeviceUtils.getDeviceVersion());

		b.putString("sdkVersion", "1.5.8");
		b.putString("gameVersion",
				PelriTecUtils.getGameVersion(context));
		b.putString("bundleId", PelriTecUtils.getGamePkgName(context));
		b.putString("wifiSsid", PelriTecDeviceUtils.getWifiSSID(context));

		// Requests made before the user has a token go without one.
		if (!PelriTecUtils.isNullOrEmpty(PelriTecConfig.user.getToken()))
			b.putString("token", PelriTecConfig.user.getToken());
	}

	/**
	 * 获取用户名和密码的限制规则
	 */
	public void userLimit(final CommonResult _delegate) {
		Bundle b = getBundle();
		addCommonInfo(b);
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_REGLIMIT_URL, b,
				new HttpRequestDelegate() {
					@Override
					public void onComplete(PelriTecResponseJson response) {
						PelriTecLog.i(response.bodyString());
						PelriTecDataJson json = new PelriTecDataJson().init(response
								.bodyString());

						// Limits are overwritten only on success; a failed reply leaves the
						// previous rules in place, and the delegate is still told.
						if (json.getResult().isOK()) {
							PelriTecConfig.user.getUserLimit().setNameLimit(
									json.getString("username"));
							PelriTecConfig.user.getUserLimit().setPwdLimit(
									json.getString("password"));
						}

						if (_delegate != null) {
							_delegate.onComplete(json.getResult());
						}
					}
				});
	}

	// apply a user data json to user entity
	public void updateUserEntity(PelriTecDataJson js) {
		PelriTecConfig.user.update(js);
	}

	private Context context = null;

	public HttpRequestDelegate updateUserEntityDelegate(
			final CommonResult _delegate) {
		// Shared callback for account info, trial, register and login. user.update runs on every
		// reply, success or not, before the delegate hears the result.
		return new HttpRequestDelegate() {

			@Override
			public void onComplete(PelriTecResponseJson response) {
				PelriTecDataJson json = new PelriTecDataJson().init(response
						.bodyString());
				updateUserEntity(json);
				if (_delegate != null)
					_delegate.onComplete(json.getResult());
			}
		};
	}

	public HttpRequestDelegate logoutUserEntityDelegate(
			final CommonResult _delegate) {
		return new HttpRequestDelegate() {

			@Override
			public void onComplete(PelriTecResponseJson response) {
				PelriTecDataJson json = new PelriTecDataJson().init(response
						.bodyString());
				// 退出登录，清空用户数据
				PelriTecConfig.user.update(json, true);

				if (_delegate != null)
					_delegate.onComplete(json.getResult());
			}
		};
	}

	public void getAccountInfo(final CommonResult _delegate) {
		Bundle parameters = getBundle();
		addCommonInfo(parameters);
		// Version fields from addVerisonInfo are added on top of the common fields.
		PelriTecUtils.addVerisonInfo(parameters);
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_USERINFO_URL, parameters,
				updateUserEntityDelegate(_delegate));
	}

	public void trialAccount(Context cxt, CommonResult _delegate) {
		trialAccount(cxt, null, _delegate);
	}

	public void trialAccount(Context cxt, String cid, CommonResult _delegate) {
		Bundle parameters = getBundle();
		addCommonInfo(parameters);
		// A non-empty cid replaces the deviceId just set by addCommonInfo. Null or empty keeps the
		// device's own ID, which is what the two-argument overload gets.
		if (!TextUtils.isEmpty(cid)) {
			parameters.putString("deviceId", cid);
		}
		parameters.putString("deviceType", "1");

		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_TRY_URL, parameters,
				updateUserEntityDelegate(_delegate));
	}

	public void setIdentifyCard(String name, String cardId,
			final CommonResult _delegate) {
		Bundle b = getBundle();
		b.putString("cnname", name);
		b.putString("cardnum", cardId);
		addCommonInfo(b);
		new PelriTecHttpClient().postAsync(PelriTecConstant.LY_SETIDENTIFYCARD_URL, b,
				new HttpRequestDelegate() {
					@Override
					public void onComplete(PelriTecResponseJson response) {
						PelriTecDataJson json = new PelriTecDataJson().init(response
								.bodyString());

						if (_delegate != null)
							_delegate.onComplete(json.getResult());
					}
				});
	}

	public void mobileRegist(String mobile, String userPass,
							 final CommonResult _delegate) {
		// Only here is the raw password hashed with md5. The mobile number is sent as the user
		// name, with an empty mobile field.
		registWithPasswordEncrypted(mobile, "", PelriTecUtils.md5(userPass),
				_delegate);
	}

	public void registWithPasswordEncrypted(String userName,
											String mobile, String userPass, final CommonResult _delegate) {
		String ip = PelriTecDeviceUtils.getIPAddress(true);
		// The password must already be hashed; it is sent exactly as given.
		String passMD5 = userPass;
		Bundle parameters = getBundle();
		parameters.putString("uname", userName);
		parameters.putString("password", passMD5);
		parameters.putString("email", "");
		parameters.putString("mobile", mobile);
		parameters.putString("gender", "");
		parameters.putString("regip", ip);
		addCommonInfo(parameters);
		PelriTecUtils.addVerisonInfo(parameters);
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_REGIST_URL, parameters,
				updateUserEntityDelegate(_delegate));
	}

	public void login(String userName, String userPass,
					  CommonResult _delegate) {
		// Hashes the plain password with md5, then sends it through the pre-hashed path.
		loginWithPasswordEncrypted(userName, PelriTecUtils.md5(userPass), _delegate);
	}

	/**
	 * 退出登录
	 */
	public void logout(CommonResult commonResult) {
		Bundle parameters = getBundle();
		addCommonInfo(parameters);
		PelriTecUtils.addVerisonInfo(parameters);
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_LOGOUT_URL, parameters,
				logoutUserEntityDelegate(commonResult));
	}

	public void loginWithPasswordEncrypted(final String userName,
										   final String userPass, final CommonResult _delegate) {
		// No common info is added, so only these four fields are sent. The game id goes under
		// "game" rather than "src".
		Bundle parameters = getBundle();
		parameters.putString("uname", userName);
		parameters.putString("password", userPass);
		parameters.putString("game", PelriTecConfig.gameId);
		parameters.putString("deviceType", "1");
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_LOGIN_URL, parameters,
				updateUserEntityDelegate(_delegate));
	}

	// 验证发送的验证码
	public void verVerCode(Context cxt, String mobile, String code, int type,
						   final CommonResult delegate) {
		// Type 1 sends vtoken and phone to the visitor SMS check. Type 2 sends uname to the
		// auth-code check. Any other type sends nothing and never calls the delegate.
		if (type == 1
				|| type == 2) {
			Bundle parameters = getBundle();
			parameters.putString("smscode", code);
			String url = PelriTecConstant.LY_CHECKAUTHCODE_URL;
			if (type == 1) {
				parameters.putString("vtoken", PelriTecConfig.user.getToken());
				parameters.putString("phone", mobile);
				url = PelriTecConstant.LY_CHECKVISITORSMS_URL;
			} else {
				parameters.putString("uname", mobile);
			}
			addCommonInfo(parameters);
			new PelriTecHttpClient().postAsync(url, parameters,
					new HttpRequestDelegate() {
						@Override
						public void onComplete(PelriTecResponseJson response) {
							PelriTecDataJson json = new PelriTecDataJson().init(response
									.bodyString());
							// This runs on failure too. A failed reply has no data object, so
							// getString returns "" and vToken becomes "".
							PelriTecConfig.user.setvToken(json.getString("token"));
							if (delegate != null)
								delegate.onComplete(json.getResult());
						}
					});
		}

	}

	/**
	 * 发送验证码
	 *
	 * @param cxt
	 * @param mobile
	 * @param type
	 * @param delegate
	 */
	public void sendAuthCode(Context cxt, String mobile, int type,
							 final CommonResult delegate) {
		Bundle parameters = getBundle();
		String url = PelriTecConstant.LY_SENDAUTHCODE_URL;
		// Type 3 sends mobile and uid to the unbind URL, and type 2 sends uname to the
		// reset-password SMS URL. Type 1 sends mobile and uid to the default URL. Other types
		// reach the default URL with common info only.
		if (3 == type) {
			parameters.putString("mobile", mobile);
			parameters.putString("uid", PelriTecConfig.user.getUid());
			url = PelriTecConstant.LY_SENUNBINDCODE_URL;
		} else if (2 == type) {
			parameters.putString("uname", mobile);
			url = PelriTecConstant.LY_SENDRESTPWDSMS_URL;
		} else if (1 == type) {
			parameters.putString("mobile", mobile);
			parameters.putString("uid", PelriTecConfig.user.getUid());
		}
		addCommonInfo(parameters);

		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(url, parameters, new HttpRequestDelegate() {

			@Override
			public void onComplete(PelriTecResponseJson response) {
				PelriTecDataJson json = new PelriTecDataJson().init(response
						.bodyString());
				if (delegate != null)
					delegate.onComplete(json.getResult());
			}
		});
	}

	/**
	 * 忘记密码重设
	 *
	 * @param cxt
	 * @param mobile
	 * @param code
	 * @param newPwd
	 * @param delegate
	 */
	public void forgetResetPwd(Context cxt, String mobile, String code,
							   String newPwd, final CommonResult delegate) {
		Bundle parameters = getBundle();
		parameters.putString("password", PelriTecUtils.md5(newPwd));
		// Depends on the vToken saved by an earlier verVerCode check of type 2; it is "" if that
		// check failed.
		parameters.putString("token", PelriTecConfig.user.getvToken());
		addCommonInfo(parameters);
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_RESETPWDBYCODE_URL, parameters,
				new HttpRequestDelegate() {

					@Override
					public void onComplete(PelriTecResponseJson response) {
						PelriTecDataJson json = new PelriTecDataJson().init(response
								.bodyString());
						// 成功 or 失败
						if (delegate != null)
							delegate.onComplete(json.getResult());
					}
				});
	}

	/**
	 * 注册游客绑定手机号
	 *
	 * @param cxt
	 */
	public void bindPhoneGuest(Context cxt, String uname, String authCode,
							   String pwd, final CommonResult delegate) {
		// A null mobile leaves phone out; any stored vToken is still sent.
		bindPhone(cxt, null, uname, authCode, pwd, delegate);
	}

	/**
	 * 绑定手机号
	 *
	 * @param cxt
	 */
	public void bindPhone(Context cxt, String mobile, String uname,
						  String authCode, String pwd, final CommonResult delegate) {
		Bundle parameters = getBundle();
		// Each optional field is sent only when non-empty; smscode is always sent, even when null.
		if (!PelriTecUtils.isNullOrEmpty(PelriTecConfig.user.getvToken())) {
			parameters.putString("vtoken", PelriTecConfig.user.getvToken());
		}
		if (!PelriTecUtils.isNullOrEmpty(uname)) {
			parameters.putString("uname", uname);
		}
		parameters.putString("smscode", authCode);
		if (!PelriTecUtils.isNullOrEmpty(pwd)) {
			parameters.putString("password", PelriTecUtils.md5(pwd));
		}
		if (!PelriTecUtils.isNullOrEmpty(mobile)) {
			parameters.putString("phone", mobile);
		}
		addCommonInfo(parameters);
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_MOBILEBIND_URL, parameters,
				new HttpRequestDelegate() {
					@Override
					public void onComplete(PelriTecResponseJson response) {
						PelriTecDataJson json = new PelriTecDataJson().init(response
								.bodyString());
						// 成功 or 失败
						if (delegate != null)
							delegate.onComplete(json.getResult());
					}
				});
	}

	/**
	 * 解绑手机号
	 *
	 * @param cxt
	 * @param mobile
	 * @param code
	 * @param delegate
	 */
	public void unBindPhone(Context cxt, String mobile, String code,
							final CommonResult delegate) {
		Bundle parameters = getBundle();
		parameters.putString("mobile", mobile);
		parameters.putString("smscode", code);
		addCommonInfo(parameters);
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_MOBILEUNBIND_URL, parameters,
				new HttpRequestDelegate() {
					@Override
					public void onComplete(PelriTecResponseJson response) {
						PelriTecDataJson json = new PelriTecDataJson().init(response
								.bodyString());
						// 成功 or 失败
						if (delegate != null)
							delegate.onComplete(json.getResult());
					}
				});
	}

	/**
	 * 注册用户绑定手机号
	 *
	 * @param cxt
	 * @param mobile
	 * @param authCode
	 * @param delegate
	 */
	public void bindPhoneSigner(Context cxt, String mobile, String authCode,
								final CommonResult delegate) {
		// Clearing vToken first keeps vtoken out of the bind request. Together with the empty
		// uname and null pwd, only phone and smscode go beyond the common fields.
		PelriTecConfig.user.setvToken("");
		bindPhone(cxt, mobile, "", authCode, null, delegate);
	}

	/**
	 * 密码重设重新设置密码
	 *
	 * @param cxt
	 * @param oldPwd
	 * @param newPwd
	 * @param delegate
	 */
	public void reSetPwd(Context cxt, String oldPwd, String newPwd,
						 final CommonResult delegate) {
		Bundle parameters = getBundle();
		addCommonInfo(parameters);
		// Both passwords are md5-hashed before sending, matching the other password calls.
		parameters.putString("oldpwd", PelriTecUtils.md5(oldPwd));
		parameters.putString("newpwd", PelriTecUtils.md5(newPwd));
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_RESETPWDBYOLD_URL, parameters,
				new HttpRequestDelegate() {

					@Override
					public void onComplete(PelriTecResponseJson response) {
						PelriTecDataJson json = new PelriTecDataJson().init(response
								.bodyString());
						// 成功 or 失败
						if (delegate != null)
							delegate.onComplete(json.getResult());
					}
				});
	}

	// 查询账户信息（余额）
	public void userInfo(final CommonResult delegate) {
		Bundle parameters = getBundle();
		// Put before addCommonInfo, which writes token again whenever the user has one.
		parameters.putString("token", PelriTecConfig.user.getToken());
		parameters.putString("uid", PelriTecConfig.user.getUid());
		addCommonInfo(parameters);
		PelriTecHttpClient http = new PelriTecHttpClient();
		http.postAsync(PelriTecConstant.LY_ACCOUNTINFO_URL, parameters,
				new HttpRequestDelegate() {

					@Override
					public void onComplete(PelriTecResponseJson response) {
						PelriTecLog.i(response.bodyString());
						PelriTecDataJson json = new PelriTecDataJson().init(response
								.bodyString());
						Bundle data = new Bundle();
						// On failure the bundle still holds balance, as "" rather than null.
						data.putString("balance", json.getString("balance"));
						if (delegate != null)
							delegate.onComplete(json.getResult(), data);
					}
				});
	}

	/**
	 * 获得订单号
	 *
	 * @param channel
	 * @param subChannel
	 * @param orderType
	 * @param payInfo
	 * @param _delegate
	 */
	public void getOrder(String channel, String subChannel, String orderType,
						 PelriTecPayInfo payInfo, final CommonResult _delegate) {
		Bundle parameters = getBundle();
		parameters.putString("partner", PelriTecConfig.partner);

		parameters.putString("orderType", orderType);
		parameters.putString("payChannel", channel);
		parameters.putString("channelId", subChannel);

		parameters.putString("ext", payInfo.getCallbackInfo());
		parameters.putString("currency", "11");

		parameters.putString("product", "game_" + PelriTecConfig.gameId);
		parameters.putString("orderId", payInfo.getOrderId());

		// Both amount and quantity take the same money value from payInfo.
		parameters.putInt("amount", payInfo.getMoney());
		parameters.putInt("coinPay", 0); // 是否使用币
		parameters.putInt("quantity", payInfo.getMoney());
		parameters.putString("serverId", PelriTecConfig.serverId);

		parameters.putString("notify", payInfo.getCallbackUrl());
		parameters.putString("return", payInfo.getReturnUrl());

		// The static last order id is refreshed by every successful order below, so each later
		// request sends the previous order's id.
		if (!PelriTecUtils.isNullOrEmpty(PelriTecPayActivity.mLastLyOrderId)) {
			parameters.putString("lyOrderId", PelriTecPayActivity.mLastLyOrderId);
		}
		if (!PelriTecUtils.isNullOrEmpty(payInfo.getGoodsId())) {
			parameters.putString("goodsId", payInfo.getGoodsId());
		}
		parameters.putString("goodsName", payInfo.getGoodsName());
		addCommonInfo(parameters);

		new PelriTecHttpClient().postAsync(PelriTecConstant.LY_GETORDER_URL, parameters,
				new HttpRequestDelegate() {
					@Override
					public void onComplete(PelriTecResponseJson response) {
						PelriTecDataJson json = new PelriTecDataJson().init(response
								.bodyString());
						Bundle info = new Bundle();
						// On failure the info bundle stays empty, but the delegate is still called
						// with the error result.
						if (json.getResult().isOK()) {
							PelriTecPayActivity.mLastLyOrderId = json.getString("orderId");
							info.putString("orderId", json.getString("orderId"));
							info.putString("payParam", json.getString("payParam"));
						}
						if (_delegate != null)
							_delegate.onComplete(json.getResult(), info);
					}
				});
	}

	private static PelriTecCore instance = null;
}
