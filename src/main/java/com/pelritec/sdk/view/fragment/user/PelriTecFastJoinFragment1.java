/*
 * Builds the no-session entry screen from resource names looked up at run time and wires up three
 * buttons. One button requests a trial account from PelriTecCore behind a blocking progress dialog
 * and, on success, hands the result to the host activity before moving to the welcome screen. The
 * other two only ask the host activity to switch screens. No state is kept in fields, and each
 * click acts on its own.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

/**
 * Entry screen for a user with no session: one-tap trial account, or a switch to the sign-up or
 * account-login screens. The host activity must be a PelriTecMainActivity, since every handler casts
 * getActivity() to it.
 */
public class PelriTecFastJoinFragment1 extends PelriTecBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are resolved by name through PelriTecResourceUtil rather than by R
        // constants, so these names must match the resources shipped with the host app or the
        // lookups will not find the views.
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_fast_join_layout"), container, false);
        View fastJoinBtn = view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_fast_join_btn"));
        View signBtn = view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_fast_join_sign"));
        View loginBtn = view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_fast_join_login"));

        fastJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                // The dialog is non-cancelable so the user cannot dismiss it and tap again while
                // the trial request is in flight; only the callback below dismisses it.
                dialog.setCancelable(false);
                dialog.show();
                PelriTecDelegate.CommonResult result = new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete(PelriTecResult ret, Bundle info) {
                        dialog.dismiss();
                        // On success the user data is stored on the activity first, then the
                        // welcome screen is shown in LOGIN_USER mode; on failure the server
                        // message is toasted and the user stays on this screen.
                        if (ret.isOK()) {
                            ((PelriTecMainActivity) getActivity()).updateUser(ret, info);
                            ((PelriTecMainActivity) getActivity()).goToWelcomeFragment(PelriTecWelcomeFragment.GOTO_GAME_TYPE.LOGIN_USER);
                        } else {
                            PelriTecToast.showMessage(getActivity(), ret.getMsg());
                        }
                    }
                };
                PelriTecCore.instance().trialAccount(getActivity(), result);
            }
        });

        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).goToSignInFragment();
            }
        });

        // false is passed to goToAccountLoginFragment; what that flag selects is decided by the
        // activity.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).goToAccountLoginFragment(false);
            }
        });
        return view;
    }
}
