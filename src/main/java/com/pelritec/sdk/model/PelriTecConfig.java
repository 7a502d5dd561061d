/*
 * Keeps SDK-wide settings and login state in mutable static fields, so every class reads and
 * writes one shared copy.
 */
package com.pelritec.sdk.model;

import com.pelritec.sdk.PelriTecConstant;

/**
 * 初始化需要存储的基本信息
 * 
 */
public class PelriTecConfig {
	// 签名密钥
	public static String signKey = "";

	public static String partner = "";
	public static String advertiseId = "";
	public static String advertise_Child_Id = "";

	// 调试环境
	public static boolean isDebug = false;
	// 游戏横屏竖屏
	public static int orientation = PelriTecConstant.ORIENTATION_PORTRAIT;

	// 服务大区
	public static String serverId = "";

	// 产品ID
	public static String gameId = "";
	// 渠道
	public static String channel = "pelritec";
	// 当前登陆用户信息
	public static PelriTecUser user = new PelriTecUser();

	/**
	 * isLogin is set back to false by PelriTecUser.logout().
	 */
	public static boolean isInit = false;
	public static boolean isLogin = false;

	public static boolean isShowFloat = false;

	/**
	 * Defaults to true, unlike the other flags here, which start false.
	 */
	public static boolean isSupportLogout = true;

}
