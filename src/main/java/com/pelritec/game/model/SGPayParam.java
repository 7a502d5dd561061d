/*
 * Carries one payment from SGGameProxyCommon to a channel's charger. Item, count, money,
 * pass-through info and callback are fixed at construction. orderId and callbackUrl are filled
 * later, and only by payFixed once the framework's order returns.
 */
package com.pelritec.game.model;

import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.utils.SGMoneyUtils;

/**
 * One payment as the framework hands it to the channel's charger; the money is kept in fen.
 */
public class SGPayParam {
	private String itemId;
	private String itemName;
	private int itemCount;
	private SGMoneyUtils money;
	/**
	 * Null until setOrderId, which payUnFixed never calls, so a charger can receive it as null.
	 */
	private String orderId;
	private String callbackUrl;
	/**
	 * Holds the game's payExt, passed through unchanged.
	 */
	private String callbackInfo;
	/**
	 * May be null; SGGameProxyCommon checks for null before calling it.
	 */
	private SGPayCallBackInf payCallback;

	public SGPayParam(String itemId, String itemName, int itemCount, SGMoneyUtils money,
			String callbackInfo, SGPayCallBackInf payCallback) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemCount = itemCount;
		this.money = money;
		this.callbackInfo = callbackInfo;
		this.payCallback = payCallback;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public int getItemCount() {
		return itemCount;
	}

	public SGMoneyUtils getMoney() {
		return money;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public SGPayCallBackInf getPayCallback() {
		return payCallback;
	}
}
