/*
 * A single-method callback that is handed a sign string.
 */
package com.pelritec.sdk.interfaces;

public interface SGHuaWeiPostInterface {
    void callBackinfo(String sign);
}
