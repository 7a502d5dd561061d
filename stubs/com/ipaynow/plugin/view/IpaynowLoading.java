package com.ipaynow.plugin.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the ipaynow plugin's loading dialog: a plain progress dialog.
 */
public class IpaynowLoading {
    private final ProgressDialog dialog;

    public IpaynowLoading(Context context) {
        dialog = new ProgressDialog(context);
    }

    public void setLoadingMsg(String msg) {
        dialog.setMessage(msg);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
