/*
 * Public entry point the game calls: init stores the settings and prepares the core, login opens
 * the SDK's main screen, pay opens the payment screen and logout asks the core to end the session.
 * State passes through static flags in PelriTecConfig, so the calls must come in order: init, then
 * login, then pay, showFloat or logout. Results reach the game through the one callback given to
 * init: 1 or -1 for init, whatever the login screen reports (2 marks login success), and 3 after
 * logout. The login and pay screens get their callbacks through static fields set just before each
 * screen starts.
 */
package com.pelritec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.service.PelriTecFloatService;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

/**
 * <p>
 * sdk对外接口
 * 
 */
public class PelriTecGameSDK extends PelriTecGameCommon {

    public static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    private static PelriTecGameSDK sdk;

    /**
     * Lazy singleton with double-checked locking: the first caller creates the instance under the
     * class lock, and later calls return that same object.
     */
    public static PelriTecGameSDK getInstance() {
        if (sdk == null) {
            synchronized (PelriTecGameSDK.class) {
                if (sdk == null) {
                    sdk = new PelriTecGameSDK();
                }
            }
        }
        return sdk;
    }

    /**
     * 初始化
     *
     * @param gameSetting 配置信息
     * @param _callBack   回调接口
     */
    public void init(final Activity act, PelriTecGameSetting gameSetting, final IPelriTecCallBack _callBack) {
        try {
            // 初始化配置
            initConfig(gameSetting, _callBack);
            // Reached only if initConfig did not throw; an exception from either step lands in the
            // catch below.
            PelriTecCore.instance().init(act.getApplicationContext());

            // isInit changes only when a callback was passed; with a null callback the flag keeps
            // its previous value.
            if (callBack != null) {
                // 初始化成功
                PelriTecConfig.isInit = true;
                callBack.callBack(1,
                        act.getString(PelriTecResourceUtil.getString(act, "ly_code_init_succ")));
            }
        } catch (Exception e) {
            // 传入参数异常
            if (callBack != null) {
                PelriTecConfig.isInit = false;
                callBack.callBack(-1,
                        act.getString(PelriTecResourceUtil.getString(act, "ly_code_init_err")));
            }
        }
    }

    /**
     * 登录
     *
     * @param act 当前容器
     */
    public void login(Activity act) {

        // Without a successful init, the user sees a toast and the game callback is not called.
        if (!PelriTecConfig.isInit) {

            PelriTecToast.showMessage(act,
                    act.getString(PelriTecResourceUtil.getString(act, "ly_code_no_init")));
            return;
        }

        // 登录成功之后的回调
        PelriTecMainActivity.callBack = new IPelriTecCallBack() {

            @Override
            public void callBack(int code, Object msg) {
                // 2: 登录成功
                if (code == 2) {
                    PelriTecConfig.isLogin = true;
                }
                if (callBack != null) {
                    callBack.callBack(code, msg);
                }
            }
        };

        Intent intent = new Intent(act, PelriTecMainActivity.class);
        act.startActivity(intent);
    }

    /**
     * 支付
     *
     * @param act  当前容器
     * @param info 支付信息
     */
    public void pay(Activity act, PelriTecPayInfo info) {
        // Both checks only show a toast and return, so the game callback hears nothing when a
        // payment is refused.
        if (!PelriTecConfig.isLogin) {
            PelriTecToast.showMessage(act,
                    act.getString(PelriTecResourceUtil.getString(act, "ly_code_no_login")));
            return;
        }

        if (info == null || PelriTecUtils.isNullOrEmpty(info.getCallbackUrl())) {
            PelriTecToast.showMessage(act,
                    act.getString(PelriTecResourceUtil.getString(act, "ly_code_param_err")));
            return;
        }
        // 请求数据
        PelriTecPayActivity.callBack = callBack;
        Intent intent = new Intent(act, PelriTecPayActivity.class);
        Bundle bundle = new Bundle();
        // 支付信息
        bundle.putSerializable("info", info);
        intent.putExtras(bundle);
        act.startActivity(intent);

    }

    /**
     * 展示悬浮框
     *
     * @param act 当前容器
     */
    public void showFloat(Activity act) {
        // Does nothing when not logged in; once set, the flag lets onStop and onRestart pause and
        // resume the service.
        if (PelriTecConfig.isLogin) {
            act.startService(new Intent(act, PelriTecFloatService.class));
            PelriTecConfig.isShowFloat = true;
        }
    }

    /**
     * 隐藏悬浮框
     *
     * @param act 当前容器
     */
    public void hideFloat(Activity act) {

        // Stops the service and clears the flag whether or not it was running, so a second call
        // has the same effect as the first.
        act.stopService(new Intent(act, PelriTecFloatService.class));

        PelriTecConfig.isShowFloat = false;
    }

    /**
     * 退出登录
     *
     * @param act 当前容器
     */
    public void logout(final Activity act) {
        if (!PelriTecConfig.isLogin) {

            PelriTecToast.showMessage(act,
                    act.getString(PelriTecResourceUtil.getString(act, "ly_code_no_login")));
            return;
        }

        // 显示加载框
        final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(act);
        // Not cancelable, so the dialog stays until the logout result arrives.
        dialog.setCancelable(false);
        dialog.show();
        // 请求数据
        PelriTecCore.instance().logout(new PelriTecDelegate.CommonResult() {

            @Override
            public void onComplete(PelriTecResult ret, Bundle data) {

                // 线程切换到主线程
                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // 关闭加载框
                        dialog.dismiss();
                        // 隐藏悬浮框
                        hideFloat(act);
                        // 删除token
                        PelriTecSharedPUtils.remove(act, PelriTecConstant.S_TOKEN);
                        if (callBack != null) {
                            // 3: 退出登录
                            callBack.callBack(3, null);
                        }

                    }
                });
            }
        });

    }

}
