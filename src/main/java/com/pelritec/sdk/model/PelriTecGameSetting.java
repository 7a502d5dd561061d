/*
 * Settings holder for SDK init. partner, the advertise ids and channel default to empty, debug is
 * off, orientation is portrait and logout is supported; gameId and signKey start null.
 */
package com.pelritec.sdk.model;

import com.pelritec.sdk.PelriTecConstant;

/**
 * What the game hands to PelriTecGameSDK.init.
 */
public class PelriTecGameSetting {
	private String gameId;
	private String signKey;
	private String partner = "";
	/**
	 * debug, advertiseId, advertise_Child_Id and channel have getters only, so they keep these
	 * defaults when set through this class's methods.
	 */
	private boolean debug = false;
	private int orientation = PelriTecConstant.ORIENTATION_PORTRAIT;
	private String advertiseId = "";
	private String advertise_Child_Id = "";
	private String channel = "";
	private boolean supportLogout = true;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public boolean isDebug() {
		return debug;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getAdvertiseId() {
		return advertiseId;
	}

	public String getAdvertise_Child_Id() {
		return advertise_Child_Id;
	}

	public String getChannel() {
		return channel;
	}

	public boolean isSupportLogout() {
		return supportLogout;
	}

	public void setSupportLogout(boolean supportLogout) {
		this.supportLogout = supportLogout;
	}
}
