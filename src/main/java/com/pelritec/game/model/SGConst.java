/*
 * Shared constants for the SDK. They hold result codes and the JSON and HTTP parameter key names
 * used when building requests and parsing responses. They also hold orientation values, payment
 * field names and SDK identity strings. Classes such as SGResult, SGUser and SGConfig read these
 * keys so that client and server agree on field names. Changing a string value here changes the
 * wire format everywhere it is used.
 */
package com.pelritec.game.model;

public class SGConst {
	//SDK 版本号
	public final static String	SDK_VERSIOND		= "1.5.8";
	public final static String	SDK_AUTHOR			= "sdkteam";
	public final static String	SDK_DATE			= "2018-12-27";
	// 全局sdk配置文件名称
	public final static String	SDK_INFO_FILE_NAME	= "pelritec_info_file.properties";
	/**
	 * Built at class initialization from the version, date and author constants, in the form "V" +
	 * version + " @" + date + " by " + author.
	 */
	public final static String	SDK_VERSION_DES		= "V" + SDK_VERSIOND + " @" + SDK_DATE + " by " + SDK_AUTHOR;
	/**
	 * Unlike its neighbours this field is not final, so any code can reassign the key name at
	 * runtime.
	 */
	public static String	IS_DEBUG            = "is_debug";

	/**
	 * The only code SGResult.isOK treats as success. Every other value, including CODE_CANCEL,
	 * counts as not OK.
	 */
	public static final int CODE_SUCC = 1000;
	public static final int CODE_CANCEL = 1001;//取消
	// err	
	public static final int CODE_UNKNOWN_ERR			= -990000;	// 未知错误
	/**
	 * Local client errors use negative codes starting at -990000, so they never collide with the
	 * positive codes the platform returns.
	 */
	public static final int CODE_DATA_NOT_JSON			= -990001;	// 返回数据不是json字符串
	public static final int CODE_DATA_LOST_INFO			= -990002;	// 服务端返回数据缺少info字段
	public static final int CODE_UNKNOWN_HOST			= -990003;	// host无法解析
	public static final int CODE_NET_IO_ERR			    = -990004;	// 网络IO错误
	public static final int CODE_NET_UNKNOWN_ERR		= -990005;
	public static final int CODE_NET_TIMEOUT			= -990006;
	public static final int CODE_SDK_NOT_INIT			= -990007;	// sdk没有初始化
	public static final int CODE_SERVER_INIT_FAIL		= -990008;	// 与服务器握手失败
	public static final int CODE_NO_VALID_USER_LOGIN	= -990009;	// token不可用
	/**
	 * Returned when the account page closes, which keeps it separate from CODE_CANCEL.
	 */
	public static final int CODE_ACCOUNT_PAGE_CLOSE	    = -990010;	// 账户页面关闭
	
	/**
	 * Store and payment errors use the separate -991xxx range.
	 */
	public static final int	CODE_STORE_FAIL			    = -991018;	// 支付失败
	public static final int	CODE_STORE_IN_PROCESS		= -991019;	// 支付处理中

	// 平台登陆返回码
	public static final int	PT_LESS_AMOUNT				= 130101;	// 用户余额不足
	/**
	 * Positive codes in this group come from the platform's own login replies, not from the SDK.
	 */
	public static final int	PT_USER_NOT_EXITS			= 100203;	// 用户不存在
	
	public static final int CODE_STORE_GET_ORDER_ERR	= -991001;	// 获取订单失败

	public static final int	_CODE_STORE_				= -991000;


	// 游戏屏幕方向
	public final static int	ORIENTATION_LANDSCAPE	    = 1;
	/**
	 * The three orientation values are distinct small integers: 1, 2 and 3.
	 */
	public final static int	ORIENTATION_PORTRAIT     	= 2;
	public final static int	ORIENTATION_AUTO	     	= 3;
		

	/**============== 联网相关参数配置 ====================*/

	public static final int 	N_HTTP_TIME_OUT      = 20; // 联网超时（秒）
	/**
	 * Request parameter names. Several share a string with other constants, for example P_CHANNEL
	 * and S_CHANNEL both give "channel", so either names the same request key.
	 */
	public static final String	P_VERSION	             = "version";
	public static final String	P_CHANNEL                = "channel";
	public static final String	P_PARTNER                = "partner";
	public static final String	SG_FRAMEWORK_SID         = "sid";
	/**
	 * Same key string as S_USER_ID, which SGUser.update reads.
	 */
	public static final String	SG_FRAMEWORK_UID         = "uid";
	public static final String	SG_FRAMEWORK_NAME        = "name";
	/**
	 * Same key string as S_TIMESTAMP.
	 */
	public static final String	SG_FRAMEWORK_TIMESTAMP   = "timestamp";
	public static final String	privateKey               = "ZjBaHnSaICNqMPXpYzebWWCcVHZnYxapGLLjUnQ1MPH=";
	public static final String	ORDER_2014			 	 = "order2014";
	public static final String	DEF_CHANNEL				 = "pelritec";
	/**
	 * Compared against SGVar.channel by SGConfig.getCallbackURL; on a match the partner value goes
	 * into the callback path instead of the channel.
	 */
	public static final String	MENGBAO					 = "mengbao";
	/**
	 * =========================== 平台命名 ======================
	 */
	public static final String	PT_CHANNEL_ID       = "1";
	/**
	 * Registration-source values are sent as strings, even where they look numeric.
	 */
	public static final String	PT_REGIST_SRC_NAME  = "Android";
	public static final String	PT_REGIST_ANDROID   = "1";
	public static final String	PT_REGIST_SRC_KEY   = "YFSWSCFG";

	/**
	 * =========================== HTTP 网络配置======================
	 */
	private final static String	HTTP_GCHAT_BASE			= "";	
	public final static String	HTTP_GCHAT_CONFORM		= HTTP_GCHAT_BASE + "conform";
	public final static String	HTTP_GCHAT_UPLOAD		= HTTP_GCHAT_BASE + "upload";


	/**
	 * HTTP method names, written as the exact uppercase method tokens.
	 */
	public final static String	S_GET	  = "GET";
	public final static String	S_POST	  = "POST";
	
	/**
	 * Literal JSON texts for an empty object and an empty array.
	 */
	public final static String	S_EMPTY_JSON_DICT	  = "{}";
	public final static String	S_EMPTY_JSON_ARRAY	  = "[]";
	
	/**
	 * =========================== unknown 配置======================
	 */
	public static final String	S_UNKNOWN				= "";
	public static final String	S_EMPTY					= "";
	
	public static final String 	S_HTTP_POST_BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

	// ===================== 支付相关参数 ===============================
	public final static String S_GOODS_ID       ="goodsId";
	/**
	 * Payment request keys. SGUser.update also reads S_AMOUNT as the account balance.
	 */
	public final static String S_ORDER_ID	    ="orderId";
	public final static String S_QUANTITY		="quantity";
	public final static String S_AMOUNT	        ="amount";
	public final static String S_PAYEXT		    ="payExt";

	public final static String S_CHANNEL_ID	    ="channelId";
	/**
	 * Advertising channel keys kept apart from S_CHANNEL_ID, so both can travel in one request.
	 */
	public final static String S_AD_CHANNEL_ID	    ="adChannelId";
	public final static String S_AD_CHANNEL_CHILD_ID	    ="adChannelChildId";
	/**
	 * =========================== 网络相关参数 ======================
	 */
	
	public final static String	S_SRC					      = "src";
	public final static String	S_SDK_PLATFORM		          = "sdk_platform";
	public final static String	S_OS_VERSION			      = "os_version";
	public final static String	S_CHANNEL			      	  = "channel";
	/**
	 * Device and environment keys attached to requests.
	 */
	public final static String	S_SDK_VERSION			      = "sdkVersion";	
	public final static String	S_LANG    				      = "lang";
	public final static String	S_CHANNEL_PARAMETER	      	  = "channelParam";
	public final static String	S_DEVICE_MODEL	      		  = "deviceModel";
	public final static String	S_DEVICE_TYPE	      		  = "deviceType";
	public final static String	S_WIFI_SSID	      		      = "wifiSsid";
	public final static String	S_CHANNEL_RET	      		  = "channelRet";

	public final static String	S_GAME_VERSION		  = "gameVersion";

	// 用户信息
	public final static String	S_USER_NAME				= "username";
	/**
	 * Keys for login credentials. S_USER_ID is also the field SGUser.update reads as its uid.
	 */
	public final static String	S_USER_PASS				= "password";
	public final static String	S_USER_ID				= "uid";

	// 验证码
	public final static String	S_OAUTH_ID				= "oauthId";
	public final static String	S_CHARGE_ID				= "chargeId";
	public final static String	S_AUTHCODE				= "authCode";
	/**
	 * Keys for verification-code and password-reset requests.
	 */
	public final static String	S_USER_NEW_PASS			= "newPassword";
	public final static String	S_AUTHTYPE				= "authType";
	public final static String	S_MOBILE				= "mobile";
	public final static String S_SERVER_ID = "serverId";
	/**
	 * Role and device keys for reporting requests. The role level key uses snake_case, unlike most
	 * keys here.
	 */
	public final static String S_GAME_ROLE_LEVEL = "game_role_level";
	public final static String S_RECEIPT = "receipt";
	public final static String	S_DEVICE_ID	      		      = "deviceId";
	/**
	 * =========================== 网络接口字段配置======================
	 */
	public final static String	S_ERROR_MSG				= "errorMessage";
	/**
	 * SGResult.jsonFormat writes S_STATUS and S_MSG at the top level and repeats them inside an
	 * object under S_INFO.
	 */
	public final static String	S_INFO					= "info";
	public final static String	S_MSG					= "message";
	public final static String	S_STATUS				= "status";

	/**
	 * Key for the unparsed server payload. The leading and trailing underscores keep it from
	 * clashing with ordinary field names.
	 */
	public final static String	S_ORIGINAL_DATA			= "_original_data_";
	
	public final static String	S_IP					= "ip";
	public final static String	S_EMAIL					= "email";
	/**
	 * User profile keys.
	 */
	public final static String	S_TEL					= "tel";

	public final static String	S_GENDER				= "gender";
	public final static String	S_TEST					= "test";
	public final static String	S_TIMESTAMP				= "timestamp";

	public final static String	S_SIGN					= "sign";
	/**
	 * SGUser.update parses the S_IS_TRIAL value as an integer and reads S_ME_SSO as the session
	 * token.
	 */
	public final static String	S_IS_TRIAL				= "is_trial";
	public final static String	S_ME_SSO				    = "me_sso";
	public final static String	S_SCALE					= "scale";
	public final static String	S_OAUTH_NAME            = "oauthName";

	/**
	 * Friend-invite keys.
	 */
	public final static String	S_FRIEND_INVITERS = "friend_inviters";

	public final static String	S_PRODUCT_ID	        = "productId";

	public final static String	S_USER_CHANNEL	        = "userChannel";

	/**
	 * Key for the list of invited users' channel uids.
	 */
	public final static String	S_INVITED_UIDS	        = "invitedChannelUids";
	/**
	 * =========================== messages==========================
	 */
	public static final String	S_SPINNER_TIP_NET		= "Loading...";

	/**
	 * Item and operation keys.
	 */
	public final static String S_ITEM_ID = "item_id";
	public final static String S_ITEM_COUNT = "item_count";

	public final static String S_OPERATIONS = "operations";

}
