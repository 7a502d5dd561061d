/*
 * Hosts the payment flow in one container view, swapping in fragments for the pay list, the
 * channel switch, loading and account binding, and keeps its own stack of them so back returns to
 * the previous screen. Exits report a code to the static callBack and then finish. Backing out
 * reports -4, and fragments pass their own code through payCallBack. A return from the scan-code
 * page reports 5, and other results report a code taken from a respCode extra. A success code 4 by
 * a logged-in user whose flag is not 1 first opens PelriTecMainActivity with the unbind-account
 * action.
 */
package com.pelritec.sdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.utils.PelriTecLog;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.sdk.view.fragment.pay.PelriTecPayFragment;
import com.pelritec.sdk.view.fragment.pay.PelriTecPayLoadFragment;
import com.pelritec.sdk.view.fragment.pay.PelriTecPaySwitchFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;

import java.util.ArrayList;

/**
 * 支付 Activity
 */
public class PelriTecPayActivity extends PelriTecBaseActivity {

    /**
     * Hand-kept back stack of shown fragments, oldest first, which onBackPressed pops;
     * gotoPayLoadFragment does not push onto it.
     */
    private ArrayList<Fragment> mFragmentList;
    private View mMainView;
    /**
     * Shared statics that are not assigned in this class; callBack is checked for null before each
     * use.
     */
    public static IPelriTecCallBack callBack;
    public static PelriTecPayInfo payInfo;

    public static String mLastLyOrderId = "";

    public PelriTecPayActivity() {
        mFragmentList = new ArrayList<Fragment>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(PelriTecResourceUtil.getLayout(this, "ly_activity_pay_layout"));
        mLastLyOrderId = "";
        mMainView = findViewById(PelriTecResourceUtil.getId(this, "ly_main_view"));
        Intent intent = getIntent();
        // Only the exact "tencent" extra opens the channel-switch fragment; anything else,
        // including a missing extra, opens the pay list.
        if ("tencent".equals(intent.getStringExtra("payChannel"))) {
            gotoTencentPayFragment();
        } else {
            gotoPayFragment();
        }

    }

    /**
     * Takes a color resource id, not a color value; runOnUiThread lets callers on any thread use
     * it and runs at once on the main thread.
     */
    private void changeBG(final int id) {
        runOnUiThread(new Runnable() {
            public void run() {
                mMainView.setBackgroundColor(getResources().getColor(id));
            }
        });
    }

    public void gotoPayLoadFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecPayLoadFragment fragment = new PelriTecPayLoadFragment();
        // commitAllowingStateLoss lets the swap go through even after the activity state is saved,
        // where commit would throw; such a swap can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
    }

    public void gotoPayFragment() {
        changeBG(android.R.color.white);
        PelriTecPayFragment fragment = new PelriTecPayFragment();
        // The fragment reads its PelriTecPayInfo from these extras under "info".
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void gotoTencentPayFragment() {
        changeBG(android.R.color.white);
        Fragment fragment = new PelriTecPaySwitchFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToGuestBindFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecGuestBindFragment fragment = new PelriTecGuestBindFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToBindFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecBindFragment fragment = new PelriTecBindFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    @Override
    public void finish() {
        super.finish();
        mFragmentList.clear();
        // Must come right after finish; 0, 0 removes the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Hide the keyboard first so it does not stay up over the previous screen or after
        // closing.
        final View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // With one screen or none left, back means cancel and reports -4. Example: the stack [pay,
        // bind] shows pay again and becomes [pay], and the next back reports -4.
        if (mFragmentList.size() <= 1) {
            if (callBack != null){
                callBack.callBack(-4, "取消支付");
            }
            finish();
        } else {
            // Re-shows the second instance from the top before dropping the top one; removing
            // first would make size - 2 point one entry lower.
            Fragment fragment = mFragmentList.get(mFragmentList.size() - 2);
            getSupportFragmentManager().beginTransaction()
                    .replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                    .commitAllowingStateLoss();
            mFragmentList.remove(mFragmentList.size() - 1);
        }
    }

    /**
     * Posts to the UI thread so a result delivered on any thread can start an activity and finish;
     * the steps match callback below.
     */
    public void  payCallBack(final int code, final Object value){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PelriTecConfig.isLogin) {
                    if (code == 4
                            && PelriTecConfig.user.getFlag() != 1) {
                        Intent intent = new Intent(PelriTecPayActivity.this,PelriTecMainActivity.class);
                        intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_UNBIND_ACCOUNT);
                        startActivity(intent);
                    }
                }
                if (callBack != null){
                    callBack.callBack(code, value);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ScancodeH5Activity sets RESULT_OK on both close and back, so any return from that page
        // reports 5.
        if (requestCode == ScancodeH5Activity.REQUESTCODE && resultCode == RESULT_OK){
            if (callBack != null){
                callBack.callBack(5,"操作完成");
            }
            finish();
            return;
        }
        // Only "00" raises the code to 4; "01", "02", "03" and any other non-empty respCode report
        // -4, the last with an empty message.
        int code = -4;
        String msg = "";
        // a screen that returns no result has no answer to read
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        String respCode = extras.getString("respCode");
        String errorCode = extras.getString("errorCode");
        String respMsg = extras.getString("respMsg");
        // With no respCode nothing is reported and the activity stays open.
        if (!TextUtils.isEmpty(respCode)){
            if (respCode.equalsIgnoreCase("00")){
                // 成功
                msg = "支付成功！";
                code = 4;
                PelriTecLog.i("支付成功");
            } else if (respCode.equalsIgnoreCase("01")) {
                //失败
                msg = "支付失败！";
                PelriTecLog.e("错误码: " + errorCode);
                PelriTecLog.e("原因: " + respMsg);
            } else if (respCode.equalsIgnoreCase("02")) {
                // 该笔交易被取消
                msg = "用户取消了支付";
            } else if (respCode.equalsIgnoreCase("03")) {
                // 交易状态未知,
                msg = "返回未知状态！";
                PelriTecLog.e("错误码: " + errorCode);
                PelriTecLog.e("原因: " + respMsg);
            }
            callback(code, msg);
        }
    }

    /**
     * Runs the payCallBack steps directly, since onActivityResult already runs on the main thread.
     */
    private void callback(int code ,Object value){
        if (PelriTecConfig.isLogin) {
            if (code == 4
                    && PelriTecConfig.user.getFlag() != 1) {
                Intent intent = new Intent(this,PelriTecMainActivity.class);
                intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_UNBIND_ACCOUNT);
                startActivity(intent);
            }
        }
        if (callBack != null){
            callBack.callBack(code, value);
        }
        finish();
    }

}
