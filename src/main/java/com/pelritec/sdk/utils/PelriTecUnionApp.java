/*
 * Forwards app start, registration and purchase events to GDTAction, each as one logAction call.
 * Every call, including init, is skipped unless isOnReport(true) ran first, so that switch must be
 * set before initGDTAction for reporting to begin.
 */
package com.pelritec.sdk.utils;

import android.content.Context;

import com.qq.gdt.action.GDTAction;

public class PelriTecUnionApp {
	
	private static boolean isUnionApp = false;
	
	public static void isOnReport(boolean isOn) {
		isUnionApp = isOn;
	}
	
	public static void initGDTAction(Context context, String actionSetId, String appSecretKey) {
		if (isUnionApp) {
			GDTAction.init(context, actionSetId, appSecretKey);
		}
	}
	
	public static void GDTActionActivate() {
		if (isUnionApp) {
			GDTAction.logAction("START_APP");
		}
	}
	
	public static void GDTActionRegister() {
		if (isUnionApp) {
			GDTAction.logAction("REGISTER");
		}
	}
	
	public static void GDTActionPay() {
		if (isUnionApp) {
			GDTAction.logAction("PURCHASE"); 
		}
	}
	

}
