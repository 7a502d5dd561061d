/*
 * Central SDK callback for the channel. init passes PelriTecGameSDK the game id, sign key, logout
 * support and orientation from SGVar and registers callBack. callBack turns numeric event types
 * into results for the init callback, the user listener and the current payment callback. Payment
 * events read the static state PELRITECCharger left, so they refer to its most recent payment.
 */
package com.pelritec.game.pelritec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelritec.game.SGFrameCore;
import com.pelritec.game.SGGameProxy;
import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.utils.PelriTecPopupWindowHelper;

import java.util.HashMap;
import java.util.Map;

public class PELRITECWrapper {

    private static PELRITECWrapper uniqueInstance = null;
    /**
     * Set by init and used for the login popup and event logging; null until init first runs.
     */
    private Activity mActivity;

    public static PELRITECWrapper instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PELRITECWrapper();
        }
        return uniqueInstance;
    }

    /**
     * Keeps the Activity for popups and event logging. Any exception during SDK init is reported
     * to the init callback as SGConst.CODE_UNKNOWN_ERR.
     */
    void init(Activity act) {
        mActivity = act;
        try {
            PelriTecGameSetting pelriTecGameSetting = new PelriTecGameSetting();
            pelriTecGameSetting.setGameId(SGVar.productId);
            pelriTecGameSetting.setSignKey(SGVar.signKey);
            pelriTecGameSetting.setSupportLogout(SGVar.isSupportLogout);
            // Landscape passes through; any other orientation value becomes portrait.
            if(SGVar.orientation == SGConst.ORIENTATION_LANDSCAPE){
                pelriTecGameSetting.setOrientation(PelriTecConstant.ORIENTATION_LANDSCAPE);
            }else{
                pelriTecGameSetting.setOrientation(PelriTecConstant.ORIENTATION_PORTRAIT);
            }
            PelriTecGameSDK.getInstance().init(act,pelriTecGameSetting, callBack);
        }catch(Exception e){
            SGResult ret = SGResult.withCode(SGConst.CODE_UNKNOWN_ERR);
            SGGameProxy.instance().initCallBack(ret);
        }

    }

    // SDK的初始化、登录、登出和支付结果通知
    IPelriTecCallBack callBack= new IPelriTecCallBack() {
        @SuppressLint("SetTextI18n")
        @Override
        public void callBack(int type, Object value) {
            PelriTecUser pelriTecUser;
            // Handled events: 1 init ok, -1 init failed, 2 login with a PelriTecUser, 3 logout ok,
            // -3 logout failed, 4 pay ok, 5 and -4 pay failed; other values are ignored.
            switch (type){
                case 2:
                    // The login value must be a PelriTecUser; only its token goes into the bundle
                    // that becomes the listener's success string.
                    pelriTecUser = (PelriTecUser)value;
                    Bundle loginData = new Bundle();
                    loginData.putString("token", pelriTecUser.getToken());
                    String loginSuccString = SGGameProxy.instance().getLoginSuccString(loginData);
                    // The popup is built on the Activity kept by init and shown from the top
                    // before the listener is told.
                    PelriTecPopupWindowHelper pelriTecPopupWindowHelper = new PelriTecPopupWindowHelper(mActivity);
                    pelriTecPopupWindowHelper.initView(pelriTecUser);
                    pelriTecPopupWindowHelper.showFromTop();
                    PELRITECUserManagerImpl.userListener.onLogin(SGResult.withCodeMsg(SGConst.CODE_SUCC, loginSuccString));
                    break;

                case 1:
                    SGGameProxy.instance().initCallBack(SGResult.withCode(SGConst.CODE_SUCC));
                    break;

                case -3:
                    PELRITECUserManagerImpl.userListener.onLogout(SGResult.withCode(SGConst.CODE_UNKNOWN_ERR));
                    break;

                case 3:
                    PELRITECUserManagerImpl.userListener.onLogout(SGResult.withCode(SGConst.CODE_SUCC));
                    break;

                case 4:
                    PELRITECCharger.payCallBack.onPay(SGResult.withCode(SGConst.CODE_SUCC));
                    // Checks for a positive amount from payFixed, e.g. 600 for 6.00 RMB; this
                    // branch only prints a line.
                    if (mActivity != null && PELRITECCharger.amount > 0) {
                        System.out.println("payTest SGFramework GDT pay report success");
                    }
                    break;

                case 5:
                    PELRITECCharger.payCallBack.onPay(SGResult.withCodeMsg(SGConst.CODE_UNKNOWN_ERR, value != null ?(String)value : "未知错误"));
                    // Logs a "reportAmount" event with the order id under key "o" only when an
                    // Activity is held and payFixed left a non-empty order id.
                    if(mActivity!=null && !TextUtils.isEmpty(PELRITECCharger.orderId)){
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("o", PELRITECCharger.orderId);
                        SGFrameCore.instance().logEvent(mActivity, "reportAmount", m);
                    }
                    break;

                case -1:
                    // A null message becomes the fixed default text.
                    SGGameProxy.instance().initCallBack(SGResult.withCodeMsg(SGConst.CODE_UNKNOWN_ERR, value != null ?(String)value : "未知错误"));
                    break;

                case -4:
                    PELRITECCharger.payCallBack.onPay(SGResult.withCodeMsg(SGConst.CODE_UNKNOWN_ERR, value != null ?(String)value : "未知错误"));
                    break;

                default:
                    break;
            }
        }
    };

}
