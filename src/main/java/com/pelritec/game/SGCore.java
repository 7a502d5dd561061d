/*
 * Implements a single shared client for a game account and payment backend. init validates setup
 * and stores the context; each other public method builds a Bundle of form fields, posts it
 * asynchronously with SGHttpClient to a URL from SGConfig, parses the body into SGDataJson and
 * reports the result to the caller's SGCommonResult. Many handlers also write shared state in
 * SGVar, such as the current user, the server id and name, the coin name and the init flags, which
 * later requests read back (for example the user token). Several flows chain calls: trialAccount
 * leads to login and then falls back to registration, checkSign leads to thirdPartyLogin, and bind
 * leads to login.
 */
package com.pelritec.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pelritec.game.config.SGConfig;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGUser;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.utils.SGLog;
import com.pelritec.sdk.net.SGDataJson;
import com.pelritec.sdk.net.SGHttpClient;
import com.pelritec.sdk.net.SGResponseJson;
import com.pelritec.sdk.storage.SGDataCenter;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGJson;
import com.pelritec.sdk.utils.SGUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SGCore {
	/**
	 * The one shared instance, created on the first call to instance() and returned by every later
	 * call.
	 */
	private static SGCore uniqueInstance = null;

	private Context mContext;

	/**
	 * Held for callers through getPayExt and setPayExt; pay takes its own payExt argument and does
	 * not read this field.
	 */
	private String payExt = "";

	/**
	 * Set by a successful initServer from the server response; a missing value or one equal to
	 * zero becomes 1.0.
	 */
	private double moneyToCoinRetio = 1;
	/**
	 * Defaults to 0 and is also set by a successful initServer, where a missing value gives 0.0.
	 */
	private double giftCoinRetio = 0;

	private static final String TAG = "SGCore";
	/**
	 * A request key gets at most five retries, each scheduled 3000 ms after the failed response.
	 */
	private static final int MAX_RETRY_TIME = 5;
	private static final int RETRY_DELAY = 3 * 1000;

	/**
	 * Failure counts for retried requests, keyed by the method name logActive or logCancelOrder.
	 * Each method's count covers all of its calls, and nothing here resets it, so once a key
	 * passes MAX_RETRY_TIME no later failure under that key schedules a retry.
	 */
	private HashMap<String, Integer> reTryMap = new HashMap<String, Integer>();

	private SGCore() {}

	/**
	 * Creates the instance lazily on the first call; later calls return that same object.
	 */
	public static SGCore instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new SGCore();
		}
		return uniqueInstance;
	}

	public Context getContext() {
		return mContext;
	}

	public double getMoneyToCoinRetio() {
		return moneyToCoinRetio;
	}

	public double getGiftCoinRetio() {
		return giftCoinRetio;
	}

	public String getPayExt() {
		return payExt;
	}

	public void setPayExt(String payExt) {
		this.payExt = payExt;
	}

	/**
	 * Checks three things in order: a non-null context, a non-empty SGVar.productId and a
	 * successful SGConfig location update. The first check that fails reports CODE_SDK_NOT_INIT to
	 * the delegate, if one is given, and returns false. On success it sets up static utility info
	 * and the local data center, logs activation, sets SGVar.platformHasInit and returns true
	 * without calling the delegate.
	 */
	public boolean init(Context cxt, SGCommonResult _delegate) {
		boolean _ret = true;

		SGLog.i("#### SANDGLASS SDK Version:", "V1.5.8 @2018-12-27 by sdkdev");
		// The context is stored before any check, so mContext is overwritten even when cxt is
		// null.
		mContext = cxt;

		if (cxt == null) {
			SGLog.i(TAG, "Context " + "should not be null.");
			if (_delegate != null) {
				_delegate.onComplete(new SGResult(SGConst.CODE_SDK_NOT_INIT), new Bundle());
			}
			_ret = false;
		}
		else if (SGUtils.isNullOrEmpty(SGVar.productId)) {
			SGLog.i(TAG, "productId should not be null.");
			if (_delegate != null) {
				_delegate.onComplete(new SGResult(SGConst.CODE_SDK_NOT_INIT), new Bundle());
			}
			_ret = false;

		}
		else if (!SGConfig.instance().updateProductLocation(SGVar.location)) {
			_ret = false;

			if (_delegate != null) {
				// Unlike the two failure branches above, this one passes no Bundle to the
				// delegate.
				_delegate.onComplete(new SGResult(SGConst.CODE_SDK_NOT_INIT));
			}
		}
		else {
			SGUtils.initStaticInfo(cxt);

			//数据保存到本地服务
			SGDataCenter.getInstance().init(cxt, 50,
					10000);

            //激活
            SGDataCenter.getInstance().logActive(cxt);
            _ret = true;
			// SGVar.platformHasInit is set only on this success path.
			SGVar.platformHasInit = true;

		}

		return _ret;
	}

	/**
	 * Adds the device, product and version fields shared by many requests, replacing any keys of
	 * the same name already in the bundle. It reads device data through mContext, which init
	 * stores. The timestamp it adds is later read back by registWithPasswordEncrypted,
	 * trialAccount and fastSign to build their signatures, so it must be called before they
	 * compute sign.
	 */
	private void addCommonInfo(Bundle bundle) {
		bundle.putString("timestamp", SGUtils.timestamp());
		bundle.putString("adChannelId", SGVar.advertiseId);
		bundle.putString("productId", SGVar.productId);
		bundle.putString("ip", SGDeviceUtils.getIPAddress(true));
		bundle.putString("deviceId", SGDeviceUtils.getOpenUDID(mContext));
		bundle.putString("deviceType", "1");
		bundle.putString("deviceModel", SGDeviceUtils.getDeviceModel());
		bundle.putString("macAdress", SGDeviceUtils.getMACAddress(mContext));
		bundle.putString("osVersion", SGDeviceUtils.getDeviceVersion());
		bundle.putString("sdkVersion", "1.5.8");
		bundle.putString("gameVersion", SGUtils.getGameVersion(mContext));
		bundle.putString("bundleId", SGUtils.getGamePkgName());
		bundle.putString("wifiSsid", SGDeviceUtils.getWifiSSID(mContext));
	}

	/**
	 * Posts the common info to the activation URL. When the response is not OK, it raises the
	 * logActive failure count and, while the count is at most MAX_RETRY_TIME, schedules this
	 * method again on a new Timer after RETRY_DELAY. Each retry calls addCommonInfo afresh.
	 * Example: the first failure sets the count to 1 and retries after 3 s; the sixth failure sets
	 * it to 6 and no retry is scheduled.
	 */
	public void logActive(final Context cxt) {
		Bundle _bParams = new Bundle();
		addCommonInfo(_bParams);

		new SGHttpClient().postAsync(SGConfig.logActiveURL , _bParams, new SGHttpRequestDelegate() {
			@Override
			public void onComplete(SGResponseJson response) {
				SGLog.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);

				if (!result.isOK()) {
					int retryTime;

					// A missing or null entry counts as zero earlier failures, so the first
					// failure records 1.
					if (reTryMap.containsKey("logActive") && (reTryMap.get("logActive") != null)) {
						retryTime = reTryMap.get("logActive") + 1;
					}
					else {
						retryTime = 1;
					}

					reTryMap.put("logActive", retryTime);
					
					if (retryTime <= MAX_RETRY_TIME) {
						new Timer().schedule(new TimerTask() {
			                public void run() {
			                	logActive(cxt);
			                }
			            }, RETRY_DELAY); 
					}
				}
			}
		});
	}

	/**
	 * Reports a cancelled order for the current user's token and retries like logActive, but
	 * counts under the key logCancelOrder, so failures for different order ids share one counter.
	 */
	public void logCancelOrder(final String orderId) {
		Bundle _bParams = new Bundle();
		_bParams.putString("kx_token", SGVar.meUser.getToken());
		_bParams.putString("orderId", orderId);
		_bParams.putString("extendInfo", "{}");
		SGUtils.addVerisonInfo(_bParams);

		new SGHttpClient().postAsync(SGConfig.cancelOrderURL , _bParams, new SGHttpRequestDelegate() {
			@Override
			public void onComplete(SGResponseJson response) {
				SGLog.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);

				if (!result.isOK()) {
					int retryTime;

					if (reTryMap.containsKey("logCancelOrder") && (reTryMap.get("logCancelOrder") != null)) {
						retryTime = reTryMap.get("logCancelOrder") + 1;
					}
					else {
						retryTime = 1;
					}

					reTryMap.put("logCancelOrder", retryTime);
					
					if (retryTime <= MAX_RETRY_TIME) {
						new Timer().schedule(new TimerTask() {
			                public void run() {
			                	logCancelOrder(orderId);
			                }
			            }, RETRY_DELAY); 
					}
				}
			}
		});
	}

	private static Bundle getBundle() {
		return new Bundle();
	}

	/**
	 * Copies the parsed response into the shared current user, SGVar.meUser.
	 */
	public void updateUserEntity(SGDataJson result) {
		SGVar.meUser.update(result);
	}

	/**
	 * Builds the response handler shared by login and registration. It parses the body, updates
	 * SGVar.meUser on every response whatever its result code, then passes only the result to the
	 * delegate, if one is given.
	 */
	public SGHttpRequestDelegate updateUserEntityDelegate(final SGCommonResult _delegate) {
		return new SGHttpRequestDelegate() {
			@Override
			public void onComplete(SGResponseJson response) {
				SGLog.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);
				updateUserEntity(result);
				if(_delegate!=null)
					_delegate.onComplete(result.getResult());
			}
		};
	}

	/**
	 * Hashes the plain password with MD5 first, because loginWithPasswordEncrypted sends its
	 * password argument unchanged.
	 */
	public void login(String userName, String userPass, SGCommonResult _delegate) {
		loginWithPasswordEncrypted(userName, SGUtils.md5(userPass), _delegate);
	}

	/**
	 * Sends the username, the already-hashed password and the common info; the response updates
	 * SGVar.meUser through updateUserEntityDelegate.
	 */
	public void loginWithPasswordEncrypted(String userName,
										   String userPass, SGCommonResult _delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("username", userName);
		_bParams.putString("password", userPass);

		addCommonInfo(_bParams);

		new SGHttpClient().postAsync(SGConfig.loginURL, _bParams,
				updateUserEntityDelegate(_delegate));
	}

	//用户注册
	public void regist(String userName, String userPass, SGCommonResult _delegate) {
		// Registers with an empty mobile and hashes the plain password here, so the signature is
		// built from the username.
		registWithPasswordEncrypted(userName, "", SGUtils.md5(userPass), _delegate);
	}

	//用户注册, mobile为注册到的手机号, userPass为已经md5过的密码
	public void registWithPasswordEncrypted(String userName, String mobile, String userPass,
											SGCommonResult _delegate) {

		// The IP is read here for the signature; addCommonInfo reads it again separately for the
		// ip field.
		String ip = SGDeviceUtils.getIPAddress(true);
		String passMD5 = userPass;
		Bundle _bParams = getBundle();
		_bParams.putString("username", userName);
		_bParams.putString("password", passMD5);
		_bParams.putString("email", "");

		_bParams.putString("mobile", mobile);

		_bParams.putString("gender", "");

		addCommonInfo(_bParams);

			// The userChannel field carries the openId and third-party name held on SGVar.meUser,
			// which checkSign sets, serialized as one JSON string.
			Bundle userChannelParam = getBundle();
			userChannelParam.putString("oauthId", SGVar.meUser.getOpenId());
			userChannelParam.putString("oauthName", SGVar.meUser.getThirdPartyUserName());

			String channelParams = SGJson.jsonString(userChannelParam);
			_bParams.putString("userChannel", channelParams);

		// The signature input is the key, then the IP, the literal 1, the username (or the mobile
		// when the username is empty), the hashed password and the timestamp that addCommonInfo
		// already put in the bundle. Its MD5 hex is uppercased with an English locale, so the
		// result does not depend on the device's locale.
		String sign = "";
		if (!SGUtils.isNullOrEmpty(userName)) {
			sign = "YOUR_SIGN_KEY" + ip + "1"  + userName + passMD5 + _bParams.getString("timestamp");
		}else{
			sign = "YOUR_SIGN_KEY" + ip + "1"  + mobile + passMD5 + _bParams.getString("timestamp");
		}

		// md5
		_bParams.putString("sign", SGUtils.md5(sign).toUpperCase(Locale.ENGLISH));

		SGUtils.addVerisonInfo(_bParams);

		new SGHttpClient().postAsync(SGConfig.registURL, _bParams,
				updateUserEntityDelegate(_delegate));
	}

	/**
	 * Registers with an empty username, so the signature branch above uses the mobile number.
	 */
	public void mobileRegist(String mobile, String userPass, SGCommonResult _delegate) {
		registWithPasswordEncrypted("" , mobile, SGUtils.md5(userPass), _delegate);
	}

	/**
	 * Asks the server for generated guest credentials, signing the key, the IP, the literal 1 and
	 * the timestamp. On success it passes the returned username and password, without hashing them
	 * again, to autoRegistLoginWithPasswordEncrypted, which logs in and registers if the user does
	 * not exist. On failure the delegate gets the error result.
	 */
	public void trialAccount(final Context cxt, final SGCommonResult _delegate) {
		Bundle _bParams = getBundle();

		// The udid is only logged; the deviceId field comes from addCommonInfo, which uses
		// mContext rather than cxt.
		String udid = SGDeviceUtils.getOpenUDID(cxt);
		SGLog.i(TAG, "udid:" + udid);

		String ip = SGDeviceUtils.getIPAddress(true);
		addCommonInfo(_bParams);
		String sign = "YOUR_SIGN_KEY" + ip + "1" + _bParams.getString("timestamp");
		// md5
		_bParams.putString("sign", SGUtils.md5(sign).toUpperCase(Locale.ENGLISH));

		new SGHttpClient().postAsync(SGConfig.tryURL,
				_bParams, new SGHttpRequestDelegate() {

					@Override
					public void onComplete(SGResponseJson response) {
						SGLog.i(TAG, response.bodyString());
						SGDataJson result = new SGDataJson().init(response.bodyString(), true);
						if (!result.isOK()) {
							if(_delegate!=null)
								_delegate.onComplete(result.getResult());
						} else {
							String userName = result.getString("username");
							String userPass = result.getString("password");
							SGLog.i(TAG, "username:" + userName);
							SGCore.instance().autoRegistLoginWithPasswordEncrypted(userName, userPass, _delegate);
						}

					}
				});
	}

	/**
	 * Posts an MD5-hashed password with the common info, signed the same way as trialAccount. The
	 * delegate, if given, gets the result and a Bundle with the returned username, whether the
	 * call succeeded or failed.
	 */
	public void fastSign(final Context cxt, String pwd, final SGCommonResult _delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("password", SGUtils.md5(pwd));

		String ip = SGDeviceUtils.getIPAddress(true);
		addCommonInfo(_bParams);
		String sign = "YOUR_SIGN_KEY" + ip + "1" + _bParams.getString("timestamp");
		//Endcode([key + ip + type + timestamp])
		_bParams.putString("sign", SGUtils.md5(sign).toUpperCase(Locale.ENGLISH));

		new SGHttpClient().postAsync(SGConfig.fastSignURL,
				_bParams, new SGHttpRequestDelegate() {

					@Override
					public void onComplete(SGResponseJson response) {
						SGDataJson result = new SGDataJson().init(response.bodyString(), true);
						if(_delegate != null) {
							Bundle userData = new Bundle();
							userData.putString("username", result.getString("username"));
							_delegate.onComplete(result.getResult(), userData);
						}
					}
				});
	}

	//绑定游客账号
	public void bind(final Context context, final String userName, final String userPass,
					 final SGCommonResult _delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("username", userName);
		_bParams.putString("password", SGUtils.md5(userPass));
		_bParams.putString("ip", SGDeviceUtils.getIPAddress(true));
		_bParams.putString("me_sso", SGVar.meUser.getToken());

		SGUtils.addVerisonInfo(_bParams);

		new SGHttpClient().postAsync(SGConfig.bindURL,
				_bParams, new SGHttpRequestDelegate() {

					@Override
					public void onComplete(SGResponseJson response) {
						SGDataJson result = new SGDataJson().init(response.bodyString());

						if(result.isOK()) {
							SGCore.instance().login(userName, userPass, _delegate);
						}
						else {
							if(_delegate != null) {
								_delegate.onComplete(result.getResult());
							}
						}
					}
				});
	}



	/**
	 * Tries to log in first. When the result code is PT_USER_NOT_EXITS, it registers with the same
	 * hashed credentials and the delegate gets the registration result. Otherwise the delegate
	 * gets the login result and its bundle, with the hashed password added under password.
	 */
	public void autoRegistLoginWithPasswordEncrypted(final String userName, final String userPass,
													 final SGCommonResult _delegate) {
		loginWithPasswordEncrypted(userName, userPass, new SGCommonResult() {

			public void onComplete(SGResult ret, Bundle bundle) {
				bundle.putString("password", userPass);
				if (ret.getCode() == SGConst.PT_USER_NOT_EXITS) {
					SGCore.instance().registWithPasswordEncrypted(userName,"", userPass,
							_delegate);
				} else {
					if (_delegate != null) {
						_delegate.onComplete(ret, bundle);
					}
				}
			}
		});
	}

	/**
	 * Hashes the plain password once here, so the login attempt and the fallback registration both
	 * send the same hash.
	 */
	public void autoRegistLogin(String userName, String userPass,
								SGCommonResult _delegate) {
		autoRegistLoginWithPasswordEncrypted(userName, SGUtils.md5(userPass),
				_delegate);
	}

	/**
	 * Stores the server id in SGVar before the request is sent. On an OK response it sets
	 * serverHasInit, the product and server names, the coin name and both coin ratios; on failure
	 * it only clears serverHasInit and leaves the other fields as they were. The delegate is
	 * called in both cases, after the state has been updated.
	 */
	public void initServer(Context cxt, String serverId, final SGCommonResult _delegate) {
		SGVar.serverId = serverId;
		Bundle _bParams = getBundle();
		_bParams.putString("serverId", SGVar.serverId);
		_bParams.putString("me_sso", SGVar.meUser.getToken());

		addCommonInfo(_bParams);

		new SGHttpClient().postAsync(SGConfig.initServerURL, _bParams,
				new SGHttpRequestDelegate() {
					@Override
					public void onComplete(SGResponseJson response) {
						SGLog.i(TAG, response.bodyString());
						SGDataJson result = new SGDataJson().init(response.bodyString(), true);

						if (result.isOK()) {
							SGVar.serverHasInit = true;
							SGVar.productName = result.getString("productName");
							SGVar.serverName = result.getString("serverName");
							// Defaults to GameCoin when the key is missing; an empty value falls
							// through to the second default just below.
							SGVar.coinName = result.getString("coinName", "GameCoin");
							if (SGUtils.isNullOrEmpty(SGVar.coinName)) {
								SGVar.coinName = "游戏币";
							}
							// Defaults to 1.0 when the key is missing, and a value equal to zero
							// under floatEqual is also forced to 1.0. Example: a server ratio of 0
							// gives 1.0, while 10 stays 10.
							moneyToCoinRetio = result.getDouble("moneyToCoinRetio", 1.0);
							if (SGUtils.floatEqual((float) moneyToCoinRetio, 0.0f)) {
								moneyToCoinRetio = 1.0;
							}
							giftCoinRetio = result.getDouble("giftCoinRetio", 0.0);
						} else {
							SGVar.serverHasInit = false;
						}


						if (_delegate != null) {
							_delegate.onComplete(result.getResult());
						}
					}
				});
	}

	public void thirdPartyLogin(String thirdPartyId,
								String thirdPartyName,
								SGCommonResult _delegate) {
		//username = 第三方id@第三方名称
		String userName = thirdPartyId + "@" + thirdPartyName;
		//password 与 username 相同
		String userPass = userName;
		// For example, id abc with name xyz gives abc@xyz as both username and password;
		// autoRegistLogin then hashes the password and registers the account if it does not exist.
		autoRegistLogin(userName, userPass, _delegate);
	}

	/**
	 * Sends the channel's sign to the OAuth token URL, adding the IS_DEBUG flag when
	 * SGVar.enableDebug is set. On success it stores the returned oauthId, and oauthName when it
	 * is non-empty, on SGVar.meUser, then logs in through thirdPartyLogin with oauthId and
	 * channelName. If that leads to registration, these values fill the userChannel field. On
	 * failure the delegate gets only the result.
	 */
	public void checkSign(String channelId, String sign, final String channelName, final SGCommonResult _delegate) {
		Bundle _bParams = getBundle();

		_bParams.putString("channelId", channelId);
		_bParams.putString("channelParam", sign);
		_bParams.putString("productId", SGVar.productId);

		if (SGVar.enableDebug) {
			_bParams.putInt(SGConst.IS_DEBUG, 1);
		}

		SGUtils.addVerisonInfo(_bParams);

		new SGHttpClient().postAsync(SGConfig.oauthTokenURL, _bParams,
				new SGHttpRequestDelegate() {

					@Override
					public void onComplete(SGResponseJson response) {
						SGDataJson result = new SGDataJson().init(response.bodyString(), true);
						if(!result.isOK()) {
							if(_delegate!=null)
								_delegate.onComplete(result.getResult());
						}
						else {
							final String openid = result.getString("oauthId");
							//向sdk主类中注入第三方用户的openid
							SGVar.meUser.setOpenId(openid);
							//第三方用户名
							String oauthName = result.getString("oauthName");
							if (null != oauthName && !oauthName.equals("")) {
								SGVar.meUser.setThirdPartyUserName(oauthName);
							}

							SGCore.instance().thirdPartyLogin(openid, channelName, new SGCommonResult() {
								@Override
								public void onComplete(SGResult ret, Bundle info) {
									if (ret.isOK()) {
										// The openId is set on SGVar.meUser again only when the
										// login succeeded.
										SGVar.meUser.setOpenId(openid);
									}
									if (_delegate != null)
										_delegate.onComplete(ret, info);
								}
							});
						}
					}
				});
	}

	/**
	 * With an empty channel id it returns getInviter's result unchanged. Otherwise it keeps only
	 * the inviters whose channelId matches, ignoring case. When the result is not OK, the delegate
	 * gets an empty Bundle.
	 */
	@SuppressLint("NewApi")
	public void getInviterByChannelId (final String channelId, final SGCommonResult delegate){
		if (SGUtils.isNullOrEmpty(channelId)) {
			getInviter(delegate);
		} else {
			getInviter(new SGCommonResult() {
				@Override
				public void onComplete(SGResult ret, Bundle bundle) {
					Bundle retBundle = new Bundle();
					if (ret.isOK()) {
						JSONArray inviters = SGJson.parseAsArray(bundle.getString("friend_inviters"));

						JSONArray invitersFilter = new JSONArray();
						// The loop runs from the last index down, so the kept inviters come out in
						// the reverse of the server's order.
						for (int i = inviters.length() - 1; i >= 0; i--) {
							JSONObject info = SGJson.getAsObject(inviters, i);
							if (info != null) {
								String inviterChannelId = SGJson.queryAsString(info, "channelId");
								if (channelId.equalsIgnoreCase(inviterChannelId)) {
									invitersFilter.put(info);
								}
							}
						}

						retBundle.putString("friend_inviters", invitersFilter.toString());
					}

					if(delegate != null){
						delegate.onComplete(ret, retBundle);
					}
				}
			});
		}
	}

	/**
	 * Fetches the current user's invites. On success, the userInvites array, if present, is put
	 * into the Bundle as a JSON string under friend_inviters. The delegate gets a Bundle either
	 * way, and it is empty when the call failed or no array came back.
	 */
	public void getInviter(final SGCommonResult delegate){
		Bundle parameter = new Bundle();
		parameter.putString("productId", SGVar.productId);
		parameter.putString("me_sso", SGVar.meUser.getToken());
		new SGHttpClient().postAsync(SGConfig.getInviterUrl, parameter,
				new SGHttpRequestDelegate() {
					public void onComplete(SGResponseJson response) {
						SGLog.i("CORE", "response:" + response.bodyString());
						SGDataJson result = new SGDataJson().init(response.bodyString(), true);
						Bundle bundle = new Bundle();
						if (result.isOK()) {
							JSONArray inviters = SGJson.queryAsArray(result.infoJO(), "userInvites");
							if (null != inviters) {
								bundle.putString("friend_inviters", inviters.toString());
							}
						}

						if (null != delegate) {
							delegate.onComplete(result.getResult(), bundle);
						}

					};
				});
	}

	/**
	 * Sends each id as an indexed form key, invitedChannelUids[0], invitedChannelUids[1] and so
	 * on; a null or empty list sends no ids. The delegate gets only the result.
	 */
	public void inivteFriend(String channelId, ArrayList<String> ids, final SGCommonResult delegate){
		Bundle parameter = new Bundle();
		parameter.putString("channelId", channelId);
		parameter.putString("productId", SGVar.productId);
		parameter.putString("me_sso", SGVar.meUser.getToken());

		if (ids != null && ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				parameter.putString("invitedChannelUids[" + i + "]", ids.get(i));
			}
		}
		new SGHttpClient().postAsync(SGConfig.inviteFriendUrl, parameter,
				new SGHttpRequestDelegate() {
					public void onComplete(
							SGResponseJson response) {
						SGLog.i("CORE","response:" + response.bodyString());
						SGDataJson result = new SGDataJson().init(response.bodyString(),
								true);
						if (null != delegate) {
							delegate.onComplete(result.getResult());
						}
					};
				});
	}

	/**
	 * Serializes the given channel parameters into a single JSON string under channelParam; the
	 * delegate gets only the result.
	 */
	public void otherBind (String channelId, Bundle channelParameter, final SGCommonResult delegate){
		Bundle parameter = new Bundle();
		parameter.putString("channelId", channelId);
		parameter.putString("productId", SGVar.productId);
		parameter.putString("me_sso", SGVar.meUser.getToken());
		parameter.putString("channelParam", SGJson.jsonString(channelParameter));
		new SGHttpClient().postAsync(SGConfig.otherBindUrl, parameter,
				new SGHttpRequestDelegate() {
					public void onComplete(
							SGResponseJson response) {
						SGLog.i("CORE","response:" + response.bodyString());
						SGDataJson result = new SGDataJson().init(response.bodyString(),
								true);
						if (null != delegate) {
							delegate.onComplete(result.getResult());
						}
					};
				});
	}

	/**
	 * Reports a completed channel payment for an order. All entries of channelBundle are merged in
	 * after channelId and orderId, so keys with the same names in channelBundle replace those two
	 * values.
	 */
	public void rechargeSubmit(String channelId, String orderId, Bundle channelBundle, final SGCommonResult _delegate) {
		SGLog.i("PAYPAL ORDERID rechargeSubmit", orderId);
		Bundle _bParams = getBundle();

		_bParams.putString("channelId", channelId);
		_bParams.putString("orderId", orderId);
		_bParams.putAll(channelBundle);
		SGUtils.addVerisonInfo(_bParams);

		SGLog.i(TAG, "rechargeSubmit");
		new SGHttpClient().postAsync(SGConfig.rechargeURL, _bParams,
				new SGHttpRequestDelegate() {

					public void onComplete(SGResponseJson response) {
						SGLog.i(TAG, response.bodyString());
						SGDataJson result = new SGDataJson().init(response.bodyString());
						if(result.isOK()) {
						}
						if (_delegate != null) {
							Bundle info = new Bundle();
							// deleteOrder is true only when the server returns 1; a missing value
							// defaults to 0, which gives false.
							info.putBoolean("deleteOrder", Integer.parseInt(result.getString("deleteOrder", "0")) == 1);
							_delegate.onComplete(result.getResult(), info);
						}
					}
				});
	}

	public SGUser getLastAccountUserEntity(Context cxt) {
		return null;
	}

	public SGUser getLastAnyUserEntity(Context cxt) {
		return null;
	}

	public int getCachedUserEntityCount(Context cxt) {
		return 0;
	}

	/**
	 * Builds the payment request from explicit fields instead of addCommonInfo, using the current
	 * token and SGVar.serverId from initServer. When the result is OK or PT_LESS_AMOUNT and the
	 * server returns an amount, that amount goes to the delegate in a Bundle; in every other case
	 * the delegate gets only the result.
	 */
	public void pay(Context cxt,String amount,String payExt,final SGCommonResult delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("me_sso", SGVar.meUser.getToken());
		_bParams.putString("productId", SGVar.productId);
		_bParams.putString("serverId", SGVar.serverId);
		_bParams.putString("amount", amount);
		_bParams.putString("payExt", payExt);
		_bParams.putString("gameVersion", SGUtils.getGameVersion(null));
		_bParams.putString("sdkVersion", "1.5.8");
		_bParams.putString("deviceType", "1");
		_bParams.putString("deviceId", SGDeviceUtils.getOpenUDID(null));
		_bParams.putString("deviceModel", SGUtils.getDeviceModel());
		_bParams.putString("os_version", SGUtils.getOSVersion());
		_bParams.putString("adChannelId", SGVar.advertiseId);
		new SGHttpClient().postAsync(SGConfig.payUrl,
				_bParams, new SGHttpRequestDelegate() {

					public void onComplete(SGResponseJson response) {
						SGLog.i(TAG, response.bodyString());
						SGDataJson result = new SGDataJson().init(response.bodyString(), true);
						if (null != delegate) {
							if(result.isOK() || SGConst.PT_LESS_AMOUNT == result.getCode()) {
								if(SGUtils.isNullOrEmpty(result.getString("amount"))) {
									delegate.onComplete(result.getResult());
								}else {
									Bundle bOriginCurrency = new Bundle();
									bOriginCurrency.putString("amount", result.getString("amount"));
									delegate.onComplete(result.getResult(), bOriginCurrency);
								}

							}
							else {
								delegate.onComplete(result.getResult());
							}
						}

					}
				});

	}

	/**
	 * Calls bindPhoneGuest with no password, so no password field is sent.
	 */
	public void bindPhone(Context cxt, String mobile, int authCode, final SGCommonResult delegate) {
		bindPhoneGuest(cxt, mobile, authCode, null, delegate);
	}

	/**
	 * Binds a mobile number to the current token using the auth code; a non-empty pwd is
	 * MD5-hashed and sent as password.
	 */
	public void bindPhoneGuest(Context cxt, String mobile, int authCode, String pwd, final SGCommonResult delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("me_sso", SGVar.meUser.getToken());
		_bParams.putString("mobile", mobile);
		_bParams.putInt("authCode", authCode);
		if (!SGUtils.isNullOrEmpty(pwd)) {
			_bParams.putString("password", SGUtils.md5(pwd));
		}
		new SGHttpClient().postAsync(SGConfig.mobileBindUrl,
				_bParams, new SGHttpRequestDelegate() {

					public void onComplete(SGResponseJson response) {
						SGLog.i(TAG, response.bodyString());
						SGDataJson result = new SGDataJson().init(response.bodyString(), true);
						Log.i(TAG, response.bodyString());
						if (null != delegate) {
							delegate.onComplete(result.getResult());
						}
					}
				});

	}

	/**
	 * Only type 1 sends the session token. The signature joins the key, the mobile number, the
	 * literal 1 and the same timestamp that goes into the bundle, so both come from one timestamp
	 * call.
	 */
	public void sendAuthCode(Context cxt, String mobile, int type, final SGCommonResult delegate) {
		Bundle _bParams = getBundle();
		if (1 == type) {
			_bParams.putString("me_sso", SGVar.meUser.getToken());
		}
		_bParams.putString("mobile", mobile);
		String timestamp = SGUtils.timestamp();
		_bParams.putInt("authType", type);
		_bParams.putString("timestamp", timestamp);
		String sign = "YOUR_SIGN_KEY" +mobile+"1"+timestamp;
		// md5
		_bParams.putString("sign", SGUtils.md5(sign).toUpperCase(Locale.ENGLISH));
		_bParams.putString("productId", SGVar.productId);
		_bParams.putString("gameVersion", SGUtils.getGameVersion(null));
		_bParams.putString("sdkVersion", "1.5.8");
		_bParams.putString("deviceType", "1");
		_bParams.putString("deviceId", SGDeviceUtils.getOpenUDID(null));
		_bParams.putString("deviceModel", SGUtils.getDeviceModel());
		new SGHttpClient().postAsync(SGConfig.sendAuthCodeUrl, _bParams, new SGHttpRequestDelegate() {
			@Override
			public void onComplete(SGResponseJson response) {
				Log.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);
				if (null != delegate) {
					delegate.onComplete(result.getResult());
				}
			}
		});
	}

	/**
	 * Changes the password of the session user; both the old and the new password are MD5-hashed
	 * before they are sent.
	 */
	public void reSetPwd(Context cxt, String oldPwd, String newPwd, final SGCommonResult delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("me_sso", SGVar.meUser.getToken());
		_bParams.putString("password", SGUtils.md5(oldPwd));
		_bParams.putString("newPassword", SGUtils.md5(newPwd));
		new SGHttpClient().postAsync(SGConfig.resetPwdByOldUrl, _bParams, new SGHttpRequestDelegate() {
			public void onComplete(SGResponseJson response) {
				SGLog.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);
				Log.i(TAG, response.bodyString());
				if (null != delegate) {
					delegate.onComplete(result.getResult());
				}
			}

		});
	}

	/**
	 * Signs the key, mobile, code, type, the literal 1 and the timestamp; the int type is appended
	 * as its decimal digits, so type 2 adds the character 2. The delegate gets only the result.
	 */
	public void verVerCode(Context cxt, String mobile, String code, int type, final SGCommonResult delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("mobile", mobile);
		String timestamp = SGUtils.timestamp();
		_bParams.putInt("authType", type);
		_bParams.putString("timestamp", timestamp);
		String sign = "YOUR_SIGN_KEY" + mobile + code+type+"1"+ timestamp;
		// md5
		_bParams.putString("sign", SGUtils.md5(sign).toUpperCase(Locale.ENGLISH));
		_bParams.putString("authCode", code);
		_bParams.putInt("authType", type);
		_bParams.putString("productId", SGVar.productId);
		_bParams.putString("gameVersion", SGUtils.getGameVersion(null));
		_bParams.putString("sdkVersion", "1.5.8");
		_bParams.putString("deviceType", "1");
		_bParams.putString("deviceId", SGDeviceUtils.getOpenUDID(null));
		_bParams.putString("deviceModel", SGUtils.getDeviceModel());
		new SGHttpClient().postAsync(SGConfig.checkAuthCodeUrl, _bParams, new SGHttpRequestDelegate() {
			@Override
			public void onComplete(SGResponseJson response) {
				Log.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);
				if (null != delegate) {
					delegate.onComplete(result.getResult());
				}
			}
		});
	}

	/**
	 * Resets the password using the mobile number and auth code without a session token; the new
	 * password is MD5-hashed.
	 */
	public void forgetResetPwd(Context cxt, String mobile, String code, String newPwd,
							   final SGCommonResult delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("mobile", mobile);
		_bParams.putString("authCode", code);
		_bParams.putString("newPassword", SGUtils.md5(newPwd));
		new SGHttpClient().postAsync(SGConfig.resetpwdbyCodeUrl, _bParams, new SGHttpRequestDelegate() {
			public void onComplete(SGResponseJson response) {
				SGLog.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);
				SGLog.i(TAG, response.bodyString());
				if (null != delegate) {
					delegate.onComplete(result.getResult());
				}
			}
		});
	}

	/**
	 * Signs with a separate order key joined to the orderId and timestamp. On success the delegate
	 * gets status and errorMessage in a Bundle; otherwise it gets only the result.
	 */
	public void askOrderInfo(String orderId, final SGCommonResult delegate) {
		Bundle _bParams = getBundle();
		String timestamp = SGUtils.timestamp();
		_bParams.putString("orderId", orderId);
		_bParams.putString("timestamp", timestamp);
		String sign = "YOUR_ORDER_SIGN_KEY" + orderId + timestamp;
		// md5
		_bParams.putString("sign", SGUtils.md5(sign).toUpperCase(Locale.ENGLISH));
		new SGHttpClient().postAsync(SGConfig.orderInfoUrl, _bParams, new SGHttpRequestDelegate() {
			public void onComplete(SGResponseJson response) {
				SGLog.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);
				SGLog.i(TAG, response.bodyString());
				if (null != delegate) {
					if(result.isOK()) {
						Bundle bundle = new Bundle();
						bundle.putString("status", result.getString("status"));
						bundle.putString("errorMessage", result.getString("errorMessage"));
						delegate.onComplete(result.getResult(), bundle);
					}
					else {
						delegate.onComplete(result.getResult());
					}
				}
			}
		});
	}

	/**
	 * Queries the current user with the session token and copies amount from the response into the
	 * Bundle whether or not the call succeeded, then passes the result and that Bundle to the
	 * delegate.
	 */
	public void userInfo(final SGCommonResult delegate) {
		Bundle _bParams = getBundle();
		_bParams.putString("me_sso", SGVar.meUser.getToken());
		new SGHttpClient().postAsync(SGConfig.userInfoUrl, _bParams, new SGHttpRequestDelegate() {
			public void onComplete(SGResponseJson response) {
				SGLog.i(TAG, response.bodyString());
				SGDataJson result = new SGDataJson().init(response.bodyString(), true);
				SGLog.i(TAG, response.bodyString());
				Bundle bundle = new Bundle();
				bundle.putString("amount", result.getString("amount"));
				if (null != delegate) {
					delegate.onComplete(result.getResult(), bundle);
				}
			}
		});
	}
}
