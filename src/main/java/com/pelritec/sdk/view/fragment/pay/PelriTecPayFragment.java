/*
 * Shows an order's amount and description, asks the server which payment channels the user may
 * use, and starts the one tapped. getPay posts the request asynchronously and turns the reply into
 * a message number for payHandler, which acts on the main thread. Message 1 fills the grid through
 * initViews. Messages 0, 2, 3 and 4 show a toast and close the pay screen with -4 through
 * PelriTecPayActivity.payCallBack, and 2 and 3 also open PelriTecMainActivity first. A tapped
 * channel is mapped to a payment class created by reflection, whose result goes on to payCallBack,
 * while ExpandCollapseAnimation animates the description height.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.adapter.PelriTecPayListAdapter;
import com.pelritec.sdk.engine.PelriTecDataJson;
import com.pelritec.sdk.engine.PelriTecHttpClient;
import com.pelritec.sdk.engine.PelriTecResponseJson;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecPayment;
import com.pelritec.sdk.utils.PelriTecDeviceUtils;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付 Fragment
 */
public class PelriTecPayFragment extends PelriTecBaseFragment {
    private ImageView mCloseBtn;
    private TextView mSumMoneyText;
    private ImageView mMoreBtn;
    private TextView mDetailText;
    private GridView mGridView;
    private PelriTecPayListAdapter mAdapter;
    /**
     * Set only by message 1; initViews and the adapter read it afterwards.
     */
    private List<PelriTecPayment> payments;
    private boolean isClick = false;// 防止重复点击
    private PelriTecPayInfo payInfo;
    private static final String PG_NAME = "com.pelritec.sdk.payment.PelriTec";
    /**
     * A Handler built with no arguments binds to the looper of the creating thread. When
     * PelriTecPayActivity builds this fragment in onCreate, that is the UI thread, so replies land
     * there whatever thread delivers them.
     */
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // the pay screen was closed before the answer, and has answered the game already
            if (!isAdded()) {
                return;
            }
            int what = msg.what;
            // 0: the channel list could not be fetched or read.
            if (what == 0) {
                Toast.makeText(getActivity(), "支付列表获取失败,请稍后重试", Toast.LENGTH_SHORT).show();
                ((PelriTecPayActivity)getActivity()).payCallBack(-4, "支付列表获取失败");
            } else if(1 == what) {
                payments = (List<PelriTecPayment>) msg.obj;
                initViews();
            } else if(2 == what) {
                Toast.makeText(getActivity(), "请先实名认证", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(),PelriTecMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_AUTH_NAME);
                startActivity(intent);
                ((PelriTecPayActivity)getActivity()).payCallBack(-4, "未实名认证");
            } else if (3 == what) {
                // 3: sent instead of 2 when the unverified user is a trial user, who is sent to
                // the unbind-account screen.
                Toast.makeText(getActivity(), "请先绑定账户",
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(),
                        PelriTecMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_UNBIND_ACCOUNT);
                startActivity(intent);
                ((PelriTecPayActivity)getActivity()).payCallBack(-4, "未绑定账户");
            } else if (4 == what) {
                // 4: the server refuses payment; obj carries a reason only when one was set,
                // otherwise the default text is shown.
                String msgs = (String) msg.obj;
                if(TextUtils.isEmpty(msgs)){
                    msgs = "暂不能支付";
                }
                Toast.makeText(getActivity(), msgs, Toast.LENGTH_SHORT).show();
                ((PelriTecPayActivity)getActivity()).payCallBack(-4, msgs);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_pay_layout"), container, false);
        // These arguments are PelriTecPayActivity's intent extras, so they must hold a
        // PelriTecPayInfo under "info"; getMoney below is called on it without a null check.
        payInfo = (PelriTecPayInfo) getArguments().getSerializable("info");
        mCloseBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_close"));
        mSumMoneyText = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_sum_money"));
        mMoreBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_more_btn"));
        mDetailText = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_more_text"));
        mGridView = (GridView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_cp_list"));
        // Hidden, so the expand toggle below cannot be reached until the button is shown.
        mMoreBtn.setVisibility(View.GONE);  // 隐藏更多按钮
        // Enlarges the button's touch area by 10 on each side.
        PelriTecUtils.expandViewTouchDelegate(mMoreBtn,10,10,10,10);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecPayActivity)getActivity()).onBackPressed();
            }
        });
        int payNum = payInfo.getMoney();
        // Float division for display: 650 becomes "6.5" and 600 becomes "6.0".
        mSumMoneyText.setText(payNum / 100f + "");
        mDetailText.setText(payInfo.getDesc());
        // The description starts collapsed; the toggle uses height 0 to tell collapsed from
        // expanded.
        mDetailText.setHeight(0);
        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animBtn;
                ExpandCollapseAnimation animText;
                // A non-zero height means expanded, so it collapses from the full text height to 0
                // over 300 ms; otherwise it expands from 0 to that height.
                if (mDetailText.getHeight() != 0) {
                    animBtn = AnimationUtils.loadAnimation(getActivity(), PelriTecResourceUtil.getAnim(getActivity(), "ly_more_arrow_retate_anim_close"));
                    animText = new ExpandCollapseAnimation(mDetailText, 300, PelriTecUtils.getRealTextViewHeight(mDetailText), 0);
                } else {
                    animBtn = AnimationUtils.loadAnimation(getActivity(), PelriTecResourceUtil.getAnim(getActivity(), "ly_more_arrow_retate_anim_open"));
                    animText = new ExpandCollapseAnimation(mDetailText, 300, 0, PelriTecUtils.getRealTextViewHeight(mDetailText));
                }
                mMoreBtn.startAnimation(animBtn);
                mDetailText.startAnimation(animText);
            }
        });
        // The request goes out as soon as the view exists; the grid stays empty until message 1
        // arrives.
        getPay();
        return view;
    }

    private void getPay(){
        Bundle params = new Bundle();
        params.putString("game", PelriTecConfig.gameId);
        boolean isEmulator = PelriTecDeviceUtils.isEmulator(getActivity());
        if (isEmulator) {
            params.putString("type", "emulator");
        } else {
            params.putString("type", "android");
        }
        // Needs a logged-in user, since the token is read straight from PelriTecConfig.user.
        params.putString("token", PelriTecConfig.user.getToken());
        params.putString("deviceId",PelriTecDeviceUtils.getOpenUDID(getActivity()));
        params.putString("adChannelId",PelriTecConfig.advertiseId);
        params.putString("adChannelChildId",PelriTecConfig.advertise_Child_Id);
        params.putString("platform", PelriTecConfig.channel);
        PelriTecHttpClient httpRequest = new PelriTecHttpClient();
        httpRequest.postAsync(PelriTecConstant.LY_PAYCHANNELS_URL, params,
                new PelriTecDelegate.HttpRequestDelegate() {
                    @Override
                    public void onComplete(PelriTecResponseJson response) {
                        PelriTecDataJson dataJson = new PelriTecDataJson()
                                .init(response.bodyString());
                        if (dataJson.getResult().isOK()) {
                            // 实名认证判断
                            String certification = dataJson
                                    .getString("certification");
                            // An empty certification skips both checks. "0" blocks payment, while
                            // any other value goes on to check payable, where only "0" blocks.
                            // Each blocking branch sends one message and returns before the
                            // channel list is read.
                            if (!TextUtils.isEmpty(certification)) {
                                if ("0".equals(certification)) {
                                    if(PelriTecConfig.user.isTrial()){
                                        payHandler.sendEmptyMessage(3);
                                        return;
                                    }
                                    payHandler.sendEmptyMessage(2);
                                    return;
                                }else{
                                    String payable = dataJson.getString("payable");
                                    if(!TextUtils.isEmpty(payable)){
                                        if("0".equals(payable)){
                                            Message msgs = Message.obtain();
                                            msgs.what = 4;
                                            // Only certification "1" supplies a reason; other
                                            // values leave obj null and the handler shows its
                                            // default.
                                            if("1".equals(certification)){
                                                msgs.obj = "未成年不能支付";
                                            }
                                            payHandler.sendMessage(msgs);
                                            return;
                                        }
                                    }
                                }
                            }

                            JSONArray jsonArray = dataJson.getJsonArray("payChannels");
                            if (jsonArray != null) {
                                int len = jsonArray.length();
                                try {
                                    List<PelriTecPayment> pays = new ArrayList<PelriTecPayment>();
                                    // Only entries with status true are kept. A missing key or
                                    // wrong type throws inside the loop and sends 0, dropping
                                    // entries already read. If no entry is enabled, an empty list
                                    // is still sent as 1.
                                    for (int i = 0; i < len; ++i) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        boolean status = jsonObject.getBoolean("status");
                                        if (status) {
                                            PelriTecPayment payment = new PelriTecPayment();
                                            payment.setName(jsonObject.getString("name"));
                                            payment.setPayChannel(jsonObject.getString("payChannel"));
                                            payment.setChildChannel(jsonObject.getString("childChannel"));
                                            payment.setStatus(status);
                                            pays.add(payment);
                                        }
                                    }
                                    Message msg = Message.obtain();
                                    msg.obj = pays;
                                    msg.what = 1;
                                    payHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    payHandler.sendEmptyMessage(0);
                                }
                            } else {
                                payHandler.sendEmptyMessage(0);
                            }
                        }else{
                            payHandler.sendEmptyMessage(0);
                        }
                    }
                });
    }

    private void initViews() {
        mAdapter = new PelriTecPayListAdapter(getActivity(), payments);
        // With 0 or 1 channels the grid uses one column so the item spans the width; otherwise the
        // layout's column count stays.
        if(payments.size() < 2){
            mGridView.setNumColumns(1);
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Only the first tap is acted on; nothing in this fragment sets isClick back to false.
            if (isClick) {
                return;
            } else {
                isClick = true;
            }
            final PelriTecPayment payment = (PelriTecPayment) mAdapter.getItem(position);
            try {
                // The class name is the fixed prefix plus the channel in upper case, so "abc"
                // gives com.pelritec.sdk.payment.PelriTecABC. Locale.US keeps the case mapping the
                // same under every device locale, where a Turkish locale would turn i into a
                // dotted capital.
                String className = PG_NAME + payment.getPayChannel().toUpperCase(Locale.US);
                Class cls = Class.forName(className);
                if (cls != null) {
                    // The class needs a public no-argument constructor and must implement
                    // IPelriTecPayment. A missing class, a failing constructor or a wrong type all
                    // land in the catch below.
                    IPelriTecPayment linYouPayment = (IPelriTecPayment) cls.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("payChannel", payment.getPayChannel());
                    bundle.putString("orderType","2");
                    bundle.putString("payChannelType", payment.getChildChannel());
                    // The channel gets the activity, the order and these three extras; whatever
                    // code it reports goes unchanged to payCallBack, which closes the pay screen.
                    linYouPayment.pay(getActivity(), payInfo, bundle, new IPelriTecCallBack() {
                        @Override
                        public void callBack(int code, Object value) {
                            ((PelriTecPayActivity)getActivity()).payCallBack(code,value);
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while creating the channel or inside pay itself reports -4 with the
                // channel name and closes the pay screen.
                e.printStackTrace();
                Toast.makeText(getActivity(), payment.getName() + "支付异常", Toast.LENGTH_SHORT).show();
                ((PelriTecPayActivity)getActivity()).payCallBack(-4,payment.getName() + "支付异常");
            }
        }
    };

    /**
     * Animates a view's layout height linearly between two pixel values; setFillAfter keeps the
     * last frame after it ends.
     */
    protected class ExpandCollapseAnimation extends Animation {
        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;

        public ExpandCollapseAnimation(View targetView, int duration,
                                       int start, int end) {
            mTargetView = targetView;
            mStartHeight = start;
            mEndHeight = end;
            this.setDuration(duration);
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear height for the current frame: going from 0 to 120, an interpolatedTime of 0.5
            // gives 60. The height goes into the layout params and a layout pass is requested so
            // the parent moves the views around it.
            int newHeight = (int) (mStartHeight + (mEndHeight - mStartHeight)
                    * interpolatedTime);
            mTargetView.getLayoutParams().height = newHeight;
            mTargetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * True tells the framework that the animation changes the view's bounds, not just how it
         * is drawn.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
