/*
 * Account screen showing the current user's name and offering phone binding, password change,
 * logout and close. Labels and button visibility are recomputed from the shared
 * PelriTecConfig.user in onResume, so changes made on other screens, such as an unbind, show when
 * the user comes back. Navigation goes through PelriTecMainActivity's goTo methods. Logout clears
 * the stored token and user state, notifies the activity's callback and returns to the fast-join
 * screen.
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
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecKeFuMessages;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;

public class PelriTecUserCenterFragment extends PelriTecBaseFragment{
    private TextView  mUserName;
    private View      mPhoneBtn;
    private View      mChangePwdBtn;
    private View      mLogoutBtn;
    private ImageView mGuestIcon;
    private ImageView mCloseBtn;
    private TextView  bindTextView;
    private TextView mFloatMessages;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_user_center_layout"), container, false);
        mUserName      = (TextView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_user_center_username"));
        mGuestIcon     = (ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_user_center_guest_icon"));
        mPhoneBtn      = view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_user_center_bind_or_change"));
        // The phone entry is hidden from the start; nothing in this class makes it visible again.
        mPhoneBtn.setVisibility(View.GONE);
        mChangePwdBtn  = view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_user_center_change_pwd"));
        mLogoutBtn     = view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_user_center_logout"));
        mCloseBtn      = (ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_user_center_colse"));
        bindTextView = (TextView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_user_center_phone_text"));
        mFloatMessages = (TextView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_user_center_MessagesText"));
        // Fills the messages text view through PelriTecKeFuMessages once, at view creation.
        new PelriTecKeFuMessages(getActivity()).setKeFuMessages(mFloatMessages);
        // Logout availability is read from PelriTecConfig once per view creation and is not
        // refreshed in onResume.
        if (PelriTecConfig.isSupportLogout){
            mLogoutBtn.setVisibility(View.VISIBLE);
        }else {
            mLogoutBtn.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        initViews();
        super.onResume();
    }

    private void initViews(){
        String name = PelriTecConfig.user.getUserName();
        // Names longer than 11 characters keep their first and last 5, e.g. "player_12345678" (15)
        // becomes "playe...45678".
        if (name.length()>11){
            name = name.substring(0, 5) + "..." +
                    name.substring(name.length() - 5, name.length());
        }
        mUserName.setText(name);
        // The label is changed only when a phone counts as bound; otherwise the layout's own text
        // stays.
        if (PelriTecConfig.user.hasBindMobile() || PelriTecConfig.user.getFlag() == 1){
            bindTextView.setText("解除手机号绑定");
        }
        // Trial users get no password-change entry and are marked by the guest icon; INVISIBLE
        // keeps the icon's space so the name does not shift.
        mChangePwdBtn.setVisibility(PelriTecConfig.user.isTrial() ? View.GONE : View.VISIBLE);
        mGuestIcon.setVisibility(PelriTecConfig.user.isTrial() ? View.VISIBLE : View.INVISIBLE);
        // Routes by state: a bound phone goes to unbind, a trial user to guest binding, anyone
        // else to normal binding.
        mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改手机号
                if (PelriTecConfig.user.hasBindMobile() || PelriTecConfig.user.getFlag() == 1) {
                    ((PelriTecMainActivity)getActivity()).goToUnBindFragment();
                }else {
                    if (PelriTecConfig.user.isTrial()){
                        ((PelriTecMainActivity)getActivity()).goToGuestBindFragment();
                    }else {
                        ((PelriTecMainActivity)getActivity()).goToBindFragment();
                    }
                }
            }
        });

        mChangePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置密码
                if (!PelriTecConfig.user.isTrial()){
                    ((PelriTecMainActivity)getActivity()).goToResetPwdFragment();
                }else {
                    //绑定手机号
                    ((PelriTecMainActivity)getActivity()).goToGuideBindFragment();
                }
            }
        });

        // The dialog is not cancelable, so the user cannot leave the screen before logout
        // completes.
        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                dialog.setCancelable(false);
                dialog.show();
                //注销
                PelriTecCore.instance().logout(new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete(PelriTecResult ret, Bundle info) {
                        // The result is not inspected; local logout runs in every case.
                        dialog.dismiss();
                        logoutSucc();
                    }
                });
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity)getActivity()).finish();
            }
        });
    }

    /**
     * Removes the saved token from shared preferences and resets the in-memory user, then does the
     * view work and navigation on the UI thread.
     */
    private void logoutSucc(){
        PelriTecSharedPUtils.remove(getActivity(), "token");
        PelriTecConfig.user.logout();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelriTecGameSDK.getInstance().hideFloat(getActivity());
                // The callback is optional; when one is registered it is called with code 3 and no
                // data.
                if (PelriTecMainActivity.callBack != null) {
                    PelriTecMainActivity.callBack.callBack(3,null);
                }

                ((PelriTecMainActivity)getActivity()).goToFastJoinFragment();
            }
        });
    }
}
