/*
 * Offers a quick trial sign-in and a switch to regular account login. The fast-join button calls
 * PelriTecCore.trialAccount behind a non-cancelable progress dialog. On success it clears
 * PelriTecMainActivity.cid and passes the result and info bundle to the activity's updateUser; on
 * failure it shows the server message. The static isVisibility flag, read once when the view is
 * built, decides whether the back icon shows.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecKeFuMessages;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

public class PelriTecFastJoinFragment extends PelriTecBaseFragment {

    private TextView mAccountMessages;

    /**
     * Static, so it is shared by all instances and must be set before onCreateView runs; at its
     * default of false the back icon is hidden.
     */
    public static boolean isVisibility = false;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(),
                "ly_fragment_fast_join"), container, false);

        ImageView imageView = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_btn_fast_back"));
        // The listener below is still attached, but a GONE view cannot be tapped, so back only
        // works when the flag was true.
        if (!isVisibility) {
            imageView.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // PelriTecKeFuMessages writes its text into this view right after the lookup.
        mAccountMessages = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_text_account_messages"));
        (new PelriTecKeFuMessages(getActivity())).setKeFuMessages(mAccountMessages);

        view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_btn_fast_join")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                dialog.setCancelable(false);
                dialog.show();
                PelriTecCore.instance().trialAccount(getActivity(), null, new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete (final PelriTecResult ret, Bundle info) {
                        // The dialog is dismissed first on every outcome, so it never stays up
                        // after a reply.
                        dialog.dismiss();
                        if (ret.isOK()) {
                            // cid is set to empty before updateUser receives the trial result and
                            // its info bundle.
                            PelriTecMainActivity.cid = "";
                            ((PelriTecMainActivity) getActivity()).updateUser(ret, info);
                        } else {
                            PelriTecToast.showMessage(getActivity(), ret.getMsg());
                        }
                    }
                });
            }
        });

        // Switching to account login is left to the activity's getInitInfo; this fragment does no
        // navigation itself.
        view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_btn_account_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 ((PelriTecMainActivity) getActivity()).getInitInfo();
            }
        });

        return view;
    }
}
