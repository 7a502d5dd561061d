/*
 * User manager for the channel. Login, logout, account switching and the float menu go straight to
 * PelriTecGameSDK, while role and data report calls answer their callbacks with success locally.
 * Login and logout results come back asynchronously through PELRITECWrapper's SDK callback, which
 * passes them to the listener set here.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGRoleParam;
import com.pelritec.sdk.PelriTecGameSDK;

/**
 * The listener is static and shared with PELRITECWrapper, which dereferences it without a null check
 * on login and logout events.
 */
public class PELRITECUserManagerImpl implements SGUserManagerInf {
    public static SGUserListenerInf userListener;

    private static PELRITECUserManagerImpl uniqueInstance = null;

    public static PELRITECUserManagerImpl getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new PELRITECUserManagerImpl();
        }
        return uniqueInstance;
    }

    /**
     * The activity argument is ignored; a new listener replaces the one every wrapper event uses,
     * so it has to be set before the first login or logout event arrives.
     */
    public void setUserListener(Activity activity, SGUserListenerInf listener){
        userListener = listener;
    }

    @Override
    public void login(Activity activity, Bundle bundle) {
        PelriTecGameSDK.getInstance().login(activity);
    }

    @Override
    public void changeAccount(Activity activity, Bundle bundle) {
        // Switching accounts is done as a logout followed by a new login, in that order.
        PelriTecGameSDK.getInstance().logout(activity);
        PelriTecGameSDK.getInstance().login(activity);
    }

    @Override
    public boolean isSupportChangeAccount() {
        return true;
    }

    @Override
    public boolean isHasUserCenter() {
        return false;
    }

    @Override
    public void showFloatMenu(Activity activity) {
        PelriTecGameSDK.getInstance().showFloat(activity);
    }

    @Override
    public void hideFloatMenu(Activity activity) {
        PelriTecGameSDK.getInstance().hideFloat(activity);
    }

    @Override
    public void logout(Activity activity, Bundle bundle) {
       PelriTecGameSDK.getInstance().logout(activity);
    }

    /**
     * No server call is made; a non-null callback always receives success code CODE_SUCC.
     */
    @Override
    public void roleCreate(Activity activity, SGRoleParam sgRoleParam) {
        if(sgRoleParam.getCallBack() !=null){
            sgRoleParam.getCallBack().onCreate(SGResult.withCode(SGConst.CODE_SUCC));
        }
    }

    @Override
    public void roleUpgrade(Activity activity,SGRoleParam sgRoleParam ) {
        // Same local success reply as roleCreate, with onUpgrade instead of onCreate.
        if(sgRoleParam.getCallBack() !=null){
            sgRoleParam.getCallBack().onUpgrade(SGResult.withCode(SGConst.CODE_SUCC));
        }
    }

    @Override
    public void submitExtendData(Activity activity, Bundle bundle) {
    }

    @Override
    public void reportOptData(Activity activity, SGRoleParam sgRoleParam) {
        // Uses getReportDataBack, not getCallBack; a null value means no reply.
        if(sgRoleParam.getReportDataBack() !=null){
            sgRoleParam.getReportDataBack().onCallBack(SGResult.withCode(SGConst.CODE_SUCC));
        }
    }

    @Override
    public void userCenter(Activity activity) {
    }

}
