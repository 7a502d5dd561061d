/*
 * Shows a short welcome after join or login, with the user's name colored differently from the
 * rest of the text. A Handler queued at view creation finishes the host activity after 3 seconds,
 * unless the user opens the user center first, which cancels that message. The activity's mType
 * chooses between the "back to game" and "join game" texts.
 */
package com.pelritec.sdk.view.fragment.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

public class PelriTecWelcomeFragment extends PelriTecBaseFragment{
    private static final int MSG_HIDE_WELCOME    = 1;
    /**
     * Milliseconds before the host activity is finished automatically.
     */
    private static final int TIME_BEFORE_HIDE    = 3000;

    /**欢迎语*/
    private TextView mWelcomeText;
    private View     mUserCenterBtn;
    private Handler  mHandler;

    /**
     * Read from the activity's mType; only LOGIN_USER is tested, so any other value gets the join
     * text.
     */
    public enum GOTO_GAME_TYPE{
        REGIESTE_USER,
        LOGIN_USER
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_welcome"), container, false);
        mWelcomeText   = (TextView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_welcome_welcome_text"));
        mUserCenterBtn = (ImageView)view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_welcome_user_center"));

        // Runs before mHandler is assigned, which works because the click listener reads mHandler
        // only when tapped, after onCreateView has returned.
        initViews();

        // Finishes the whole activity rather than only removing this fragment.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (MSG_HIDE_WELCOME == msg.what){
                    ((PelriTecMainActivity)getActivity()).finish();
                }
            }
        };
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_WELCOME, TIME_BEFORE_HIDE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the screen is gone, so the pending close has nothing to close
        mHandler.removeMessages(MSG_HIDE_WELCOME);
    }

    private void initViews(){
        String name = PelriTecConfig.user.getUserName();
        // Same truncation as the user center: over 11 characters keeps the first and last 5 around
        // "...".
        if (name.length()>11){
            name = name.substring(0, 5) + "..." +
                    name.substring(name.length() - 5, name.length());
        }

        String text;
        // Both format strings take the name as their argument; the chosen text then goes into the
        // colored span below.
        if (((PelriTecMainActivity)getActivity()).mType == GOTO_GAME_TYPE.LOGIN_USER){
            text = String.format(getString(PelriTecResourceUtil.getString(getActivity(), "ly_welcome_back_to_game")), name);
        }else {
            text = String.format(getString(PelriTecResourceUtil.getString(getActivity(), "ly_welcome_join_game")), name);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The name span covers characters 0 to name.length, so the colors line up only when the
        // format puts the name first; e.g. a 13-character name gets the resource color on 0 to 13
        // and white from 13 to the end.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(PelriTecResourceUtil.getColor(getActivity(), "ly_color_ff5a00"))), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.WHITE), name.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWelcomeText.setText(style);

        mUserCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending auto-close is cancelled first so the activity is not finished while
                // the user center is open.
                mHandler.removeMessages(MSG_HIDE_WELCOME);
                ((PelriTecMainActivity)getActivity()).goToUserCenterFragment();
            }
        });
    }
}
