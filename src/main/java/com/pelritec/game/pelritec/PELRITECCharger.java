/*
 * Channel charging. payFixed stores order id, amount and the game's callback in static fields and
 * passes a PelriTecPayInfo to PelriTecGameSDK.pay. When PELRITECWrapper's callback, registered at
 * SDK init, handles payment events, it reads those fields. payUnFixed answers at once, and the
 * rebate pay takes its own route through an SDK re-init and PelriTecPayActivity.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.game.SGChargerCommon;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGPayParam;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

public class PELRITECCharger extends SGChargerCommon {
    private static PELRITECCharger uniqueInstance = null;
    /**
     * Static so the callbacks here and in PELRITECWrapper reach the latest payment's callback;
     * each new payment overwrites it.
     */
    public static SGPayCallBackInf payCallBack;
    /**
     * Set only by payFixed; PELRITECWrapper logs it on payment event 5 when it is non-empty.
     */
    public static String orderId;
    public static int amount;

    /**
     * Public no-arg constructor, as needed for initWithConfig's newInstance call.
     */
    public PELRITECCharger(){}

    public static PELRITECCharger getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PELRITECCharger();
        }
        return uniqueInstance;
    }

    @Override
    public void payFixed(Context context, SGPayParam sgPayParam) {
        orderId = sgPayParam.getOrderId();
        // Amount is in fen as an int, e.g. 6.00 RMB becomes 600. PELRITECWrapper reads it after a
        // successful payment.
        amount = sgPayParam.getMoney().valueOfRMBFen().intValue();
        payCallBack = sgPayParam.getPayCallback();
        PelriTecPayInfo payInfo = new PelriTecPayInfo();
        payInfo.setGoodsId(sgPayParam.getItemId());
        payInfo.setGoodsName(sgPayParam.getItemName());
        payInfo.setCount(sgPayParam.getItemCount());
        payInfo.setMoney(sgPayParam.getMoney().valueOfRMBFen().intValue());
        payInfo.setOrderId(sgPayParam.getOrderId());
        payInfo.setCallbackUrl(sgPayParam.getCallbackUrl());
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        PelriTecGameSDK.getInstance().pay((Activity)context, payInfo);
    }

    @Override//不定额计费直接返回'未知'结果
    public void payUnFixed(Context context, SGPayParam sgPayParam) {
        // With a null callback the call does nothing.
        if (sgPayParam.getPayCallback()!=null){
            sgPayParam.getPayCallback().onPay(SGResult.unknown);
        }
    }

    /**
     * Unlike payFixed, this path re-initializes the SDK with its own callback and opens
     * PelriTecPayActivity directly with the rebate value. It leaves orderId and amount unchanged.
     * Login and logout reports still reach the wrapper's callback.
     */
    public void pay(Context context, SGPayParam sgPayParam, int rebate){
        payCallBack = sgPayParam.getPayCallback();
        PelriTecPayInfo payInfo = new PelriTecPayInfo();
        payInfo.setGoodsId(sgPayParam.getItemId());
        payInfo.setGoodsName(sgPayParam.getItemName());
        payInfo.setCount(sgPayParam.getItemCount());
        payInfo.setMoney(sgPayParam.getMoney().valueOfRMBFen().intValue());
        payInfo.setOrderId(sgPayParam.getOrderId());
        payInfo.setCallbackUrl(sgPayParam.getCallbackUrl());
        // Only this path passes callback info on to the SDK.
        payInfo.setCallbackInfo(sgPayParam.getCallbackInfo());


        PelriTecGameSetting pelriTecGameSetting = new PelriTecGameSetting();
        pelriTecGameSetting.setGameId(SGVar.productId);
        pelriTecGameSetting.setSignKey(SGVar.signKey);
        // The partner is fixed here rather than taken from SGVar.partner.
        pelriTecGameSetting.setPartner("linnyouyyb");
        // Landscape is passed through; every other value maps to portrait.
        if(SGVar.orientation == SGConst.ORIENTATION_LANDSCAPE){
            pelriTecGameSetting.setOrientation(PelriTecConstant.ORIENTATION_LANDSCAPE);
        }else{
            pelriTecGameSetting.setOrientation(PelriTecConstant.ORIENTATION_PORTRAIT);
        }

        PelriTecGameSDK.getInstance().init((Activity)context,pelriTecGameSetting, callBack);

        Intent intent=new Intent(context, PelriTecPayActivity.class);
        // Extras are "payChannel" set to "tencent", plus a bundle holding payInfo under "info" and
        // the rebate under "rebate". putSerializable compiles only because PelriTecPayInfo is
        // Serializable.
        intent.putExtra("payChannel","tencent");
        Bundle bundle=new Bundle();
        bundle.putSerializable("info",payInfo);
        bundle.putInt("rebate",rebate);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Instance field, so the callback given to init belongs to the object on which pay ran.
     */
    IPelriTecCallBack callBack= new IPelriTecCallBack() {
        @Override
        public void callBack(int type, Object value) {
            // Type 4 (success) and -4 or 5 (failure) are reported to payCallBack, which must be
            // non-null here; login and logout go to the wrapper, and other types are ignored.
            switch (type){
                case 4:
                    payCallBack.onPay(SGResult.withCode(SGConst.CODE_SUCC));
                    break;
                case 2:
                case 3:
                case -3:
                    PELRITECWrapper.instance().callBack.callBack(type, value);
                    break;
                case 5:
                case -4:
                    payCallBack.onPay(SGResult.withCodeMsg(SGConst.CODE_UNKNOWN_ERR, value != null ?(String)value : "未知错误"));
                    break;
                default:
                    break;
            }
        }
    };

}
