/*
 * Lets a signed-in user bind a phone number in two steps: request a verification code for the
 * number, then submit the number and code through PelriTecCore.bindPhoneSigner. It reuses the
 * forgot-password layout, and initViews relabels its title, hint and finish button. After a code
 * is sent, mCountDownHandler runs a 60-second countdown by posting itself one message per second,
 * and onDetach removes any pending tick. Both server calls answer in callbacks whose UI work is
 * posted to the main thread. A successful bind updates the shared PelriTecConfig.user and goes
 * back.
 */
package com.pelritec.sdk.view.fragment.user;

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
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;
import com.pelritec.sdk.weight.PelriTecToast;

/**
 * 绑定手机
 */

public class PelriTecBindFragment extends PelriTecBaseFragment {

    private EditText mPhoneEditText;
    private EditText mVerEditText;
    private ImageView mBackBtn;
    private ImageView mPhoneEditClear;
    private ImageView mVerEditClear;
    private Button mVerNextBtn;
    private Button mSendVerBtn;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private Handler mCountDownHandler;


    /**
     * String.matches must cover the whole input, so every alternative is effectively anchored. It
     * accepts 11 digits: 13 plus nine digits; 15, 17 or 18 plus any digit except 4 plus eight
     * digits; or 14 plus 5 or 7 plus eight digits. For example, 15412345678 fails because 4 is
     * excluded after 15.
     */
    private static final String VALID_PHONE_REGEX = "^13[0-9]{1}[0-9]{8}$|17[012356789]{1}[0-9]{8}$|15[012356789]{1}[0-9]{8}$|18[012356789]{1}[0-9]{8}$|14[57]{1}[0-9]{8}$";//手机号码验证正则表达式

    /**
     * Used both as the input length cap and as the length that triggers the live check in
     * afterTextChanged.
     */
    private static final int VALID_PHONE_LENGTH = 11;
    /**
     * Counted in ticks of 1000 ms, so the resend button stays locked for about 60 seconds.
     */
    private static final int COUNT_DOWN_TIME = 60;
    private static final int COUNT_DOWN_MSG = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_forget_pwd_layout"), container, false);

        mBackBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_back"));
        mTitle = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_title"));
        mPhoneEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_phone"));
        mSendVerBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_obtain_ver_code_btn"));
        mProgressBar = (ProgressBar) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_obtain_ver_code_progress"));
        mVerEditText = (EditText) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_vercode"));
        mPhoneEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_phone_clear"));
        mVerEditClear = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_vercode_clear"));
        mVerNextBtn = (Button) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_next_step"));


        // Created while onCreateView runs on the main thread, so handleMessage runs there and may
        // touch views. Each tick with arg1 >= 1 shows arg1 and reposts arg1 - 1 one second later.
        // Starting from 60, it shows 60, 59 and so on down to 1, and the message with 0 restores
        // the resend label and re-enables the button, for 61 messages in all.
        mCountDownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (COUNT_DOWN_MSG == msg.what) {
                    if (msg.arg1 >= 1) {
                        // Disabled on every tick because the send callback re-enables the button
                        // just before it starts the countdown.
                        mSendVerBtn.setEnabled(false);
                        setSendCountDown("" + msg.arg1);
                        Message newMsg = new Message();
                        newMsg.what = COUNT_DOWN_MSG;
                        newMsg.arg1 = msg.arg1 - 1;
                        mCountDownHandler.sendMessageDelayed(newMsg, 1000);
                    } else {
                        mSendVerBtn.setText(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_re_send"));
                        mSendVerBtn.setEnabled(true);
                    }
                }
            }
        };

        initViews();

        return view;
    }

    @Override
    public void onDetach() {
        // Dropping pending ticks stops the chain, so no tick runs after detach, when getActivity()
        // would return null.
        if (mCountDownHandler.hasMessages(COUNT_DOWN_MSG)) {
            mCountDownHandler.removeMessages(COUNT_DOWN_MSG);
        }
        super.onDetach();
    }

    private void initViews() {

        // The layout is shared with the forgot-password screen, so the title, hint and input rules
        // are set here for binding.
        mTitle.setText(PelriTecResourceUtil.getString(getActivity(), "ly_user_center_bind_phone"));
        mPhoneEditText.setHint(PelriTecResourceUtil.getString(getActivity(), "ly_input_bind_phone"));
        mPhoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);//限制只能是输入手机号：
        // The input is capped at 11 characters, so afterTextChanged never sees a longer string.
        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(VALID_PHONE_LENGTH)});//限制长度为11；


        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mPhoneEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneEditText.setText("");
            }
        });

        mVerEditClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVerEditText.setText("");
            }
        });

        /**
         * 用户名是手机号码时自动填充
         */
        if(PelriTecConfig.user.getUserName().matches(VALID_PHONE_REGEX)) {
            // This runs before the TextWatcher is attached, so the prefill does not fire the
            // invalid-number toast.
            mPhoneEditText.setText(PelriTecConfig.user.getUserName());
        }

        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable s) {
                // The check only fires at full length, so partial typing shows no toast; shorter
                // numbers are caught when the user sends or submits.
                if (VALID_PHONE_LENGTH == s.toString().length()) {
                    if (!isPhoneValid()) {
                        PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_sign_invaild_phone")));
                    }
                }
            }
        });
        mSendVerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPhoneValid()) {
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_sign_invaild_phone")));
                    return;
                }
                // The progress bar takes the place of the label. The button is emptied and
                // disabled so repeat sends are blocked while the request is in flight.
                mProgressBar.setVisibility(View.VISIBLE);
                mVerEditText.requestFocus();
                mSendVerBtn.setEnabled(false);
                mSendVerBtn.setText("");
                PelriTecCore.instance().sendAuthCode(getActivity(), mPhoneEditText.getText().toString(), 1,
                        new PelriTecDelegate.CommonResult() {//发送验证码
                    @Override
                    public void onComplete(final PelriTecResult ret, Bundle info) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The label and enabled state are restored on every outcome. On
                                // success, the first countdown tick disables the button again at
                                // once and shows 60.
                                mSendVerBtn.setText(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_re_send"));
                                mSendVerBtn.setEnabled(true);
                                mProgressBar.setVisibility(View.GONE);
                                if (ret.isOK()) {
                                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_send_verification_code_suc")));
                                    Message msg = new Message();
                                    msg.what = COUNT_DOWN_MSG;
                                    msg.arg1 = COUNT_DOWN_TIME;
                                    // Sent without delay, so the first tick runs on the next pass
                                    // of the main looper.
                                    mCountDownHandler.sendMessage(msg);
                                } else {
                                    PelriTecToast.showMessage(getActivity(), ret.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });

        // The shared layout's next-step button becomes the finish button for binding.
        mVerNextBtn.setText(PelriTecResourceUtil.getString(getActivity(), "ly_finish"));
        mVerNextBtn.setOnClickListener(new View.OnClickListener() {//绑定手机
            @Override
            public void onClick (View view) {
                if (!isPhoneValid()) {
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_sign_invaild_phone")));
                    return;
                }
                // The code is only checked for non-emptiness; whether it is correct is decided by
                // bindPhoneSigner.
                if (!isVerCodeValid()) {
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_invaild_ver_code")));
                    return;
                }
                // Dismissed only inside the callback, on the UI thread.
                final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                dialog.show();
                PelriTecCore.instance().bindPhoneSigner(getActivity(),
                        mPhoneEditText.getText().toString(),
                        mVerEditText.getText().toString(),
                        new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete (final PelriTecResult ret, Bundle info) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (ret.isOK()) {
                                    // Stores the number read from the field when the reply
                                    // arrives, and sets the trial flag to 0 on the shared user
                                    // before going back.
                                    PelriTecConfig.user.setMobile(mPhoneEditText.getText().toString());
                                    PelriTecConfig.user.setIsTrial(0);
                                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_user_center_bind_phone_success")));
                                    ((PelriTecMainActivity)getActivity()).onBackPressed();
                                }else{
                                    PelriTecToast.showMessage(getActivity(), ret.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void setSendCountDown(String text) {
        mSendVerBtn.setText(text);
    }

    /**
     * Reads the field on every call. An empty string fails before the regex runs, and matches()
     * requires the whole text to fit the pattern.
     */
    private boolean isPhoneValid() {
        String phoneNum = mPhoneEditText.getText().toString();
        return !PelriTecUtils.isNullOrEmpty(phoneNum) && phoneNum.matches(VALID_PHONE_REGEX);
    }

    /**
     * Any non-empty text passes, whatever its length or characters.
     */
    private boolean isVerCodeValid() {
        String verCode = mVerEditText.getText().toString();
        return !PelriTecUtils.isNullOrEmpty(verCode);
    }
}
