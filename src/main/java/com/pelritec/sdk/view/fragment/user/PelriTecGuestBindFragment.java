/*
 * Collects a phone number and verification code so a trial (guest) account can be bound, then
 * passes both to the main activity's password step. The send button checks the phone, asks
 * PelriTecCore.sendAuthCode for a code and, on success, starts a 60-second countdown that
 * mCountDownHandler drives by re-posting messages to itself. The next button checks both fields,
 * calls verVerCode behind a progress dialog and, on success, calls goToGuestPwdFragment. Results
 * from both core calls reach the views through runOnUiThread, and onDetach clears any pending
 * countdown message.
 */
package com.pelritec.sdk.view.fragment.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

public class PelriTecGuestBindFragment extends PelriTecBaseFragment {

    private TextView mTitle;
    private ImageView mBackBtn;
    private EditText mPhoneEditText;
    private Button mSendVerBtn;
    private ProgressBar mProgressBar;
    private EditText mVerEditText;
    private ImageView mPhoneEditClear;
    private ImageView mVerEditClear;
    private Button mVerNextBtn;
    /**
     * Same value as the LengthFilter cap, so afterTextChanged sees exactly this length only when
     * the field is full.
     */
    private static final int VALID_PHONE_LENGTH = 11;
    /**
     * Used with String.matches, which needs the whole input to match one alternative. Each
     * alternative is a two-digit prefix (13, 14, 15, 17 or 18), a limited third digit for some
     * prefixes, then enough digits for 11 in total. For example, an 11-digit number starting 13
     * passes and one starting 16 fails.
     */
    private static final String VALID_PHONE_REGEX = "^13[0-9]{1}[0-9]{8}$|17[012356789]{1}[0-9]{8}$|" +
            "15[012356789]{1}[0-9]{8}$|18[012356789]{1}[0-9]{8}$|14[57]{1}[0-9]{8}$";
    /**
     * Assigned in onCreateView. onDetach dereferences it, so onDetach needs onCreateView to have
     * run.
     */
    private Handler mCountDownHandler;
    /**
     * Seconds. The chain shows 60 down to 1, one second apart, and re-enables the button when it
     * reaches 0, so the button stays locked for about a minute.
     */
    private static final int COUNT_DOWN_TIME = 60;
    /**
     * The what tag on every countdown message; onDetach removes messages by this tag only.
     */
    private static final int COUNT_DOWN_MSG = 1;

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the forget-password layout and renames it for binding in initViews. Each view
        // id is looked up by name at runtime through PelriTecResourceUtil.
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_forget_pwd_layout"),
                container, false);
        mTitle = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_title"));
        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_back"));
        mPhoneEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_phone"));
        mSendVerBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_obtain_ver_code_btn"));
        mProgressBar = (ProgressBar) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_obtain_ver_code_progress"));
        mVerEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_vercode"));
        mPhoneEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_phone_clear"));
        mVerEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_vercode_clear"));
        mVerNextBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_next_step"));
        // Built without a Looper argument, so it uses the looper of the thread running
        // onCreateView, the UI thread. Its messages can therefore change views directly.
        mCountDownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (COUNT_DOWN_MSG == msg.what) {
                    // Each message shows its arg1 and queues a new one a second later with arg1
                    // minus one. For example, 60 shows "60" and queues 59, and 1 shows "1" and
                    // queues 0.
                    if (msg.arg1 >= 1) {
                        mSendVerBtn.setEnabled(false);
                        setSendCountDown("" + msg.arg1);
                        Message newMsg = new Message();
                        newMsg.what = COUNT_DOWN_MSG;
                        newMsg.arg1 = msg.arg1 - 1;
                        mCountDownHandler.sendMessageDelayed(newMsg, 1000);
                    } else {
                        // At 0 no new message is queued, which ends the chain and restores the
                        // button with the re-send label.
                        mSendVerBtn.setEnabled(true);
                        mSendVerBtn.setText(PelriTecResourceUtil.
                                getString(getActivity(), "ly_forget_pwd_re_send"));
                    }
                }
            }
        };
        // Must come after every findViewById above, because initViews dereferences all of these
        // fields.
        initViews();
        return view;
    }

    @Override
    public void onDetach() {
        // Stops the self-rescheduling chain so that no later message touches the views or
        // getActivity after the fragment leaves its activity.
        if (mCountDownHandler.hasMessages(COUNT_DOWN_MSG)) {
            mCountDownHandler.removeMessages(COUNT_DOWN_MSG);
        }
        super.onDetach();
    }

    private void initViews() {
        mTitle.setText(PelriTecResourceUtil.getString(getActivity(), "ly_user_center_bind_phone"));
        mPhoneEditText.setHint(PelriTecResourceUtil.getString(getActivity(), "ly_input_bind_phone"));
        mPhoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        // The phone keyboard and the 11-character cap keep the input the same length as every
        // pattern in VALID_PHONE_REGEX.
        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(VALID_PHONE_LENGTH)});
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mPhoneEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEditText.setText("");
            }
        });
        mVerEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVerEditText.setText("");
            }
        });
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast appears only when the field reaches exactly 11 characters. Shorter
                // input is reported only when one of the buttons is pressed.
                if (VALID_PHONE_LENGTH == s.toString().length()) {
                    if (!isPhoneValid()) {
                        PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(),
                                "ly_sign_invaild_phone")));
                    }
                }
            }
        });
        mSendVerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhoneValid()) {
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(),
                            "ly_sign_invaild_phone")));
                } else {
                    mVerEditText.requestFocus();
                    // The button is disabled and blanked while the progress bar shows, so a second
                    // request cannot be sent while the first is pending.
                    mSendVerBtn.setEnabled(false);
                    mSendVerBtn.setText("");
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The phone text is read at click time. The result callback does not read it
                    // again.
                    PelriTecCore.instance().sendAuthCode(getActivity(), mPhoneEditText.getText().toString(),
                            1, new PelriTecDelegate.CommonResult() {
                                @Override
                                public void onComplete(final PelriTecResult ret, Bundle info) {
                                    // The callback may arrive off the main thread, so view changes
                                    // are posted to the UI thread, and dropped once the user has
                                    // left the screen.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both outcomes restore the button and hide the
                                            // progress bar first. On success the countdown then
                                            // disables it again at once.
                                            mSendVerBtn.setText(PelriTecResourceUtil.
                                                    getString(getActivity(), "ly_forget_pwd_re_send"));
                                            mSendVerBtn.setEnabled(true);
                                            mProgressBar.setVisibility(View.GONE);
                                            if (ret.isOK()) {
                                                PelriTecToast.showMessage(getActivity(),
                                                        getString(PelriTecResourceUtil.getString(getActivity(),
                                                                "ly_forget_pwd_send_verification_code_suc")));
                                                Message msg = new Message();
                                                msg.what = COUNT_DOWN_MSG;
                                                msg.arg1 = COUNT_DOWN_TIME;
                                                // Sent without a delay, so "60" replaces the re-send
                                                // label immediately. The later messages carry the
                                                // one-second delay.
                                                mCountDownHandler.sendMessage(msg);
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
        mVerNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the code, so only one error toast shows, and the
                // phone error takes priority.
                if (!isPhoneValid()) {
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(),
                            "ly_sign_invaild_phone")));
                } else if (!isVerCodeValid()) {
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(),
                            "ly_forget_pwd_invaild_ver_code")));
                } else {
                    // The dialog is kept as a final local so the callback can dismiss it whatever
                    // the result.
                    final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                    dialog.show();
                    PelriTecCore.instance().verVerCode(getActivity(),
                            mPhoneEditText.getText().toString(),
                            mVerEditText.getText().toString(), 1, new PelriTecDelegate.CommonResult() {
                                @Override
                                public void onComplete(final PelriTecResult ret, Bundle info) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // On success the field texts are read again when the
                                            // activity is switched to the password step.
                                            if (ret.isOK()) {
                                                ((PelriTecMainActivity) getActivity()).goToGuestPwdFragment(
                                                        mPhoneEditText.getText().toString(), mVerEditText.getText().toString());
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

    private void setSendCountDown(String countDown) {
        mSendVerBtn.setText(countDown);
    }

    private boolean isPhoneValid() {
        String phone = mPhoneEditText.getText().toString();
        // The empty check runs before the regex. Because of the LengthFilter, any text that
        // matches has exactly 11 characters.
        return !PelriTecUtils.isNullOrEmpty(phone) && phone.matches(VALID_PHONE_REGEX);
    }

    private boolean isVerCodeValid() {
        // Only checks that the field is not empty. Whether the code is correct is decided by
        // verVerCode.
        String verCode = mVerEditText.getText().toString();
        return !PelriTecUtils.isNullOrEmpty(verCode);
    }

}
