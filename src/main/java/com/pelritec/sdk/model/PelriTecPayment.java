/*
 * A bean for one entry of the server's pay channel list, filled through its setters.
 */
package com.pelritec.sdk.model;

/**
 * One pay channel of the server's list.
 */
public class PelriTecPayment {
	private String name;
	private String payChannel;
	private String childChannel;
	/**
	 * Can be set but has no getter here.
	 */
	private boolean status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getChildChannel() {
		return childChannel;
	}

	public void setChildChannel(String childChannel) {
		this.childChannel = childChannel;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
