/*
 * Account login screen hosted by PelriTecMainActivity. The username and password are prefilled
 * from the host's one-shot mLastAccount/mLastPwd, which are cleared after use, or otherwise from
 * the saved "uname" preference. Hints, the fallback tips and the input length caps come from
 * PelriTecConfig.user.getUserLimit(). Login validates both fields, shows a non-cancelable progress
 * dialog, calls PelriTecCore.login and, on success, saves the username and passes the result to
 * the host's updateUser. The guest button either starts a trial login directly or, when a list of
 * ids was read from a text file on storage, first lets the user pick one. Forget-password and
 * sign-up are delegated to the host activity.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecKeFuMessages;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecSharedPUtils;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class PelriTecAccountLoginFragment extends PelriTecBaseFragment {
    private EditText mPhoneEditText;
    private EditText mPwdEditText;
    private ImageView mPhoneEditClear;
    private ImageView mPwdEditClear;
    private Button mLoginBtn;
    private TextView mForgetPwdBtn;
    private Button mGuestLoginBtn;
    private Button mSignInBtn;
    private ImageView mBackBtn;
    /**
     * Static, so the value is shared by every instance; when true, the back icon gets the selector
     * drawable, a 24dp size and an onBackPressed click.
     */
    public static boolean isShowBack = false;
    /**
     * Null when the id file does not exist; a non-empty list switches the guest button into
     * account-choice mode.
     */
    private List<String> cids;
    private TextView mAccountTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_account_login"), container, false);
        mPhoneEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_login_phone"));
        mPwdEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(),
                "ly_login_pwd"));
        mAccountTextView = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(),
                "ly_account_Messages"));
        new PelriTecKeFuMessages(getActivity()).setKeFuMessages(mAccountTextView);
        // The host's last account and password are consumed once and then nulled, so a later view
        // creation falls back to the saved username.
        if (!PelriTecUtils.isNullOrEmpty(((PelriTecMainActivity) getActivity()).mLastAccount)) {
            // The prefilled password is made visible as plain text.
            mPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPhoneEditText.setText(((PelriTecMainActivity) getActivity()).mLastAccount);
            mPwdEditText.setText(((PelriTecMainActivity) getActivity()).mLastPwd);
            ((PelriTecMainActivity) getActivity()).mLastPwd = null;
            ((PelriTecMainActivity) getActivity()).mLastAccount = null;

        } else {
            // The default "" means no name was saved, so the field is left untouched.
            String userName = PelriTecSharedPUtils.getString(getActivity(), "uname", "");
            if (!PelriTecUtils.isNullOrEmpty(userName)) {
                mPhoneEditText.setText(userName);
            }
        }
        mPhoneEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_login_phone_clear"));
        mPwdEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_login_pwd_clear"));
        mLoginBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(),
                "ly_account_login_login"));
        mForgetPwdBtn = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(),
                "ly_account_login_forgetpwd"));
        mForgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mGuestLoginBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(),
                "ly_account_login_guest_login"));
        mSignInBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(),
                "ly_account_login_sign"));
        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_login_back"));
        // When false, the back image keeps its layout defaults and has no click listener.
        if (isShowBack) {
            mBackBtn.setImageResource(PelriTecResourceUtil.getDrawable(getActivity(),
                    "ly_back_selector"));
            ViewGroup.LayoutParams param = mBackBtn.getLayoutParams();
            // 24dp is converted to pixels for the current screen density.
            param.height = PelriTecUtils.dip2px(getActivity(), 24);
            param.width = PelriTecUtils.dip2px(getActivity(), 24);
            mBackBtn.setLayoutParams(param);
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
        // The listeners reference the views found above, so they are wired only after every
        // findViewById.
        addListeners();
        // An empty configured tip falls back to the built-in prompt; the same fallback text is
        // used by the login toasts.
        mPhoneEditText.setHint(TextUtils.isEmpty(PelriTecConfig.user.getUserLimit().getUnameTip()) ? "请输入用户名/邮箱" : PelriTecConfig.user.getUserLimit().getUnameTip());
        mPwdEditText.setHint(TextUtils.isEmpty(PelriTecConfig.user.getUserLimit().getPwdTip()) ? "密码长度6到20位" : PelriTecConfig.user.getUserLimit().getPwdTip());
        // LengthFilter stops input beyond the configured maximum, so typing cannot exceed what
        // isPwdValid accepts as its upper bound.
        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PelriTecConfig.user.getUserLimit().getUnameLenMax())});
        mPwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PelriTecConfig.user.getUserLimit().getPwdLenMax())});
        // The id list is read when the view is created; a non-empty list hides sign-up and
        // relabels the guest button.
        cids = getCid();
        if (cids != null && cids.size() > 0) {
            mSignInBtn.setVisibility(View.GONE);
            mGuestLoginBtn.setText("选择账号");
        }
        return view;
    }

    private void addListeners() {
        mPhoneEditClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPhoneEditText.setText("");
            }
        });
        mPwdEditClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPwdEditText.setText("");
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The username is checked before the password, so only one toast is shown per
                // click.
                if (!isPhoneValid()) {
                    PelriTecToast.showMessage(getActivity(), TextUtils.isEmpty(PelriTecConfig.user.getUserLimit().getUnameTip()) ? "请输入用户名/邮箱" : PelriTecConfig.user.getUserLimit().getUnameTip());
                } else if (!isPwdValid()) {
                    PelriTecToast.showMessage(getActivity(), TextUtils.isEmpty(PelriTecConfig.user.getUserLimit().getPwdTip()) ? "密码长度6到20位" : PelriTecConfig.user.getUserLimit().getPwdTip());
                } else {
                    final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                    // Not cancelable, so the dialog closes only when the login callback runs.
                    dialog.setCancelable(false);
                    dialog.show();
                    // Final so the callback can save the exact name that was submitted.
                    final String phone = mPhoneEditText.getText().toString();
                    String pwd = mPwdEditText.getText().toString();
                    PelriTecCore.instance().login(phone, pwd, new PelriTecDelegate.CommonResult() {

                        @Override
                        public void onComplete(PelriTecResult ret, Bundle info) {
                            dialog.dismiss();
                            if (ret.isOK()) {
                                // The name is saved only on success, which is what the "uname"
                                // prefill above reads back later.
                                PelriTecSharedPUtils.putString(getActivity(), "uname", phone);
                                ((PelriTecMainActivity) getActivity()).updateUser(ret, info);
                            } else {
                                PelriTecToast.showMessage(getActivity(), ret.getMsg());
                            }
                        }
                    });
                }
            }
        });
        mForgetPwdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).goToForGetPwdFragment();
            }
        });
        mGuestLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list is read once at view creation, so the choice made here reflects the
                // file as it was at that moment.
                if (cids != null && cids.size() > 0) {
                    showBindAccount(cids);
                } else {
                    // A null id is passed when no saved list exists.
                    trialAccount(null);
                }

            }
        });
        mSignInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty typed username is handed to the sign-up screen through the static
                // mLastLoginAccount.
                if (!PelriTecUtils.isNullOrEmpty(mPhoneEditText.getText().toString())) {
                    PelriTecMainActivity.mLastLoginAccount = mPhoneEditText.getText().toString();
                }
                ((PelriTecMainActivity) getActivity()).goToSignInFragment();
            }
        });
    }

    /**
     * Only requires a non-empty username; length is bounded solely by the input filter.
     */
    private boolean isPhoneValid() {
        String phone = mPhoneEditText.getText().toString();
        if (PelriTecUtils.isNullOrEmpty(phone)) {
            return false;
        }
        return true;
    }

    /**
     * Length must lie within the configured min and max inclusive; with min 6 and max 20, "abc12"
     * (5 chars) fails and "abc123" passes.
     */
    private boolean isPwdValid() {
        String pwd = mPwdEditText.getText().toString();
        if (PelriTecUtils.isNullOrEmpty(pwd)) {
            return false;
        } else if (pwd.length() < PelriTecConfig.user.getUserLimit().getPwdLenMin() || pwd.length() > PelriTecConfig.user.getUserLimit().getPwdLenMax()) {
            return false;
        }
        return true;
    }

    private void showBindAccount(final List<String> cids) {
        // Returns quietly when the list is null or empty, so no dialog appears.
        if (cids == null || cids.size() == 0) {
            return;
        }
        int size = cids.size();
        CharSequence[] names = new CharSequence[size];
        // Labels are 1-based while indices are 0-based: for three ids, the labels are "账号1" to
        // "账号3", and tapping "账号2" gives which = 1, which selects cids.get(1).
        for (int i = 1; i <= size; i++) {
            names[i - 1] = "账号" + i;
        }
        new AlertDialog.Builder(getActivity()).setTitle("请选择账号").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String cid = cids.get(which);
                trialAccount(cid);
            }
        }).create().show();
    }

    /**
     * Shows a blocking dialog and requests a trial login for the given id, which is null or one
     * entry of the list.
     */
    private void trialAccount(final String cid) {
        final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();
        PelriTecCore.instance().trialAccount(getActivity(), cid, new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult ret, Bundle info) {
                dialog.dismiss();
                if (ret.isOK()) {
                    // The id used is stored in the static PelriTecMainActivity.cid before the host
                    // updates the user.
                    PelriTecMainActivity.cid = cid;
                    ((PelriTecMainActivity) getActivity()).updateUser(ret, info);
                } else {
                    PelriTecToast.showMessage(getActivity(), ret.getMsg());
                }
            }
        });
    }

    //自动帐号列表读取
    private List<String> getCid() {
        // The base directory is the external storage root when storage is mounted, otherwise the
        // app's cache directory.
        String path;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().toString();
        } else {
            path = getActivity().getCacheDir().toString();
        }
        // The file lives in a "pelritec" folder under that base, named by PelriTecUtils.md5
        // applied to "cid", plus ".txt".
        File txtFile = new File(path + "/pelritec/" + PelriTecUtils.md5("cid") + ".txt");
        List<String> cids = null;
        // A missing file yields null and an existing empty file yields an empty list; both leave
        // the screen in normal guest mode.
        if (txtFile.exists()) {
            cids = new ArrayList<String>();
            FileReader fr;
            try {
                fr = new FileReader(txtFile);
                BufferedReader br = new BufferedReader(fr);
                String cid;
                // Reading stops at end of file or at the first empty line, so any lines after a
                // blank line are ignored.
                while (!TextUtils.isEmpty(cid = br.readLine())) {
                    cids.add(cid);
                }
                br.close();
                fr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cids;
    }
}
