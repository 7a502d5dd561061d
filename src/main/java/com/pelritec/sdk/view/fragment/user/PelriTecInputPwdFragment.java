/*
 * Last step of a forgotten-password flow: the user types a new password, which is checked against
 * the configured length limits and then sent together with the phone number and verification code
 * kept on PelriTecMainActivity. onCreateView binds the views and then calls initViews, which sets
 * the hint, the length cap and the click handlers. The reset request runs behind a progress
 * dialog. Its result is posted to the UI thread, where success backs out of the flow and failure
 * shows the server's message.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.PelriTecDelegate;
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
 * 忘记密码 输入新密码
 */
public class PelriTecInputPwdFragment extends PelriTecBaseFragment {
    private ImageView mBackBtn;
    private EditText mPwdEditText;
    private ImageView mPwdEditClear;
    private Button mFinishBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_forget_inputpwd_layout"), container, false);
        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_inputpwd_back"));
        mPwdEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_inputpwd_pwd"));
        // HideReturnsTransformationMethod replaces the masking a password field would apply, so
        // the new password is shown as plain text while it is typed.
        mPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mPwdEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_inputpwd_pwd_clear"));
        mFinishBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_inputpwd_finish"));
        // initViews must run after every lookup above, because it dereferences all four view
        // fields.
        initViews();
        return view;
    }

    private void initViews() {
        // The hint and every error toast on this screen use the same configured tip, so one text
        // describes the password rules.
        mPwdEditText.setHint(PelriTecConfig.user.getUserLimit().getPwdTip());
        // The length filter caps typing at the configured maximum, so the maximum check in
        // isPwdValid can only fail if the limit changes after the view is built.
        mPwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PelriTecConfig.user.getUserLimit().getPwdLenMax())});
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mPwdEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPwdEditText.setText("");
            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input only shows a toast; no request is sent and no dialog is created.
                if(!isPwdValid()){
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getPwdTip());
                }else{
                    final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                    dialog.show();
                    // Phone and code are read from fields on PelriTecMainActivity, so this fragment
                    // must be hosted by that activity and those fields must already hold the
                    // values from the verification step.
                    PelriTecCore.instance().forgetResetPwd(getActivity(), ((PelriTecMainActivity)getActivity()).mLastVerPhone, ((PelriTecMainActivity)getActivity()).mLastVerCode, mPwdEditText.getText().toString(), new PelriTecDelegate.CommonResult() {
                        @Override
                        public void onComplete(final PelriTecResult ret, Bundle info) {
                            // The dialog dismissal and the toasts are posted to the UI thread
                            // rather than run directly in the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // On success, two back presses go to the host activity,
                                    // leaving this screen and then the one beneath it, before the
                                    // success toast is shown.
                                    if (ret.isOK()) {
                                        ((PelriTecMainActivity)getActivity()).onBackPressed();
                                        ((PelriTecMainActivity)getActivity()).onBackPressed();
                                        PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_reset_pwd_success")));
                                    } else {
                                        PelriTecToast.showMessage(getActivity(), ret.getMsg());
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * A password is valid when it is non-empty and its length is between the configured minimum
     * and maximum, both inclusive. With a minimum of 6 and a maximum of 16, "abc" (3) fails,
     * "abcdef" (6) passes, and 16 characters still pass.
     */
    private boolean isPwdValid(){
        boolean result = true;
        String pwd = mPwdEditText.getText().toString();
        // Empty input is rejected on its own, so a configured minimum of 0 would still not let an
        // empty password through.
        if(PelriTecUtils.isNullOrEmpty(pwd) || pwd.length()<PelriTecConfig.user.getUserLimit().getPwdLenMin() || pwd.length()>PelriTecConfig.user.getUserLimit().getPwdLenMax()){
            result = false;
        }
        return result;
    }
}
