/*
 * Shows a loading screen with a progress dialog while it asks PelriTecCore for the user's info,
 * then hands control back to the host PelriTecPayActivity. On success with a non-empty "balance",
 * it stores the parsed balance on PelriTecConfig.user and calls gotoPayFragment. On failure it
 * reports code -4 through payCallBack. Cancelling the dialog finishes the host activity.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;

public class PelriTecPayLoadFragment extends PelriTecBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_logining_layout"), container, false);
        // Declared final so the callback below can dismiss it.
        final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
        // Backing out of the loading dialog finishes the host activity, which leaves the payment
        // flow.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        dialog.show();
        // The request starts each time the view is created, and the view is returned before the
        // result arrives.
        PelriTecCore.instance().userInfo(new PelriTecDelegate.CommonResult() {

            @Override
            public void onComplete(PelriTecResult ret, Bundle info) {
                // The dialog is dismissed before either branch runs, so it never stays up after a
                // reply.
                dialog.dismiss();
                if (ret.isOK()) {
                    if (!PelriTecUtils.isNullOrEmpty(info.getString("balance"))) {
                        // The balance must be a decimal integer string; for example, "1500" is
                        // stored as 1500, and a non-numeric value makes parseInt throw
                        // NumberFormatException.
                        int amount = Integer.parseInt(info.getString("balance"));
                        PelriTecConfig.user.setBalance(amount);
                        ((PelriTecPayActivity) getActivity()).gotoPayFragment();
                    }
                } else {
                    ((PelriTecPayActivity) getActivity()).payCallBack(-4, null);
                }

            }
        });
        return view;
    }
}
