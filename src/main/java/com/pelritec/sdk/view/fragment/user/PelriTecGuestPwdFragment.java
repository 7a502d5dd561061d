/*
 * Final step of binding a guest account. It collects a user name and password, checks them against
 * the limits in PelriTecConfig.user.getUserLimit(), and calls PelriTecCore.bindPhoneGuest with the
 * name, the activity's mLastVerCode and the password. On success, removeCid first deletes the
 * activity's cid from a local text file, inside the callback. On the UI thread, the cached user
 * then gets mobile mLastVerPhone, trial flag 0 and the new name, the name is stored under "uname",
 * and the account login screen opens before logout. Failures show the server's message.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.PelriTecGameSDK;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class PelriTecGuestPwdFragment extends PelriTecBaseFragment {

    private TextView mTitleText;
    private ImageView mBackBtn;
    private EditText mNameEditText;
    private EditText mPwdEditText;
    private ImageView mNameEditClear;
    private ImageView mPwdEditClear;
    private Button mFinishBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses the password-input layout. The name field reuses the login phone field's ids.
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_inputpwd_layout"),
                container, false);
        mTitleText = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_title"));
        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_inputpwd_back"));
        mNameEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_login_phone"));
        mPwdEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_inputpwd_pwd"));
        mNameEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_login_phone_clear"));
        mPwdEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_inputpwd_pwd_clear"));
        mFinishBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_inputpwd_finish"));
        initViews();
        return view;
    }

    private void initViews() {
        // Hints, length caps and the error toasts below all come from the server-provided user
        // limits, so PelriTecConfig.user must already be loaded.
        mNameEditText.setHint(PelriTecConfig.user.getUserLimit().getUnameTip());
        mPwdEditText.setHint(PelriTecConfig.user.getUserLimit().getPwdTip());
        // The LengthFilter caps each field at its server maximum as the user types. The minimum
        // password length is enforced only at submit, by isPwdValid.
        mNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PelriTecConfig.user.
                getUserLimit().getUnameLenMax())});
        mPwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PelriTecConfig.user.
                getUserLimit().getPwdLenMax())});
        mTitleText.setText(getString(PelriTecResourceUtil.getString(getActivity(), "ly_bind_set_name_pwd")));
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mNameEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameEditText.setText("");
            }
        });
        mPwdEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwdEditText.setText("");
            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as a final local at click time, so the success branch stores the same
                // name that was sent.
                final String uname = mNameEditText.getText().toString();
                // The name is checked first and then the password. Each failure shows the matching
                // limit tip as its message.
                if (!isNameValid()) {
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getUnameTip());
                } else if (!isPwdValid()) {
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getPwdTip());
                } else {
                    final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                    dialog.show();
                    PelriTecCore.instance().bindPhoneGuest(getActivity(), uname,
                            ((PelriTecMainActivity) getActivity()).mLastVerCode, mPwdEditText.getText().toString(),
                            new PelriTecDelegate.CommonResult() {
                                @Override
                                public void onComplete(final PelriTecResult ret, Bundle info) {
                                    // Runs on the callback's thread, before the UI hop, so the
                                    // file work in removeCid finishes before any success UI runs.
                                    if (ret.isOK()) {
                                        removeCid();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            if (ret.isOK()) {
                                                // The cached user is updated locally to match the
                                                // bind: mobile from mLastVerPhone, trial flag
                                                // cleared, and the new name, which is also saved to
                                                // shared preferences.
                                                PelriTecConfig.user.setMobile(((PelriTecMainActivity) getActivity()).mLastVerPhone);
                                                PelriTecConfig.user.setIsTrial(0);
                                                PelriTecSharedPUtils.putString(getActivity(), "uname", uname);
                                                PelriTecConfig.user.setUserName(uname);
                                                PelriTecToast.showMessage(getActivity(),
                                                        getString(PelriTecResourceUtil.getString(getActivity(), "ly_user_center_bind_phone_success")));
                                                // Navigation and logout happen only while the
                                                // fragment is still attached to an activity.
                                                if (getActivity() != null) {
                                                    ((PelriTecMainActivity) getActivity()).goToAccountLoginFragment(true);
                                                    PelriTecGameSDK.getInstance().logout(getActivity());
                                                }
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
     * An inclusive range check. For example, with min 6 and max 16, 5 characters fail and both 6
     * and 16 pass. The filter already keeps the length at or below the maximum.
     */
    private boolean isPwdValid() {
        String pwd = mPwdEditText.getText().toString();
        return pwd.length() >= PelriTecConfig.user.getUserLimit().getPwdLenMin() &&
                pwd.length() <= PelriTecConfig.user.getUserLimit().getPwdLenMax();
    }

    private boolean isNameValid() {
        // Only checks that the name is not empty. The maximum length comes from the filter, and
        // there is no minimum.
        String name = mNameEditText.getText().toString();
        return !PelriTecUtils.isNullOrEmpty(name);
    }

    /**
     * Removes PelriTecMainActivity.cid from the cid list file. It does nothing if cid is empty or
     * the file is missing.
     */
    private void removeCid() {
        if (!TextUtils.isEmpty(PelriTecMainActivity.cid)) {
            String path;
            // Uses the external storage root when it is mounted, otherwise the app cache
            // directory. The file is <root>/pelritec/<md5 of "cid">.txt.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory().toString();
            } else {
                path = getActivity().getCacheDir().toString();
            }
            File txtFile = new File(path + "/pelritec/" +
                    PelriTecUtils.md5("cid") + ".txt");
            if (txtFile.exists()) {
                List<String> cids = new ArrayList<String>();
                try {
                    FileReader fr = new FileReader(txtFile);
                    BufferedReader br = new BufferedReader(fr);
                    String cid;
                    // Reading stops at the first empty line or at end of file. Lines after a blank
                    // line are never loaded, so a rewrite does not keep them.
                    while (!TextUtils.isEmpty((cid = br.readLine()))) {
                        cids.add(cid);
                    }
                    br.close();
                    fr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // remove(Object) deletes only the first match. For example, lines a, b, a with cid
                // a leave b, a.
                if (cids.size() > 0 && cids.contains(PelriTecMainActivity.cid)) {
                    cids.remove(PelriTecMainActivity.cid);
                    // When no lines are left, the file is deleted rather than rewritten empty.
                    if (cids.size() == 0) {
                        txtFile.delete();
                    } else {
                        try {
                            // FileWriter without append truncates the file, so the remaining lines
                            // replace its whole content.
                            FileWriter fw = new FileWriter(txtFile);
                            BufferedWriter bw = new BufferedWriter(fw);
                            for (String s : cids) {
                                bw.write(s);
                                bw.newLine();
                            }
                            bw.close();
                            fw.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // cid is cleared only when it was found in the file. Otherwise it keeps its
                    // value.
                    PelriTecMainActivity.cid = "";
                }
            }
        }
    }

}
