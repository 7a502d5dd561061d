/*
 * Sets up the SDK from a game's config. It loads per-product properties from the APK's META-INF
 * or, failing that, from assets, then copies config and properties into the static SGVar fields.
 * It then initializes SGCore and posts an asynchronous request whose reply is saved to shared
 * preferences. Finally it looks up channel implementations by reflection from the channel name and
 * installs them through the setters inherited from SGGameProxyCommon. Channel code that reads
 * SGVar depends on initWithConfig having run first, since those fields are filled here.
 */
package com.pelritec.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.pelritec.game.config.SGConfig;
import com.pelritec.game.interf.SGActivityStubInf;
import com.pelritec.game.interf.SGChargerInf;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExiterInf;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.utils.SGWriteLogService;
import com.pelritec.sdk.net.SGHttpClient;
import com.pelritec.sdk.net.SGResponseJson;
import com.pelritec.sdk.utils.SGUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏sdk管理类
 * <pre>
 *     1)调用sdk的门面,整个sdk的入口
 *     2)sdk全局性配置的注入
 *     3)sdk数据的管理
 *     4)sdk使用者们的调用入口
 * </pre>
 */
public class SGGameProxy extends SGGameProxyCommon{
	/**
	 * Package prefix for the reflective class lookup; it ends in a dot so the channel class name
	 * follows directly.
	 */
	private static final String PG_NAME = "com.pelritec.game.";
	/**
	 * Assigned only by instance(), so callers of instance() share one proxy.
	 */
	private static SGGameProxy uniqueInstance = null;
	/**
	 * Set by initgetLoginMsg to the "userinfo" preferences; the editor is kept so the asynchronous
	 * reply can store its value later.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**单例获取*/
	public static SGGameProxy instance(){
		if(uniqueInstance == null){
			uniqueInstance = new SGGameProxy();
		}
		return uniqueInstance;
	}
	private SGGameProxy(){
		super();
	}
	/**
	 * Lets a proxy start with ready-made implementations; initWithConfig may still replace any of
	 * them with reflectively found ones.
	 */
	private SGGameProxy(SGUserManagerInf userManager, SGChargerInf charger, SGActivityStubInf activityStub, SGExiterInf exiter){
		super(userManager, charger, activityStub, exiter);
	}

	/**注入游戏配置参数*/
	public void initWithConfig(Context cxt, SGGameConfig config, SGCommonResult sgCallBack){
		// Must come first, because the properties decide SGVar.channel, version and partner used
		// below.
		loadAssetProperties(cxt, config.getProductId());
		// PELRITECWrapper later reports SDK init results through initCallBack on this proxy.
		setInitCallBack(sgCallBack);
		
		// config
		SGVar.gameConfig = config;
		SGVar.location = config.getLocation();
		SGVar.productId = config.getProductId();
		SGVar.signKey = config.getSignKey();
		SGVar.orientation = config.getOrientation();
		SGVar.enableDebug = config.isDebugState();
		SGVar.dataAnaChannel = config.getChannelAnaDataKey();
		SGVar.snsChannelParameter = config.getChannelParameter();
		SGVar.isSupportLogout = config.isSupportLogout();
		SGUtils.enableDebug(SGVar.enableDebug);

		// With properties present, channel defaults to "pelritec" and version and partner to empty.
		// Without them, partner is left unchanged and the hardcoded version and channel apply.
		if (mProperties != null) {
			// Ad ids are overwritten only by non-empty values, so an empty property keeps any
			// earlier SGVar value.
			if (!(SGUtils.isNullOrEmpty(mProperties.getProperty("adChannelId")))) {
				SGVar.advertiseId = mProperties.getProperty("adChannelId");
			}
			if (!(SGUtils.isNullOrEmpty(mProperties.getProperty("adChannelChildId")))) {
				SGVar.adChannelChildId = mProperties.getProperty("adChannelChildId");
			}
			SGVar.version = mProperties.getProperty("version", "");
			SGVar.channel = mProperties.getProperty("channel", "pelritec");
			SGVar.partner = mProperties.getProperty("partner", "");
		} else {
			SGVar.version = "1.5.8";
			SGVar.channel = "pelritec";
		}

		// core
		SGCore.instance().init(cxt.getApplicationContext(), null);

		// login message
		initgetLoginMsg();

		// Each stays null unless the channel branch sets it, and the matching setter below is then
		// skipped.
		Class<?> applicationStubClass = null;
		Class<?> chargerClass = null;
		Class<?> userManagerClass = null;
		Class<?> exiterClass = null;
		
		SGWriteLogService.getInstance().writeLog("1、initWithConfig------debug:" + SGVar.enableDebug + "----location:" + SGVar.location);
		// Only a channel other than "pelritec" triggers reflective lookup; "pelritec" and empty
		// channels keep whatever implementations the constructor set.
		if(!SGUtils.isNullOrEmpty(SGVar.channel) && !"pelritec".equals(SGVar.channel)){
			// Class names are built as prefix + upper-cased channel + suffix, e.g. channel "abc"
			// gives com.pelritec.game.ABCCharger. Locale.ENGLISH keeps the upper-casing
			// locale-independent.
			String tmpName = SGVar.channel.toUpperCase(Locale.ENGLISH);
			
			applicationStubClass = SGUtils.classFrom(PG_NAME + tmpName + "ActivityStubImpl");
			chargerClass = SGUtils.classFrom(PG_NAME + tmpName + "Charger");
			userManagerClass = SGUtils.classFrom(PG_NAME + tmpName + "UserManagerImpl");
			exiterClass = SGUtils.classFrom(PG_NAME + tmpName + "Exiter");
		}	
		
		// channel implementations
		try{
			if(applicationStubClass != null){
				// newInstance needs an accessible no-arg constructor; a failure here is caught
				// below and also skips every setter after it.
				SGActivityStubInf _sub = (SGActivityStubInf) applicationStubClass.newInstance();
				this.setActivityStub(_sub);
			}
			if(chargerClass != null){
				SGChargerInf _charger = (SGChargerInf) chargerClass.newInstance();
				this.setCharger(_charger);
			}
			if(userManagerClass != null){
				SGUserManagerInf _userManager = (SGUserManagerInf) userManagerClass.newInstance();
				this.setUserManager(_userManager);
			}
			if(exiterClass != null){
				SGExiterInf _exiter = (SGExiterInf) exiterClass.newInstance();
				this.setExiter(_exiter);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Partner comes from properties here, or keeps its earlier value when none were loaded.
		if("juwanwifi".equals(SGVar.partner)) {
			// 为渠道提供广告id
			writeConfig(cxt, SGVar.advertiseId, SGVar.adChannelChildId);
		}
	}
	/**
	 * Posts game, platform and a millisecond timestamp with an MD5 signature over them plus a
	 * fixed suffix. On an OK reply, loginMsg is stored as "loginmsg" in the "userinfo"
	 * preferences.
	 */
	private void initgetLoginMsg(){
		try {
			sp= SGCore.instance().getContext().getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			editor = sp.edit();
			String game=SGVar.productId;
			String platform = "";
			// The "mengbao" channel reports the partner as platform; other channels send the
			// lower-cased channel, e.g. "PelriTec" becomes "pelritec".
			if ("mengbao".equals(SGVar.channel)){
				platform = SGVar.partner;
			}else {
				platform = SGVar.channel.toLowerCase(Locale.ENGLISH);
			}
			String rt= String.valueOf(System.currentTimeMillis());
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("game",game);
			jsonObject.put("platform",platform);
			jsonObject.put("rt",rt);
			// Field order in the signed string matters, since reordering changes the digest.
			jsonObject.put("sign",SGUtils.md5("game="+ game+"&platform="+platform+"&rt="+rt+"YOUR_SIGN_SALT"));
			String data=jsonObject.toString();
			Bundle bundle=new Bundle();
			bundle.putString("data",data);
			new SGHttpClient().postAsync(SGConfig.getLoginMsg,bundle,new SGHttpRequestDelegate() {
				@Override
				public void onComplete(SGResponseJson response) {
					// Runs later on the HTTP client's callback and writes through the editor field
					// captured when the request was made.
					SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
					if (dataJson.isOK()) {
						String loginmsg = dataJson.getString("loginMsg");
						editor.putString("loginmsg",loginmsg);
						editor.apply();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null when neither source could be read; initWithConfig then uses its hardcoded version and
	 * channel.
	 */
	public Properties mProperties;
	/**
	 * META-INF inside the APK takes precedence; the asset "pelritec_<productId>.properties" is read
	 * only when that yields nothing.
	 */
	private void loadAssetProperties(Context cxt, String productId){
		loadMetaInf(cxt, productId);
		if(mProperties == null){
			mProperties = new Properties();
			try {
				InputStream in = cxt.getAssets().open("pelritec_" + productId + ".properties");
				try {
					mProperties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// Reset to null so a missing asset counts as no properties; an empty set would
				// instead give version "" rather than "1.5.8".
				mProperties = null;
				e.printStackTrace();
			}
		}
	}
	
	public Properties mAssetProperties;
	/**
	 * Opens the installed APK at appInfo.sourceDir as a zip and loads the first entry whose name
	 * starts with metaName. It is a prefix match, so "META-INF/pelritec_42.properties.bak" would
	 * also match for product 42. If no entry matches, mProperties is left unchanged.
	 */
	private void loadMetaInf(Context cxt, String productId) {
		String metaName = "META-INF/pelritec_" + productId + ".properties";
		ZipFile zipFile = null;
		try {
			ApplicationInfo appInfo = cxt.getPackageManager().getApplicationInfo(cxt.getPackageName(), 0);
			zipFile = new ZipFile(appInfo.sourceDir);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				String name = zipEntry.getName();

				if (name.startsWith(metaName)) {
					mProperties = new Properties();
					mProperties.load(zipFile.getInputStream(zipEntry));

					break;
				}
			}
		} catch (Exception e) {
			// Any failure, including a read error mid-load, discards partial properties so the
			// asset fallback runs.
			mProperties = null;
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes to the "juwanwifi.config" preferences in multi-process mode; commit writes
	 * synchronously, so the values are stored before initWithConfig returns.
	 */
	private void writeConfig(Context context, String adId, String adChildId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("juwanwifi.config",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("channelId", adId);
		editor.putString("channelChildId", adChildId);
		editor.commit();
	}
}
