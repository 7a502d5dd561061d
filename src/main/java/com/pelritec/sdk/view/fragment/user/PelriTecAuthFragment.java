/*
 * Collects a real name and an identity number, checks both locally against fixed patterns, and
 * submits them through PelriTecCore.setIdentifyCard while a non-cancelable progress dialog covers
 * the screen. The reply arrives in a callback that posts its work back to the UI thread. Success
 * marks the shared PelriTecConfig.user as identified and closes the host PelriTecMainActivity;
 * failure shows the server message or a default text. The clear icons empty their fields, and the
 * back icon also finishes the activity.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
 * 实名认证fragment
 */

public class PelriTecAuthFragment extends PelriTecBaseFragment {

    private Button authButton;
    private EditText mNameEditText;
    private EditText mIdEditText;
    private ImageView mNameEditTextClear;
    private ImageView mIdEditTextClear;
    private ImageView backImageView;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through PelriTecResourceUtil, so
        // every string passed here must match a resource name exactly.
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(),
                "ly_fragment_auth_layout"), container, false);

        mNameEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_signin_name"));
        mIdEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_signin_id"));
        mNameEditTextClear=(ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_signin_name_clear"));
        mIdEditTextClear=(ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_signin_id_clear"));
        authButton = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_auth_bind"));
        backImageView = (ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(),"ly_iv_back"));
        mNameEditTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameEditText.setText("");
            }
        });
        mIdEditTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIdEditText.setText("");
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PelriTecMainActivity) getActivity()).finish();
            }
        });
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the id, and each failure toasts and returns, so only
                // the first bad field is reported; trim() means surrounding spaces never cause a
                // rejection.
                final String nameStr = mNameEditText.getText().toString().trim();
                if (!isNameValid(nameStr)) {
                    PelriTecToast.showMessage(getActivity(), "真实姓名不合法");
                    return;
                }
                final String idStr = mIdEditText.getText().toString().trim();
                if (!isIdCardValid(idStr)) {
                    PelriTecToast.showMessage(getActivity(), "请输入正确格式身份证号");
                    return;
                }

                final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                // Not cancelable, so the user cannot dismiss it while the request is pending; only
                // the callback below dismisses it.
                dialog.setCancelable(false);
                dialog.show();

                PelriTecCore.instance().setIdentifyCard(nameStr, idStr, new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete(final PelriTecResult ret, Bundle info) {
                        // UI work is posted with runOnUiThread so it runs on the main thread
                        // whichever thread delivers the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (ret.isOK()) {
                                    // Records success on the shared user object before the
                                    // activity closes.
                                    PelriTecConfig.user.setIdentify("1");
                                    PelriTecToast.showMessage(getActivity(), "提交成功");
                                    ((PelriTecMainActivity)getActivity()).finish();
                                } else {
                                    // TextUtils.isEmpty is true for both null and "", so either
                                    // case falls back to the default failure text.
                                    PelriTecToast.showMessage(getActivity(), TextUtils.isEmpty(ret.getMsg()) ? "提交失败" : ret.getMsg());
                                }
                            }
                        });
                    }
                });

            }
        });
        return view;
    }

    /**
     * Matches exactly 18 characters: a digit 1-9, five digits, a year 1900-2099, a month 01-12, a
     * day 01-31, three digits, then a digit or x/X. For example, a nonzero digit and five digits
     * followed by 2001, 12, 31, three digits and X passes. Year 2100 or month 13 fails.
     */
    private static final String ISIDCARD = "^[1-9][0-9]{5}(19[0-9]{2}|20[0-9]{2})(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$";

    private boolean isIdCardValid(String idCard) {
        // The empty and null check runs first, so a null string never reaches matches().
        return !PelriTecUtils.isNullOrEmpty(idCard) && idCard.matches(ISIDCARD);
    }

    private boolean isNameValid(String name) {
        return !TextUtils.isEmpty(name) && name.matches(ISNAME);
    }

    /**
     * One or more characters, all within U+4E00 to U+9FA5; any Latin letter, digit, space or dot
     * makes the whole name fail, because matches() must cover the entire string.
     */
    private static final String ISNAME = "[\\u4e00-\\u9fa5]+";
}
