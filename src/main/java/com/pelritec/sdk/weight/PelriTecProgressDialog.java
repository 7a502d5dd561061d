/*
 * Builds the SDK's progress dialog in one place. The constructor is private, so callers must go
 * through createDialog, which applies the named style as the dialog's theme and sets the named
 * layout as its content.
 */
package com.pelritec.sdk.weight;

import android.app.Dialog;
import android.content.Context;

import com.pelritec.sdk.utils.PelriTecResourceUtil;

/**
 * The spinner shown while a request of the SDK's screens runs.
 */
public class PelriTecProgressDialog extends Dialog {

    private PelriTecProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static PelriTecProgressDialog createDialog(Context context) {
        PelriTecProgressDialog dialog = new PelriTecProgressDialog(context,
                PelriTecResourceUtil.getStyle(context, "ly_progress_dialog"));
        dialog.setContentView(PelriTecResourceUtil.getLayout(context, "ly_proress_dialog_layout"));
        return dialog;
    }
}
