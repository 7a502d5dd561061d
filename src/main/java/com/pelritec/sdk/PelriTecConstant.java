/*
 * Collects the SDK's fixed values in one place: server endpoint URLs, parameter key names, result
 * codes, orientation values and version text. Each endpoint URL is built once, when the class
 * loads, by appending a path to one of two private base strings: one for user and account calls,
 * one for payment calls. The endpoint fields are public and not final, so any code can reassign
 * them, while the two bases cannot be reached from outside. The key constants are plain strings
 * used as map or JSON keys. The int codes split into a general block near -990000 and a store
 * block near -991000, with 1000 meaning success.
 */
package com.pelritec.sdk;

/**
 * <p>
 * Sdk常量池
 * 
 */
public class PelriTecConstant {

	// =======================服务器地址==============================
	// 用户模块
	private static String LY_USER_BASE_URL = "https://svc.i.gamehost.example/Ucapi/";
	// 支付模块(新)
	private static String LY_PAY_BASE_URL = "https://api.pay.gamehost.example/Pay/";

	/**
	 * 登录
	 */
	public static String LY_LOGIN_URL = LY_USER_BASE_URL + "loginForTest";
	/**
	 * 退出登录
	 */
	public static String LY_LOGOUT_URL = LY_USER_BASE_URL + "logout";

	/**
	 * 登录注册时限制
	 */
	public static String LY_REGLIMIT_URL = LY_USER_BASE_URL + "getUserLimit";

	/**
	 * 获取用户信息
	 */
	public static String LY_USERINFO_URL = LY_USER_BASE_URL + "checkLogin";

	/**
	 * 游客登录
	 */
	public static String LY_TRY_URL = LY_USER_BASE_URL + "visitor";

	/**
	 * 注册
	 */
	public static String LY_REGIST_URL = LY_USER_BASE_URL + "userReg";

	/**
	 * 实名认证
	 */
	public static String LY_SETIDENTIFYCARD_URL = LY_USER_BASE_URL + "setIdentifyCard";
	/**
	 * 验证手机验证码
	 */
	public static String LY_CHECKAUTHCODE_URL = LY_USER_BASE_URL + "checkPhoneSms";
	
	/**
	 * 验证游客是否停用验证码
	 */
	public static String LY_CHECKVISITORSMS_URL = LY_USER_BASE_URL + "checkVisitorSms";

	/**
	 * 获取手机绑定验证码
	 */
	public static String LY_SENDAUTHCODE_URL = LY_USER_BASE_URL + "sendBindSms";
	/**
	 * 获取手机解绑验证码
	 */
	public static String LY_SENUNBINDCODE_URL = LY_USER_BASE_URL + "sendUnbindSms";
	/**
	 * 获取找回密码的验证码
	 */
	public static String LY_SENDRESTPWDSMS_URL = LY_USER_BASE_URL
			+ "sendRestPwdSms";
	/**
	 * 凭验证码重置密码
	 */
	public static String LY_RESETPWDBYCODE_URL = LY_USER_BASE_URL
			+ "gameForgetPwd";
	/**
	 * 手机绑定
	 */
	public static String LY_MOBILEBIND_URL = LY_USER_BASE_URL + "bindPhone";
	/**
	 * 手机解绑
	 */
	public static String LY_MOBILEUNBIND_URL = LY_USER_BASE_URL + "unbindPhone";

	/**
	 * 凭旧密码重置密码
	 */
	public static String LY_RESETPWDBYOLD_URL = LY_USER_BASE_URL
			+ "updatePwdByOld";
	/**
	 * 获取账户余额
	 */
	public static String LY_ACCOUNTINFO_URL = LY_PAY_BASE_URL + "getAccount";
	/**
	 * 获取订单号
	 */
	public static String LY_GETORDER_URL = LY_PAY_BASE_URL + "createOrder";

	/**
	 * 获取 渠道信息
	 */
	public static String LY_PAYINIT_URL = LY_PAY_BASE_URL+"payInit";
	/**
	 * 获取支付渠道
	 */
	public static String LY_PAYCHANNELS_URL = LY_PAY_BASE_URL+"payChannels";

	/**
	 * 获取支付宝参数
	 */
	public static String LY_ZFB_QR_URL = LY_PAY_BASE_URL+"createQr";
	
	
	// =======================传递参数==============================
	// 订单类型
	public static final String S_ORDER_TYPE = "orderType";
	/**
	 * These strings are the key names themselves, so changing a value changes the key every caller
	 * uses, while renaming a constant only touches Java code.
	 */
	public static final String S_GAME_VERSION = "gameVersion";// 游戏版本(接口版本)
	public static final String S_DEVICE_TYPE = "deviceType";
	public static final String S_DEVICE_ID = "deviceId";
	public static final String S_DEVICE_MODEL = "deviceModel";
	public static final String S_WIFI_SSID = "wifiSsid";
	public static final String S_SRC = "src";
	/**
	 * Kept in seconds, so an API that wants milliseconds needs it multiplied, e.g. 20 becomes
	 * 20000.
	 */
	public static final int N_HTTP_TIME_OUT = 20;// 网络请求超时时间(单位:秒)

	/** sdk游戏参数 */
	/** 订单号 */
	public static final String S_ORDER_ID = "orderId";
	public static final String S_BALANCE = "balance";
	public static final String S_AMOUNT = "amount";// 充值金钱数量
	public static final String S_SERVER_ID = "serverId";
	public static final String S_PLATFORM = "platform";// 平台号
	public static final String S_STATUS = "status";
	/** 产品id */
	public static final String S_GOODS_ID = "goodsId";
	public static final String S_SDK_VERSION = "sdkVersion";
	/** 渠道 */
	public static final String S_AD_CHANNEL_ID = "adChannelId";
	/** 子渠道号 */
	public static final String S_AD_CHANNEL_CHILD_ID = "adChannelChildId";
	/** 支付参数 */
	public static final String S_PAY_PARAM = "payParam";

	public static final String S_SDK_PLATFORM = "sdk_platform";// 平台域名

	
	public static final String IS_GO_TO_USER_CENTER = "is_go_to_user_center";//是否跳转到用户中心
	
	/**
	 * These keys are snake_case, unlike the camelCase request keys above: GOODS_ID is "goods_id"
	 * while S_GOODS_ID is "goodsId", so the two constants are not interchangeable.
	 */
	public static final String GOODS_ID = "goods_id"; // 商品Id
	public static final String GOODS_DESC = "goods_desc"; // 商品描述
	public static final String GOODS_AMOUNT = "goods_anmount"; // 商品金额
	public static final String TOUCHUAN = "goods_touchuan"; // 是否透传
	public static final String LY_USER_LIMIT = "ly_user_limit";//注册登录时需要输入的项
	public static final String GOODS_INFO = "goods_info"; // 商品描述列表
	public static final String PT_REGIST_SRC_NAME="Android"; //平台其他来源名称
	public static final String PT_REGIST_ANDROID="1";	
	public static final String S_MOBILE = "mobile";
	public static final String S_IS_TRIAL = "is_trial";// 是否试玩
	/**
	 * Logout in PelriTecGameSDK deletes the saved token under this same key, so login storage and
	 * logout removal must keep using one constant.
	 */
	public static final String S_TOKEN = "token";// 登录成功后token
	public static final String S_USER_ID = "uid";
	public static final String S_USER_NAME = "uname";
	public static final String S_BIND_MOBILE = "phone";
	public static final String S_NOTIFY = "notify";// 支付后通知地址url
	/** 网络请求参数 */

	/** 时间戳 */
	public static final String S_TIMESTAMP = "timestamp";
	/** 公共参数-签名 */
	public static final String S_FLAG = "flag";
	/**
	 * Fixed multipart/form-data boundary; a multipart body is split wherever this string appears,
	 * so it must not occur inside any part it separates.
	 */
	public static final String S_HTTP_POST_BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

	public static final String S_REG_IP = "regip";
	public static final String S_ERRON = "errno";
	public static final String S_EMPTY = "";
	public static final String S_MSG = "msg";
	/**
	 * S_USER_PASS and S_PASSWORD hold the same key, so either one produces an identical parameter
	 * name.
	 */
	public static final String S_USER_PASS = "password";
	public static final String S_USER_OLD_PASS = "oldpwd";
	public static final String S_EMAIL = "email";
	public static final String S_USERNAME = "username";
	public static final String S_PASSWORD = "password";
	public static final String S_DATA = "data";
	public static final String S_USER_NEW_PASS = "newpwd";
	public static final String S_GENDER = "gender";
	public static final String S_LENGTH = "length";
	public static final String S_TYPE = "type";
	public static final String S_RETURN = "return";
	public static final String S_SMSCODE = "smscode";
	public static final String S_V_TOKEN = "vtoken";
	public static final String S_ERRMSG = "errmsg";
	public static final String S_GAME = "game";

	// 服务器码
	// 成功
	public static final int CODE_SUCC = 1000;
	// "操作成功"
	// 未知错误
	public static final int CODE_UNKNOWN_ERR = -990000;
	// "数据异常,未返回json格式"
	public static final int CODE_DATA_NOT_JSON = -990001;
	// "拿不到对应字段的inf"
	public static final int CODE_DATA_LOST_INFO = -990002;
	// "服务器地址异常"
	public static final int CODE_UNKNOWN_HOST = -990003;
	// "数据IO传输错误"
	public static final int CODE_NET_IO_ERR = -990004;
	// "请确保您的网络正常"--未知错误
	public static final int CODE_NET_UNKNOWN_ERR = -990005;
	// 网络错误。。
	public static final int CODE_NET_TIMEOUT = -990006;
	// sdk未初始化
	public static final int CODE_SDK_NOT_INIT = -990007;
	/**
	 * The general failure codes count down by one from -990000 to -990010, keeping SDK-level
	 * errors inside the -990xxx block.
	 */
	public static final int CODE_SERVER_INIT_FAIL = -990008;
	public static final int CODE_NO_VALID_USER_LOGIN = -990009;
	public static final int CODE_ACCOUNT_PAGE_CLOSE = -990010;
	// 商店相关
	public static final int _CODE_STORE_ = -991000;
	/**
	 * Every store code sits between -991001 and -991019, one step or more below the _CODE_STORE_
	 * base, so the whole group stays inside the -991xxx block.
	 */
	public static final int CODE_STORE_GET_ORDER_ERR = -991001;
	public static final int CODE_STORE_PAGE_CLOSE = -991002;
	public static final int CODE_STORE_USER_CANCEL = -991003;
	public static final int CODE_STORE_OTHER_IN_ACTION = -991004;
	public static final int CODE_STORE_RECEIPT_UP_FAILED = -991005;
	public static final int CODE_STORE_GOOGLEPLAY_IN_INIT = -991006;
	public static final int CODE_STORE_GOOGLEPLAY_NO_SERVICE = -991007; // "没有google服务"
	public static final int CODE_STORE_GOOGLEPLAY_KEY_EMPTY = -991008;
	public static final int CODE_STORE_GOOGLEPLAY_SKU_INVALID = -991009;
	public static final int CODE_STORE_GOOGLEPLAY_INTERUPT = -991010;
	public static final int CODE_STORE_GOOGLEPLAY_INTERUPT_LOCAL = -991011;
	public static final int CODE_STORE_MOL_ERR = -991012;
	public static final int CODE_STORE_GASH_URL_DATA_EMPTY = -991013;
	public static final int CODE_STORE_KX_TOKEN_ERROR = -991014;
	public static final int CODE_STORE_PAYPAL_ERROR = -991015;
	public static final int CODE_STORE_MOL_PAYOUT_URL_EMPTY = -991016;
	/**
	 * Codes here are not in declaration order (this one is -991019, the two below are -991017 and
	 * -991018), so a new code must be checked against every value to stay unique.
	 */
	public static final int CODE_STORE_IN_PROCESS = -991019;
	public static final int CODE_STORE_QIHOO_TOKEN_EXPIRED = -991017;
	public static final int CODE_STORE_FAIL = -991018;

	public static final String CHARGER_NUM = "charger_num";
	// 屏幕方向
	public static final int ORIENTATION_LANDSCAPE = 1;
	/**
	 * Orientation values start at 1, so an int left at its default of 0 matches neither landscape
	 * nor portrait.
	 */
	public static final int ORIENTATION_PORTRAIT = 2;

	public static final String SDK_AUTHOR = "gamestudio";

	// ==============================================================================
	public static final String SDK_VERSIOND = "1.5.8";
	public static final String SDK_DATE = "2018-12-27";
	/**
	 * Built only from final String constants, so it is a compile-time constant, and code compiled
	 * against it keeps the inlined text until recompiled.
	 */
	public static final String SDK_VERSION_DES = "V"+SDK_VERSIOND+" @"+SDK_DATE+" by "+SDK_AUTHOR;

	/** 用来标记业务层的原始数据(JSONObejct) */
	public static final String S_ORIGINAL_DATA = "_original_data_";

	/**
	 * 卡类型
	 * 
	 */
	public enum SIM_TYPE {
		/**
		 * Ordinals follow declaration order, CMCC 0 through NONE 4, so reordering changes any
		 * value that stores or compares ordinals.
		 */
		CMCC, CUCC, CTCC, UNKNOWN, NONE
	}

}
