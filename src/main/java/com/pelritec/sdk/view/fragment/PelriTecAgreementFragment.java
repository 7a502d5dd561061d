/*
 * Inflates the agreement layout and makes its agree button behave like the system back key. Layout
 * and view ids are looked up by resource name at run time through PelriTecResourceUtil.
 */
package com.pelritec.sdk.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;

/**
 * The user agreement, opened from the sign-in screen; its button goes back there.
 */
public class PelriTecAgreementFragment extends PelriTecBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_agreement_layout"), container, false);
        view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_agreement_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
