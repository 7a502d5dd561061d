/*
 * Signs in automatically with a stored token. On creation it shows a non-cancelable progress
 * dialog, loads the saved token into the shared config user and asks the core for the account
 * info. On success the result goes to the host activity's updateUser. On failure the message is
 * shown and the user is sent to the account login screen.
 */
package com.pelritec.sdk.view.fragment.user;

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
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

public class PelriTecLoginFragment extends PelriTecBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_logining_layout"), container, false);
        final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
        // Not cancelable, so the user cannot dismiss the wait while the request runs; only the
        // callback closes it.
        dialog.setCancelable(false);
        dialog.show();
        final PelriTecDelegate.CommonResult result = new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult ret, Bundle info) {
                dialog.dismiss();
                if(ret.isOK()){
                    ((PelriTecMainActivity)getActivity()).updateUser(ret, null);
                }else{
                    PelriTecToast.showMessage(getActivity(), ret.getMsg());
                    ((PelriTecMainActivity)getActivity()).goToAccountLoginFragment(true);
                }
            }
        };
        String token = PelriTecSharedPUtils.getString(getActivity(), "token", "");
        // The token is put on the shared config user before the request, because getAccountInfo
        // receives only the callback.
        PelriTecConfig.user.setToken(token);
        PelriTecCore.instance().getAccountInfo(result);
        return view;
    }
}
