/*
 * Registers a new account with a phone number and password. onCreateView binds the views and
 * attaches the listeners, then sets the hints, the prefilled phone and the length caps from the
 * configured user limits. The register button checks, in order, that the agreement box is ticked,
 * the phone is non-empty and the password fits the length range, stopping at the first failure
 * with a toast. A form that passes is sent to the core's mobileRegist behind a non-cancelable
 * dialog. On success the phone is saved under the uname key and the result is handed to the host
 * activity's updateUser.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

/**
 * 注册
 */
public class PelriTecSignInFragment extends PelriTecBaseFragment {
    private ImageView mBackBtn;
    private EditText mPhoneEditText;
    private EditText mPwdEditText;
    private ImageView mPhoneEditClear;
    private ImageView mPwdEditClear;
    private Button mSignBtn;
    private CheckBox mAgreementCheckBox;
    private TextView mAgreementText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_sign_layout"), container, false);
        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_sigin_back"));
        mPhoneEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_signin_phone"));
        mPwdEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_signin_pwd"));
        // Replaces the password masking, so the password is shown exactly as typed.
        mPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mPhoneEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_signin_phone_clear"));
        mPwdEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_signin_pwd_clear"));
        mSignBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_sign_sign"));
        mAgreementCheckBox = (CheckBox) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_sign_agreement_check_box"));
        mAgreementText = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_sign_agreement_text"));
        // All the listeners respond to clicks only, so attaching them before the hints, prefill
        // and filters are set does not affect those steps.
        addListeners();
        mPhoneEditText.setHint(PelriTecConfig.user.getUserLimit().getUnameTip());
        mPwdEditText.setHint(PelriTecConfig.user.getUserLimit().getPwdTip());
        // Prefills the phone field with the last login account stored statically on
        // PelriTecMainActivity.
        mPhoneEditText.setText(PelriTecMainActivity.mLastLoginAccount);
        // The phone field is capped by the user-name limit, so it follows the same maximum length
        // as a user name.
        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PelriTecConfig.user.getUserLimit().getUnameLenMax())});
        mPwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PelriTecConfig.user.getUserLimit().getPwdLenMax())});
        return view;
    }

    private void addListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mPhoneEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneEditText.setText("");
            }
        });
        mPwdEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPwdEditText.setText("");
            }
        });
        mSignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is checked first, so an unticked box is reported even when the
                // fields are also invalid.
                if(!mAgreementCheckBox.isChecked()){
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_sign_uncheck_agreement")));
                    return;
                }
                if(!isPhoneValid()){
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getUnameTip());
                    return;
                }
                if(!isPwdValid()){
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getPwdTip());
                    return;
                }
                final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                // The dialog cannot be cancelled, so it stays until the registration callback
                // dismisses it.
                dialog.setCancelable(false);
                dialog.show();
                // The phone and password are captured in final locals, so the callback saves the
                // same phone that was sent, even if the field is edited in the meantime.
                final String phone = mPhoneEditText.getText().toString();
                final String pwd = mPwdEditText.getText().toString();
                PelriTecCore.instance().mobileRegist(phone, pwd, new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete(PelriTecResult ret, Bundle info) {
                        dialog.dismiss();
                        if(ret.isOK()){
                            // The phone is saved under the uname key before updateUser receives
                            // the result together with the response's info bundle.
                            PelriTecSharedPUtils.putString(getActivity(), "uname", phone);
                            PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_unbind_tip")));
                            ((PelriTecMainActivity)getActivity()).updateUser(ret, info);
                        }else{
                            PelriTecToast.showMessage(getActivity(), ret.getMsg());
                        }
                    }
                });
            }
        });
        // Tapping the agreement text opens the agreement screen through the host activity.
        mAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PelriTecMainActivity)getActivity()).goToAgreementFragment();
            }
        });
    }

    /**
     * Only emptiness is checked here. The length filter caps the maximum, and no minimum length or
     * format rule applies to the phone.
     */
    private boolean isPhoneValid(){
        boolean result = true;
        String phone = mPhoneEditText.getText().toString();
        if(PelriTecUtils.isNullOrEmpty(phone)){
            result = false;
        }
        return result;
    }

    /**
     * A password is valid when it is non-empty and its length is between the configured minimum
     * and maximum, inclusive. With a minimum of 6, a 5-character password fails and a 6-character
     * one passes.
     */
    private boolean isPwdValid(){
        boolean result = true;
        String pwd = mPwdEditText.getText().toString();
        if(PelriTecUtils.isNullOrEmpty(pwd) || pwd.length()<PelriTecConfig.user.getUserLimit().getPwdLenMin() || pwd.length()>PelriTecConfig.user.getUserLimit().getPwdLenMax()){
            result = false;
        }
        return result;
    }
}
