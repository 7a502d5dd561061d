package com.pelritec.sdk.interfaces;

/**
 * The SDK's results: 1/-1 init, 2 login, 3/-3 logout, 4 paid, -4 not paid, 5 pay page closed.
 */
public interface IPelriTecCallBack {
    /**
     * The value's type depends on type, so the receiver must know which one to cast to.
     */
    void callBack(int type, Object value);
}
