/*
 * Holds the game's settings, with defaults for a game that changes nothing: debug off, location
 * "cn", portrait, empty product id and sign key, and logout supported.
 */
package com.pelritec.game.model;

/**
 * What the game hands to SGGameProxy.initWithConfig.
 */
public class SGGameConfig {
	private boolean debugState = false;
	private String location = "cn";
	private int orientation = SGConst.ORIENTATION_PORTRAIT;
	private String productId = "";
	private String signKey = "";
	/**
	 * Has no setter; this field, channelParameter and supportLogout keep their defaults for any
	 * config built through this class's methods.
	 */
	private String channelAnaDataKey = "";
	private String channelParameter = "";
	private boolean supportLogout = true;

	public boolean isDebugState() {
		return debugState;
	}

	public void setDebugState(boolean debugState) {
		this.debugState = debugState;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public String getChannelAnaDataKey() {
		return channelAnaDataKey;
	}

	public String getChannelParameter() {
		return channelParameter;
	}

	public boolean isSupportLogout() {
		return supportLogout;
	}
}
