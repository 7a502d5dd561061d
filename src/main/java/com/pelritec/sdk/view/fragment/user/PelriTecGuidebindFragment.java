/*
 * Prompt screen that offers to bind the account. Its bind button pops this screen, then opens the
 * guest bind flow when PelriTecConfig.user.isTrial() is true and the regular bind screen
 * otherwise. Its back button only pops this screen.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

public class PelriTecGuidebindFragment extends PelriTecBaseFragment {

    private View mGuideBindBtn;
    private ImageView mBackBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_guide_bind"),
                container, false);
        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_guide_bind_back"));
        mGuideBindBtn = view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_guide_bind_btn"));
        initViews();
        return view;
    }

    private void initViews() {
        mGuideBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).onBackPressed();
                // onBackPressed runs first, so this prompt is off the stack before the chosen bind
                // screen is opened, and backing out of that screen skips the prompt.
                if (PelriTecConfig.user.isTrial()) {
                    ((PelriTecMainActivity) getActivity()).goToGuestBindFragment();
                } else {
                    ((PelriTecMainActivity) getActivity()).goToBindFragment();
                }
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).onBackPressed();
            }
        });
    }

}
