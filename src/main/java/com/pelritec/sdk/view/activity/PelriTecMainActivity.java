/*
 * Hosts a series of fragment screens for account login and account management inside one container
 * view, and acts as their navigator. onCreate picks the first screen from the intent's ACTION
 * flag. Without a flag, it checks whether a login token is saved. Screens then move on through the
 * public goTo methods: each sets a dimmed or transparent background, replaces the container's
 * content and records the new fragment in mFragmentList. onBackPressed walks that hand-kept list
 * instead of the fragment manager's own back stack. updateUser ends the flow: it saves the token,
 * reports the user to the static callBack and closes the activity.
 */
package com.pelritec.sdk.view.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.model.PelriTecUserLimit;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.sdk.view.fragment.PelriTecAgreementFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecAccountLoginFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecAuthFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment1;
import com.pelritec.sdk.view.fragment.user.PelriTecForgetPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuidebindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecInputPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecLoginFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecResetPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecSignInFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUnBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecWelcomeFragment;
import com.pelritec.sdk.weight.PelriTecProgressDialog;

import java.util.ArrayList;

public class PelriTecMainActivity extends PelriTecBaseActivity {
    /**
     * Intent extra key read in gLogin. Its value picks one of the FLAG_ screens below, and a
     * missing extra reads as 0, which takes the token path.
     */
    public final static String ACTION = "action";
    public final static int FLAG_FLOATCLICK = 1;
    public final static int FLAG_UNBIND_ACCOUNT = 2;
    public final static int FLAG_AUTH_NAME = 3;
    private View mMainView;
    /**
     * Set only by goToWelcomeFragment, just before the welcome fragment is created, so it holds
     * the type passed on the latest call.
     */
    public PelriTecWelcomeFragment.GOTO_GAME_TYPE mType;
    public String mLastAccount;
    public String mLastPwd;
    public String mLastVerPhone;
    public String mLastVerCode;
    public static String mLastLoginAccount = "";
    public static String cid = "";
    public boolean isAutoLogin = false;

    /**
     * Static, so one listener serves every instance. updateUser calls it with code 2 and
     * PelriTecConfig.user after a successful result, and skips it when it is null.
     */
    public static IPelriTecCallBack callBack;
    /**
     * Hand-kept back stack whose last element is the fragment on screen. goTo methods append to
     * it, some after clearing it so the new screen is the only entry, and onBackPressed removes
     * from the end.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private boolean askOverlayPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // askOverlayPermission is always false as shown, so onCreate goes straight to gLogin and
        // the overlay-permission dialog is never reached.
        if (askOverlayPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(this);
                    ab.setCancelable(false);
                    ab.setTitle("申请用户浮窗");
                    ab.setMessage("游戏需要用户浮窗，是否前去开启？");
                    ab.setNegativeButton("不开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    ab.setPositiveButton("开启", new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivityForResult(intent, 1);
                        }
                    });
                    ab.create().show();
                } else {
                    gLogin();
                }
            } else{
                gLogin();
            }
        } else{
            gLogin();
        }
    }

    /**
     * Builds the content view and picks the first screen. onActivityResult also runs it again once
     * overlay permission is granted. The layout and view are looked up by name through
     * PelriTecResourceUtil, so those names must exist in the packaged resources.
     */
    private void gLogin() {
        setContentView(PelriTecResourceUtil.getLayout(this, "ly_activity_main_layout"));
        // Keeps the keyboard hidden when the window opens and resizes the window when the keyboard
        // does appear, so input fields stay in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        // mMainView must be set before any changeBG task runs, because changeBG posts work that
        // reads it.
        mMainView = findViewById(PelriTecResourceUtil.getId(this, "ly_main_view"));
        int flag = getIntent().getIntExtra(ACTION, 0);
        if (flag == FLAG_FLOATCLICK) {
            goToUserCenterFragment();
        } else if (flag == FLAG_UNBIND_ACCOUNT) {
            // A trial account goes to the guest bind screen; any other account gets the phone bind
            // screen.
            if (PelriTecConfig.user.isTrial()) {
                goToGuestBindFragment();
            } else {
                //解绑手机号
                goToBindFragment();
            }
        } else if (flag == FLAG_AUTH_NAME) {
            goToAuthFragment();
        } else {
            // A stored non-empty token goes straight to the automatic login screen; without one
            // the name and password rules are fetched and the account login form is then shown as
            // the only entry in the list.
            String token = PelriTecSharedPUtils.getString(this, "token", "");
            if (!PelriTecUtils.isNullOrEmpty(token)) {
                goToLoginingFragment();
            } else {
                getInitInfo();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        mFragmentList.clear();
        // Passing 0 for both animations asks for no enter or exit animation here.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // With an empty list, back does nothing at all, not even the default close.
        if (mFragmentList.size() > 0) {
            // Back is swallowed only when the top screen is a PelriTecFastJoinFragment and its
            // static isVisibility flag is false. With the flag true, back proceeds as for any
            // other screen.
            if (!PelriTecFastJoinFragment.isVisibility) {
                Fragment last = mFragmentList.get(mFragmentList.size() - 1);
                if (last instanceof PelriTecFastJoinFragment) {
                    return;
                }
            }

            // The keyboard is hidden before the swap so it is not left open over a screen whose
            // input field has gone.
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
            }
            // With a single entry, back falls through to the default behaviour, which closes the
            // activity.
            if (1 == mFragmentList.size()) {
                super.onBackPressed();
            } else {
                // Example: with [AccountLogin, SignIn], the entry at size-2 is AccountLogin. It is
                // put back into the container and SignIn is dropped, leaving [AccountLogin], so
                // the next back closes the activity. The earlier fragment instance is reused, not
                // recreated.
                Fragment fragment = mFragmentList.get(mFragmentList.size() - 2);
                // Only a return to the user center resets the background, here to transparent.
                // Returns to any other screen keep whatever background is currently set.
                if (fragment instanceof PelriTecUserCenterFragment) {
                    changeBG(PelriTecResourceUtil.getColor(this, "ly_color_transparent"));
                }
                // commitAllowingStateLoss lets the swap go through even after the activity's state
                // has been saved. The cost is that the change can be lost if the activity is later
                // restored. Every goTo method commits the same way.
                getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"),
                        fragment).commitAllowingStateLoss();
                // The entry is removed only after the replace is queued, so the list's last
                // element again names the fragment now shown.
                mFragmentList.remove(mFragmentList.size() - 1);
            }
        }
    }

    /**
     * Fetches the user name and password rules behind a progress dialog. On success and on failure
     * alike, it then opens the account login form as the only entry in the list.
     */
    public void getInitInfo() {
        final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(this);
        // Not cancelable, so the user cannot leave the wait before the answer comes. The callback
        // dismisses it in both outcomes.
        dialog.setCancelable(false);
        dialog.show();
        PelriTecCore.instance().userLimit(new PelriTecDelegate.CommonResult() {

            @Override
            public void onComplete(final PelriTecResult ret, Bundle info) {
                // The callback's thread is not assumed, so the dialog, the preference work and the
                // screen change are all posted to the main thread.
                PelriTecMainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        // The limits are cached here so a later failed request can fall back to
                        // the last good values.
                        SharedPreferences sp = getSharedPreferences("ly_user_limit", MODE_PRIVATE);
                        if (ret.isOK()) {
                            SharedPreferences.Editor editor = sp.edit();
                            // Copies the limits held on PelriTecConfig.user at this point into the
                            // cache. The next failed request reads them back.
                            editor.putString("unameTip", PelriTecConfig.user.getUserLimit().getUnameTip());
                            editor.putString("pwdTip", PelriTecConfig.user.getUserLimit().getPwdTip());
                            editor.putInt("unameLenMin", PelriTecConfig.user.getUserLimit().getUnameLenMin());
                            editor.putInt("unameLenMax", PelriTecConfig.user.getUserLimit().getUnameLenMax());
                            editor.putInt("pwdLenMin", PelriTecConfig.user.getUserLimit().getPwdLenMin());
                            editor.putInt("pwdLenMax", PelriTecConfig.user.getUserLimit().getPwdLenMax());
                            // commit writes synchronously, so the cache is stored before the login
                            // form opens.
                            editor.commit();
                        } else {
                            // unameLenMin is used as the marker for whether a cache exists; with
                            // -1 (no earlier success) the limits already on PelriTecConfig.user stay
                            // as they are. The defaults below apply only to keys missing from a
                            // cache that otherwise exists.
                            if (-1 != sp.getInt("unameLenMin", -1)) {
                                // Example: a cache holding unameLenMin 4 but no pwdLenMax key
                                // restores unameLenMin 4 and sets pwdLenMax to the default 20.
                                PelriTecUserLimit userLimit = PelriTecConfig.user.getUserLimit();
                                userLimit.setUnameTip(sp.getString("unameTip", "请输入用户名/邮箱"));
                                userLimit.setPwdTip(sp.getString("pwdTip", "密码长度6到20位"));
                                userLimit.setUnameLenMax(sp.getInt("unameLenMax", 20));
                                userLimit.setUnameLenMin(sp.getInt("unameLenMin", 6));
                                userLimit.setPwdLenMax(sp.getInt("pwdLenMax", 20));
                                userLimit.setPwdLenMin(sp.getInt("pwdLenMin", 6));
                            }
                        }
                        // Passing true clears the list, so back from this form closes the
                        // activity.
                        goToAccountLoginFragment(true);
                    }
                });
            }
        });
    }

    /**
     * id is a colour resource id. It is resolved to a colour value only when the posted task runs
     * on the main thread.
     */
    private void changeBG(final int id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainView.setBackgroundColor(getResources().getColor(id));
            }
        });
    }

    public void goToUserCenterFragment() {
        // Reached from the FLAG_FLOATCLICK start. The list is cleared after the replace, so the
        // user center is the only entry and back closes the activity.
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecUserCenterFragment fragment = new PelriTecUserCenterFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.clear();
        mFragmentList.add(fragment);
    }

    /**
     * Reached from the FLAG_AUTH_NAME start. It is pushed on top of any existing entries, so back
     * returns to the screen below if there is one.
     */
    public void goToAuthFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecAuthFragment fragment = new PelriTecAuthFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    /**
     * Pushed without clearing. gLogin calls it when a non-empty token is saved, and the list is
     * then empty, so it becomes the single entry.
     */
    public void goToLoginingFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecLoginFragment fragment = new PelriTecLoginFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToFastJoinFragment1() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecFastJoinFragment1 fragment = new PelriTecFastJoinFragment1();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    /**
     * Clears the list first, so this screen becomes the only entry. onBackPressed then ignores
     * back on it while PelriTecFastJoinFragment.isVisibility is false.
     */
    public void goToFastJoinFragment() {
        mFragmentList.clear();
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecFastJoinFragment fragment = new PelriTecFastJoinFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    /**
     * Uses a transparent background instead of the dimmed one, and leaves the welcome screen as
     * the only entry. mType is stored before the fragment is created.
     */
    public void goToWelcomeFragment(PelriTecWelcomeFragment.GOTO_GAME_TYPE type) {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_transparent"));
        mType = type;
        PelriTecWelcomeFragment fragment = new PelriTecWelcomeFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.clear();
        mFragmentList.add(fragment);
    }

    /**
     * With isClearTop true, the form becomes the only entry and the static isShowBack is false.
     * With false, the form is pushed on top with isShowBack true. The flag is set before the
     * fragment is built, so it already holds the new value then.
     */
    public void goToAccountLoginFragment(boolean isClearTop) {
        if (isClearTop) {
            PelriTecAccountLoginFragment.isShowBack = false;
            mFragmentList.clear();
        } else {
            PelriTecAccountLoginFragment.isShowBack = true;
        }
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecAccountLoginFragment fragment = new PelriTecAccountLoginFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToSignInFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecSignInFragment fragment = new PelriTecSignInFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToAgreementFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecAgreementFragment fragment = new PelriTecAgreementFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToForGetPwdFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecForgetPwdFragment fragment = new PelriTecForgetPwdFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    /**
     * The phone and verification code are stored in public fields before the next screen is
     * pushed, so they are in place when that fragment is created.
     */
    public void goToInputPwdFragment(String lastPhone, String lastVerCode) {
        mLastVerPhone = lastPhone;
        mLastVerCode = lastVerCode;
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecInputPwdFragment fragment = new PelriTecInputPwdFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToGuestBindFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecGuestBindFragment fragment = new PelriTecGuestBindFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    /**
     * Same order as goToInputPwdFragment: the phone and code fields are overwritten first, then
     * the guest password screen is pushed.
     */
    public void goToGuestPwdFragment(String lastPhone, String lastVerCode) {
        mLastVerPhone = lastPhone;
        mLastVerCode = lastVerCode;
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecGuestPwdFragment fragment = new PelriTecGuestPwdFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToBindFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecBindFragment fragment = new PelriTecBindFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToUnBindFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecUnBindFragment fragment = new PelriTecUnBindFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToResetPwdFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecResetPwdFragment fragment = new PelriTecResetPwdFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    public void goToGuideBindFragment() {
        changeBG(PelriTecResourceUtil.getColor(this, "ly_color_cc000000"));
        PelriTecGuidebindFragment fragment = new PelriTecGuidebindFragment();
        getSupportFragmentManager().beginTransaction().replace(PelriTecResourceUtil.getId(this, "ly_main_view"), fragment)
                .commitAllowingStateLoss();
        mFragmentList.add(fragment);
    }

    /**
     * The token is saved whatever ret says. Only a successful result reports to callBack and
     * closes the activity, both from a task posted to the main thread.
     */
    public void updateUser(PelriTecResult ret, Bundle bundle) {
        // Stored under the same key that gLogin checks, so a non-empty token sends the next start
        // straight to the automatic login screen.
        PelriTecSharedPUtils.putString(this, "token", PelriTecConfig.user.getToken());
        if (ret.isOK()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callBack) {
                        callBack.callBack(2, PelriTecConfig.user);
                    }
                    finish();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only used in the overlay-permission flow; with askOverlayPermission false every result
        // is ignored.
        if (askOverlayPermission) {
            // 1 matches the request code of the overlay settings intent in onCreate. If permission
            // was granted, gLogin runs; if it was denied, the activity closes after a toast.
            if (requestCode == 1) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "权限授予失败", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, "权限授予成功", Toast.LENGTH_SHORT).show();
                    gLogin();
                }
            }
        }
    }
}
