/*
 * Keeps a clickable floating icon over other apps while the service runs: onCreate adds a
 * FloatView to the WindowManager and onDestroy removes it. Tapping the icon opens
 * PelriTecMainActivity, or shows a toast when the current user has no user name.
 */
package com.pelritec.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecToast;
import com.pelritec.sdk.weight.FloatView;

public class PelriTecFloatService extends Service implements OnClickListener {

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	private FloatView floatView = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		createFloatView();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onDestroy() {
		// Undoes the addView done in createFloatView.
		windowManager.removeView(floatView);
		super.onDestroy();
	}
	
	@SuppressLint("RtlHardcoded")
    @SuppressWarnings("deprecation")
	private void createFloatView() {
		floatView = new FloatView(getApplicationContext());
		floatView.setOnClickListener(this);
		floatView.setImageResource(PelriTecResourceUtil.getDrawable(getApplicationContext(), "ly_user_center_selector"));
		// Get WindowManager
		windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		// Shares the layout params object held by PelriTecGameSDK, so the type, flags and position
		// set here change that shared instance.
		windowManagerParams = PelriTecGameSDK.windowParams;
		// The window type depends on API level: 19 to 25 use TYPE_TOAST, 26 and above use
		// TYPE_APPLICATION_OVERLAY, and anything below 19 uses TYPE_PHONE. For example, API 23
		// gets TYPE_TOAST.
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <=25) {
			windowManagerParams.type = LayoutParams.TYPE_TOAST;
		} else if (Build.VERSION.SDK_INT > 25) { //8.0机型仅支持 TYPE_APPLICATION_OVERLAY
			windowManagerParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			windowManagerParams.type = LayoutParams.TYPE_PHONE;
		}
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the app below; not touch modal, so touches
		// outside the icon pass through to other windows.
		windowManagerParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// With left-top gravity, an x of 0 and a y of 0 place the icon in the top-left corner.
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;
		windowManagerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowManager.addView(floatView, windowManagerParams);
	}
	
	
	@Override
	public void onClick(View v) {
		
			// PelriTecConfig.user must be set before the icon is clicked, since its user name is
			// read here directly.
			if (TextUtils.isEmpty(PelriTecConfig.user.getUserName())) {
				PelriTecToast.showMessage(getApplicationContext(), "抱歉，此账号不支持绑定账号");
			} else {
				Intent intent = new Intent(this, PelriTecMainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service
				// context rather than from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_FLOATCLICK);
				startActivity(intent);
			}
		
	}
	
}
