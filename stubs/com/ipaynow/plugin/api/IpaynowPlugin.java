package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * Stand-in for the ipaynow payment plugin: no money moves. A payment answers cancelled (respCode
 * 02) unless a test has called setPaid(true).
 */
public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private static boolean paid = false;
    private Context context;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return new IpaynowLoading(context);
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String orderInfo) {
        ResponseParams response = new ResponseParams();
        response.respCode = paid ? "00" : "02";
        response.errorCode = "";
        response.respMsg = paid ? "" : "用户取消支付";
        receiver.onIpaynowTransResult(response);
    }
}
