package com.pelritec.sdk.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.sdk.model.PelriTecPayInfo;

/**
 * A pay channel; the pay screen finds it by name from the server's channel list.
 */
public interface IPelriTecPayment {
    /**
     * Reports its outcome through callBack rather than by returning it.
     */
    void pay(Activity act, PelriTecPayInfo payInfo, Bundle extParams, IPelriTecCallBack callBack);
}
