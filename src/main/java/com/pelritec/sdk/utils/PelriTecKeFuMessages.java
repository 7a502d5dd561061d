/*
 * Loads the string stored under "loginmsg" in the private "userinfo" SharedPreferences once, at
 * construction. setKeFuMessages copies it into the given TextView only when it is non-empty and
 * otherwise leaves the view's text unchanged.
 */
package com.pelritec.sdk.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

public class PelriTecKeFuMessages {
	
	private SharedPreferences mSharedPreferences;
	private Activity mActivity;
	private String messages;
	
	public PelriTecKeFuMessages(Activity activity) {
		
		mActivity = activity;
		mSharedPreferences = mActivity.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		messages = mSharedPreferences.getString("loginmsg", "");
		
	}
	
	public void setKeFuMessages(TextView messagesText) {
		if (!messages.equals("")) {
			messagesText.setText(messages);
		}
	}
}
