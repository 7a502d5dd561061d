/*
 * Lets the signed-in user remove the phone number bound to their account in two steps: request an
 * SMS code for a valid number, then submit the number and the code. The layout is shared with the
 * password-reset screen, and initViews relabels the parts that differ; the validation helpers gate
 * both buttons. A Handler owned by the fragment runs a 60-second resend countdown by re-posting
 * messages to itself, and onDetach clears any that are still queued. Server calls go through
 * PelriTecCore, and their results are applied on the UI thread; a successful unbind clears the
 * mobile number and flag on the shared PelriTecConfig.user.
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

public class PelriTecUnBindFragment extends PelriTecBaseFragment{
    /**
     * The only Message.what value the countdown Handler acts on; onDetach removes pending messages
     * by this same value.
     */
    private static final int COUNT_DOWN_MSG = 1;

    /**
     * String.matches must cover the whole input, so only 11-digit numbers pass: 13 plus any digit,
     * 145 or 147, or 15, 17 or 18 followed by any digit but 4, then 8 more digits; e.g.
     * "13812345678" passes and "15412345678" fails.
     */
    private static final String VALID_PHONE_REGEX = "^13[0-9]{1}[0-9]{8}$|17[012356789]{1}[0-9]{8}$|15[012356789]{1}[0-9]{8}$|18[012356789]{1}[0-9]{8}$|14[57]{1}[0-9]{8}$";
    /**
     * Serves both as the input length cap in initViews and as the length that triggers the live
     * check in afterTextChanged, so changing it changes both.
     */
    private static final int VALID_PHONE_LENGTH   = 11;
    /**
     * Seconds shown on the resend button; one message is handled per second, counting from this
     * value down to 0.
     */
    private static final int COUNT_DOWN_TIME      = 60;
    /**后退*/
    private ImageView         mBackBtn;
    /**标题*/
    private TextView          mTitle;
    /**手机号码*/
    private EditText          mPhoneEditText;
    /**清除手机号码*/
    private ImageView         mPhoneEditClear;
    /**获取验证按钮*/
    private Button            mSendVerBtn;
    /*发送中*/
    private ProgressBar       mProgressBar;
    /**验证码*/
    private EditText          mVerEditText;
    /**清除验证码*/
    private ImageView         mVerEditClear;
    /**
     * Submit button, relabeled to the unbind action in initViews.
     */
    private Button            mVerNextBtn;

    /**
     * Created in onCreateView on the main thread, so it is bound to the main Looper and may touch
     * views in handleMessage.
     */
    private Handler           mCountDownHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up by resource name through PelriTecResourceUtil; the title, hint and
        // submit label of this shared layout are replaced in initViews.
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_forget_pwd_layout"), container, false);
        mBackBtn        = (ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_back"));
        mTitle          = (TextView)view.findViewById(PelriTecResourceUtil.getId(getActivity(),  "ly_title"));
        mPhoneEditText  = (EditText)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_phone"));
        mSendVerBtn     = (Button)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_obtain_ver_code_btn"));
        mProgressBar    = (ProgressBar) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_obtain_ver_code_progress"));
        mVerEditText    = (EditText)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_vercode"));
        mPhoneEditClear = (ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_phone_clear"));
        mVerEditClear   = (ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_vercode_clear"));
        mVerNextBtn     = (Button)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_ver_next_step"));

        // Countdown trace: a message with arg1 = 60 shows "60" and queues arg1 = 59 one second
        // later, and so on to arg1 = 1; the message with arg1 = 0 then restores the resend label
        // and re-enables the button, about 60 seconds after the first tick.
        mCountDownHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case COUNT_DOWN_MSG:
                        if (msg.arg1 >= 1){
                            mSendVerBtn.setEnabled(false);
                            setSendCountDown("" + msg.arg1);

                            Message newMsg = new Message();
                            newMsg.what = COUNT_DOWN_MSG;
                            newMsg.arg1 = msg.arg1-1;
                            // A new Message is built each tick because the Looper recycles the
                            // handled one after handleMessage returns.
                            mCountDownHandler.sendMessageDelayed(newMsg, 1000);
                        }else {
                            mSendVerBtn.setText(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_re_send"));
                            mSendVerBtn.setEnabled(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Runs only after mCountDownHandler exists, because the send-code callback set up in
        // initViews posts to it.
        initViews();
        return view;
    }

    @Override
    public void onDetach() {
        // Pending ticks would otherwise fire after detach, when getActivity() returns null and the
        // resend label lookup on the final tick would fail.
        if (mCountDownHandler.hasMessages(COUNT_DOWN_MSG)){
            mCountDownHandler.removeMessages(COUNT_DOWN_MSG);
        }
        super.onDetach();
    }

    private void initViews(){
        mTitle.setText("解除手机号绑定");
        mPhoneEditText.setHint("输入解绑的手机号");
        mVerNextBtn.setText("解绑");
        // Brings up the phone keypad, and the LengthFilter stops input at 11 characters, the same
        // length the regex needs.
        mPhoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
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
                // The check fires only once the number reaches full length, so no error shows
                // while the user is still typing; shorter input is caught by the button handlers.
                if (VALID_PHONE_LENGTH == s.toString().length()){
                    if (!isPhoneValid()){
                        PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_sign_invaild_phone")));
                    }
                }
            }
        });

        mSendVerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the request for an invalid number, so the countdown and the server call
                // never start.
                if (!isPhoneValid()){
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_sign_invaild_phone")));
                    return;
                }

                //发送验证：开始发送
                mProgressBar.setVisibility(View.VISIBLE);
                mVerEditText.requestFocus();
                // The button is disabled and its text cleared so that only the progress bar shows
                // while the request is in flight, which also prevents repeat sends.
                mSendVerBtn.setEnabled(false);
                mSendVerBtn.setText("");

                // 3: auth code type for unbinding a phone
                PelriTecCore.instance().sendAuthCode(getActivity(), mPhoneEditText.getText().toString(), 3, new PelriTecDelegate.CommonResult() {
                    @Override
                    public void onComplete(final PelriTecResult ret, Bundle info) {
                        // The result callback may run off the main thread, so all view changes are
                        // posted to the UI thread, and dropped once the user has left the screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The button is restored whatever the outcome; on success the
                                // countdown message queued below disables it again when its first
                                // tick, arg1 = 60, is handled.
                                mSendVerBtn.setText(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_re_send"));
                                mSendVerBtn.setEnabled(true);

                                mProgressBar.setVisibility(View.GONE);
                                if (ret.isOK()){
                                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_send_verification_code_suc")));
                                    Message msg = new Message();
                                    msg.what    = COUNT_DOWN_MSG;
                                    msg.arg1    = COUNT_DOWN_TIME;

                                    // Sent without delay, so "60" appears on the next pass of the
                                    // main loop and each later tick follows one second apart.
                                    mCountDownHandler.sendMessage(msg);
                                }else {
                                    // On failure no countdown runs, and the re-enabled button lets
                                    // the user retry at once.
                                    PelriTecToast.showMessage(getActivity(), ret.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });

        // Checks run in order, phone first and then code, so only the first problem is reported.
        mVerNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证手机
                if (!isPhoneValid()){
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_sign_invaild_phone")));
                }else if (!isVerCodeValid()){
                    PelriTecToast.showMessage(getActivity(), getString(PelriTecResourceUtil.getString(getActivity(), "ly_forget_pwd_invaild_ver_code")));
                }else {
                    // The dialog stays up until the server answers and is dismissed on the UI
                    // thread in either outcome.
                    final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(getActivity());
                    dialog.show();
                    //进行验证手机操作
                    PelriTecCore.instance().unBindPhone(getActivity(), mPhoneEditText.getText().toString(), mVerEditText.getText().toString(), new PelriTecDelegate.CommonResult() {
                        @Override
                        public void onComplete(final PelriTecResult ret, Bundle info) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (ret.isOK()){
                                        // The user center treats the phone as bound if
                                        // hasBindMobile() is true or the flag equals 1, so the
                                        // mobile number is emptied and the flag set to 0 before
                                        // going back.
                                        PelriTecConfig.user.setMobile("");
                                        PelriTecConfig.user.setFlag(0);
                                        PelriTecToast.showMessage(getActivity(), "解绑成功");
                                        ((PelriTecMainActivity)getActivity()).onBackPressed();
                                    }else {
                                        // The screen stays open with its input intact, so the user
                                        // can correct the code and submit again.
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
     * Shows the remaining seconds as the button text; the enabled state is handled by the caller.
     */
    private void setSendCountDown(String countDown){
        mSendVerBtn.setText(countDown);
    }

    /**
     * The number is valid only if it is non-empty and matches VALID_PHONE_REGEX.
     */
    private boolean isPhoneValid(){
        String phone = mPhoneEditText.getText().toString();
        boolean ok = false;
        if (!PelriTecUtils.isNullOrEmpty(phone)){
            if (phone.matches(VALID_PHONE_REGEX)){
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Any non-empty code passes; no length or digit check is made here.
     */
    private boolean isVerCodeValid(){
        String verCode = mVerEditText.getText().toString();
        boolean ok = true;
        if (PelriTecUtils.isNullOrEmpty(verCode)){
            ok = false;
        }

        return ok;
    }
}
