/*
 * Process-wide mutable statics with no locking, shared by the whole framework. SGGameProxyCommon
 * reads channel, partner, productId, version, signKey and meUser, and writes serverId and
 * serverName.
 */
package com.pelritec.game.model;

import android.os.Bundle;

/**
 * The framework's global settings and state, filled by SGGameProxy.initWithConfig.
 */
public class SGVar {
	public static SGGameConfig gameConfig;
	public static String location = "cn";
	public static String productId = "";
	public static String productName = "";
	public static String signKey = "";
	public static int orientation = SGConst.ORIENTATION_PORTRAIT;
	public static boolean enableDebug = false;
	public static String dataAnaChannel = "";
	public static String snsChannelParameter = "";
	public static boolean isSupportLogout = true;

	public static String version = "";
	/**
	 * Starts as SGConst.DEF_CHANNEL. The login string lower-cases it into its platform unless it
	 * equals SGConst.MENGBAO.
	 */
	public static String channel = SGConst.DEF_CHANNEL;
	public static String partner = "";
	public static String advertiseId = "";
	public static String adChannelChildId = "";

	public static String serverId = "";
	public static String serverName = "";
	public static String coinName = "";
	public static boolean platformHasInit = false;
	public static boolean serverHasInit = false;

	/** extra parameters sent with every framework order */
	public static Bundle extBundle = new Bundle();
	/**
	 * One user object for the whole process; getUser returns this instance, and the role setters
	 * change it in place.
	 */
	public static SGUser meUser = new SGUser();
}
