/*
 * Changes the signed-in user's password: the old password, a new one and its repeat are read from
 * three fields, checked in a fixed order and sent to the core's reSetPwd. onCreateView binds all
 * views before initViews attaches the back, clear and finish handlers. The checks run in this
 * order: old password present, new and repeat present, both within the configured length range,
 * then new equal to repeat. The first failure shows a toast and stops. After a successful change
 * the user is taken to the account login screen and logged out of the SDK.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.PelriTecGameSDK;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

/**
 * 修改密码
 */
public class PelriTecResetPwdFragment extends PelriTecBaseFragment {
    private ImageView mBackBtn;
    private EditText mOldEditText;
    private EditText mNewEditText;
    private EditText mRepeatNewEditText;
    private ImageView mOldEditClear;
    private ImageView mNewEditClear;
    private ImageView mRepeatNewEditClear;
    private Button mFinishBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_reset_pwd_layout"), container, false);
        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_reset_pwd_back"));
        mOldEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_resetpwd_old"));
        mNewEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_resetpwd_new"));
        mRepeatNewEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_resetpwd_repeat_new"));
        mOldEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_resetpwd_old_clear"));
        mNewEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_resetpwd_new_clear"));
        mRepeatNewEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_resetpwd_repeat_new_clear"));
        mFinishBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_resetpwd_finish"));
        // initViews must follow the lookups, since every listener it attaches is set on a field
        // assigned above.
        initViews();
        return view;
    }

    private void initViews() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Each clear button empties only its own field.
        mOldEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOldEditText.setText("");
            }
        });
        mNewEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNewEditText.setText("");
            }
        });
        mRepeatNewEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRepeatNewEditText.setText("");
            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old password is only checked for being empty; no length rule applies to it.
                if(PelriTecUtils.isNullOrEmpty(mOldEditText.getText().toString())){
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getPwdTip());
                    return;
                }
                // An empty new or repeat field is caught here, before isPwdValid runs, and shows
                // the same tip toast.
                if(PelriTecUtils.isNullOrEmpty(mNewEditText.getText().toString()) || PelriTecUtils.isNullOrEmpty(mRepeatNewEditText.getText().toString())){
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getPwdTip());
                    return;
                }
                if(!isPwdValid()){
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getPwdTip());
                }else if (mNewEditText.getText().toString().equals(mRepeatNewEditText.getText().toString())) {
                    final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                    dialog.show();
                    PelriTecCore.instance().reSetPwd(getActivity(), mOldEditText.getText().toString(), mNewEditText.getText().toString(), new PelriTecDelegate.CommonResult() {
                        @Override
                        public void onComplete(final PelriTecResult ret, Bundle info) {
                            // The dialog dismissal and the toasts run on the UI thread, not
                            // directly in the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (ret.isOK()) {
                                         // The toast is shown first, then the login screen is
                                         // opened, and the SDK logout runs last.
                                         PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_reset_pwd_success")));
                                        ((PelriTecMainActivity)getActivity()).goToAccountLoginFragment(true);
                                        PelriTecGameSDK.getInstance().logout(getActivity());
                                    } else {
                                        PelriTecToast.showMessage(getActivity(), ret.getMsg());
                                    }
                                }
                            });
                        }
                    });
                }else{
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_reset_pwd_different_pwd")));
                }
            }
        });
    }

    /**
     * The new password and its repeat must each have a length between the configured minimum and
     * maximum, inclusive. The result is false if either one fails. Whether the two match is left
     * to the caller.
     */
    private boolean isPwdValid(){
        boolean result = true;
        boolean newPwdValid = true;
        boolean repeatPwdValid = true;
        String newPwd = mNewEditText.getText().toString();
        String newRepeatPwd = mRepeatNewEditText.getText().toString();
        if(newPwd.length()<PelriTecConfig.user.getUserLimit().getPwdLenMin() || newPwd.length()>PelriTecConfig.user.getUserLimit().getPwdLenMax()){
            newPwdValid = false;
        }
        if(newRepeatPwd.length()<PelriTecConfig.user.getUserLimit().getPwdLenMin() || newRepeatPwd.length()>PelriTecConfig.user.getUserLimit().getPwdLenMax()){
            repeatPwdValid = false;
        }
        if(!newPwdValid || !repeatPwdValid){
            result = false;
        }
        return result;
    }
}
