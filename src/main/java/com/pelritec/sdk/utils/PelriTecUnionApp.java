package com.pelritec.sdk.utils;

import android.content.Context;

import com.qq.gdt.action.GDTAction;

public class PelriTecUnionApp {
	
	/**
	 * Every GDTAction call in this class is skipped until isOnReport(true) is called.
	 */
	private static boolean isUNION_APP = false;
	
	public static void isOnReport(boolean isOn) {
		isUNION_APP = isOn;
	}
	
	public static void initGDTAction(Context context, String actionSetId, String appSecretKey) {
		// initGDTAction should run after enabling and before the logAction calls, or reporting
		// never starts.
		if (isUNION_APP) {
			GDTAction.init(context, actionSetId, appSecretKey);
		}
	}
	
	public static void GDTActionActivate() {
		if (isUNION_APP) {
			GDTAction.logAction("START_APP");
		}
	}
	
	public static void GDTActionRegister() {
		if (isUNION_APP) {
			GDTAction.logAction("REGISTER");
		}
	}
	
	public static void GDTActionPay() {
		if (isUNION_APP) {
			GDTAction.logAction("PURCHASE"); 
		}
	}
	

}
