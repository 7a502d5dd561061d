/*
 * initView must run before showFromTop, because showFromTop uses the window that initView builds.
 * The layout, text, view id and animation style are all looked up by name at run time. showFromTop
 * shows the bar across the top of the activity's decor view and schedules its dismissal on the
 * main thread SHOW_TIME later.
 */
package com.pelritec.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecUser;

/**
 * The welcome bar that drops from the top of the game after a login and hides again by itself.
 */
public class PelriTecPopupWindowHelper {
    /**
     * Milliseconds the bar stays up: 3000, i.e. 3 s.
     */
    private static final int SHOW_TIME = 3000;

    private final Activity mActivity;
    private PopupWindow mPopupWindow;

    public PelriTecPopupWindowHelper(Activity activity) {
        mActivity = activity;
    }

    public void initView(PelriTecUser user) {
        View view = LayoutInflater.from(mActivity).inflate(PelriTecResourceUtil.getLayout(mActivity, "ly_float_layout"), null);
        // The string resource is a format whose first placeholder takes the user name.
        String text = String.format(mActivity.getString(PelriTecResourceUtil.getString(mActivity, "ly_welcome_back_to_game")), user.getUserName());
        ((TextView) view.findViewById(PelriTecResourceUtil.getId(mActivity, "cx_btn_account_txt"))).setText(text);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(PelriTecResourceUtil.getStyle(mActivity, "AnimationFromTop"));
    }

    public void showFromTop() {
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss when the window has already been closed by other means.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
