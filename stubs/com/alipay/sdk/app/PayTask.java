package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment: no money moves. It answers in Alipay's result format, and
 * answers unpaid (resultStatus 6001, the user cancelled) unless a test has called setPaid(true).
 */
public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户取消};result={}";
    }
}
