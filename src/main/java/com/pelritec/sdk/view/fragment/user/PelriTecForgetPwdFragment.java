/*
 * Runs the first step of password recovery: the user enters an account or phone, requests a
 * verification code through PelriTecCore, types the code, and once the server confirms it, both
 * values move on to the password-input screen on the host activity. A Handler created in
 * onCreateView drives a resend countdown by posting one message to itself per second, and onDetach
 * drops any pending tick. onCreateView finds the views before it calls initViews, because the
 * listeners set there use them.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

public class PelriTecForgetPwdFragment extends PelriTecBaseFragment {

    /**
     * Seconds the send button stays locked after a code is sent successfully: the countdown shows
     * 60 down to 1, then re-enables the button.
     */
    private static final int COUNT_DOWN_TIME = 60;

    /**
     * The what value that marks countdown ticks, so onDetach can remove exactly those messages.
     */
    private static final int COUNT_DOWN_MSG = 1;

    private ImageView mBackBtn;

    private EditText mPhoneEditText;

    private ImageView mPhoneEditClear;

    private Button mSendVerBtn;

    private ProgressBar mProgressBar;

    private EditText mVerEditText;

    private ImageView mVerEditClear;

    private Button mVerNextBtn;

    /**
     * Created with the no-argument constructor inside onCreateView, so it delivers on that
     * thread's Looper, and handleMessage can touch the views directly.
     */
    private Handler mCountDownHandler;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_forget_pwd_layout"), container, false);
        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_back"));
        mPhoneEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_phone"));
        mSendVerBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_obtain_ver_code_btn"));
        mProgressBar = (ProgressBar) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_obtain_ver_code_progress"));
        mVerEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_vercode"));
        mPhoneEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_phone_clear"));
        mVerEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_vercode_clear"));
        mVerNextBtn= (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(),"ly_ver_next_step"));
        // Ticks once per second, showing the remaining seconds until resend is allowed again
        mCountDownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (COUNT_DOWN_MSG == msg.what) {
                    // arg1 carries the seconds left. While it is at least 1, the number is shown
                    // and the next tick is queued; at 0 the loop ends. Trace: 60 shows "60" and
                    // queues 59 one second later, and so on until 0 restores the resend label.
                    if (msg.arg1 >= 1) {
                        mSendVerBtn.setEnabled(false);
                        setSendCountDown(""+msg.arg1);

                        // A new Message is built for each tick rather than resending the one being
                        // handled, which the Looper takes back after dispatch.
                        Message newMsg = new Message();
                        newMsg.what = COUNT_DOWN_MSG;
                        newMsg.arg1 = msg.arg1 - 1;
                        mCountDownHandler.sendMessageDelayed(newMsg,1000);
                    } else {
                        mSendVerBtn.setEnabled(true);
                        mSendVerBtn.setText(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_re_send"));
                    }
                }
            }
        };
        initViews();
        return view;
    }

    @Override
    public void onDetach() {
        // Pending ticks would otherwise fire after the fragment has left its activity, when
        // getActivity(), used for the resend label, returns null.
        if (mCountDownHandler.hasMessages(COUNT_DOWN_MSG)) {
            mCountDownHandler.removeMessages(COUNT_DOWN_MSG);
        }
        super.onDetach();
    }

    private void initViews() {
        // Prefills the field with the saved "uname" value; when nothing is saved, the field stays
        // as the layout left it.
        String userName = PelriTecSharedPUtils.getString(getActivity(), "uname", "");
        if (!PelriTecUtils.isNullOrEmpty(userName)) {
            mPhoneEditText.setText(userName);
        }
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

        mSendVerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the code field, and the button is disabled with its text cleared
                // while the spinner shows, so a second tap cannot send another request before this
                // one answers.
                mVerEditText.requestFocus();
                mSendVerBtn.setEnabled(false);
                mSendVerBtn.setText("");
                mProgressBar.setVisibility(View.VISIBLE);
                // The meaning of 2 is set by PelriTecCore. The same value is passed to verVerCode
                // below, so the two calls must stay in step.
                PelriTecCore.instance().sendAuthCode(getActivity(), mPhoneEditText.getText().toString(), 2, new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete(PelriTecResult ret, Bundle info) {
                        // The button and spinner are restored after both success and failure; this
                        // reset is queued before the isAdded check below.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSendVerBtn.setText(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_re_send"));
                                mSendVerBtn.setEnabled(true);
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });
                        // the user has left the screen
                        if (!isAdded()) {
                            // Without an attached activity, getActivity() and getString have
                            // nothing to resolve against, so the toast and the countdown are
                            // skipped.
                            return;
                        }
                        if (ret.isOK()) {
                            PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_send_verification_code_suc")));
                            Message msg = new Message();
                            msg.what = COUNT_DOWN_MSG;
                            msg.arg1 = COUNT_DOWN_TIME;
                            // The first tick disables the button again and replaces the resend
                            // label with the seconds left, so the user must wait COUNT_DOWN_TIME
                            // seconds before resending.
                            mCountDownHandler.sendMessage(msg);
                        } else {
                            PelriTecToast.showMessage(getActivity(), ret.getMsg());
                        }
                    }
                });
            }
        });

        mVerNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the code, and only its length is checked, against
                // the configured user-name limits; the failure toast is the configured user-name
                // tip, not a local string.
                if(!isPhoneValid()){
                    PelriTecToast.showMessage(getActivity(), PelriTecConfig.user.getUserLimit().getUnameTip());
                }else if(!isVerCodeValid()){
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_invaild_ver_code")));
                }else{
                    final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                    dialog.show();
                    // This passes the same 2 as sendAuthCode. On success, the phone and code are
                    // read again from the fields at callback time and handed to
                    // goToInputPwdFragment.
                    PelriTecCore.instance().verVerCode(getActivity(), mPhoneEditText.getText().toString(), mVerEditText.getText().toString(), 2, new PelriTecDelegate.CommonResult() {
                        @Override
                        public void onComplete(PelriTecResult ret, Bundle info) {
                            dialog.dismiss();
                            // the user has left the screen
                            if (!isAdded()) {
                                return;
                            }
                            if (ret.isOK()) {
                                ((PelriTecMainActivity)getActivity()).goToInputPwdFragment(mPhoneEditText.getText().toString(),mVerEditText.getText().toString());
                            } else {
                                PelriTecToast.showMessage(getActivity(), ret.getMsg());
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Shows only the bare number of seconds left on the send button, e.g. "42".
     */
    private void setSendCountDown(String countDown) {
        mSendVerBtn.setText(countDown);
    }

    private boolean isPhoneValid(){
        String phone = mPhoneEditText.getText().toString();
        // Both bounds are inclusive: with limits of 6 and 20, for example, "12345" fails and
        // "123456" passes. No digit or format check is made.
        return phone.length() >= PelriTecConfig.user.getUserLimit().getUnameLenMin()
                && phone.length() <= PelriTecConfig.user.getUserLimit().getUnameLenMax();
    }

    private boolean isVerCodeValid(){
        String verCode = mVerEditText.getText().toString();
        // Any non-empty code passes here; whether the code is right is decided by verVerCode on
        // the server side of PelriTecCore.
        return !PelriTecUtils.isNullOrEmpty(verCode);
    }

}
