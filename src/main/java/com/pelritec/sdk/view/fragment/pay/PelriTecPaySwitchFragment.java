/*
 * Lets the user pick a payment channel for one order and starts the payment by reflection. The
 * order (PelriTecPayInfo) and an optional rebate come from the fragment arguments. The header
 * shows the goods name and count, and the money divided by 100. Each grid position maps to the
 * same payment class with a different "payChannelType" bundle value. Results from that class, and
 * any exception thrown while loading or calling it, are forwarded to
 * PelriTecPayActivity.payCallBack. A flag lets only the first grid click start a payment. A nested
 * Animation subclass animates a view's height.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelritec.sdk.adapter.PelriTecPaySwitchListAdapter;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseFragment;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

public class PelriTecPaySwitchFragment extends PelriTecBaseFragment {

    private ImageView mCloseBtn;
    private TextView mBillInfo;
    private TextView mSumMoneyText;
    private GridView mGridView;
    private PelriTecPayInfo payInfo;
    /**
     * Set on the first grid click and not cleared anywhere here, so later clicks on this instance
     * are ignored.
     */
    private boolean isClick = false;
    private PelriTecPaySwitchListAdapter mAdapter;
    /**
     * Percentage applied to the price; -1 when the arguments carry no rebate, and only values
     * above 0 change the money.
     */
    private int rebate;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(
                PelriTecResourceUtil.getLayout(getActivity(), "ly_fragment_pay_switch_layout"), container, false);
        // The arguments are required and must hold a serializable "info"; without them the reads
        // below fail.
        Bundle bundle = getArguments();
        payInfo = (PelriTecPayInfo) bundle.getSerializable("info");
        rebate = bundle.getInt("rebate", -1);
        mCloseBtn = (ImageView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_close"));
        mBillInfo = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_bill_text"));
        mSumMoneyText = (TextView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_sum_money"));
        mGridView = (GridView) view.findViewById(PelriTecResourceUtil.getId(getActivity(), "ly_pay_cp_list"));
        initViews();
        return view;
    }

    private void initViews() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((PelriTecPayActivity) getActivity()).onBackPressed();
            }
        });
        // Money is held as an integer and shown divided by 100, so 1999 displays as "¥ 19.99".
        int payNum = payInfo.getMoney();
        mBillInfo.setText(payInfo.getGoodsName() + " × " + payInfo.getCount());
        mSumMoneyText.setText("¥ " + payNum / 100.0F);
        // The adapter's items come from the "ly_pay_switch_cp_list" array, whose order must match
        // the positions 0 to 3 handled in the click switch below.
        mAdapter = new PelriTecPaySwitchListAdapter(getActivity(), getResources().getStringArray(
                PelriTecResourceUtil.getArray(getActivity(), "ly_pay_switch_cp_list")), rebate);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isClick) {
                    isClick = true;
                    // The rebate is applied once, to the shared payInfo, before the channel is
                    // resolved, so the discounted amount is what gets paid.
                    if (rebate > 0) {
                        // Integer arithmetic truncates: with money 999 and rebate 85, 999*85 =
                        // 84915, and 84915/100 = 849.
                        int money = payInfo.getMoney() * rebate / 100;
                        payInfo.setMoney(money);
                    }
                    try {
                        String className = null;
                        Bundle bundle = new Bundle();
                        // All four positions load the same class and put the same "payChannel" and
                        // "orderType"; only "payChannelType" differs. Any other position leaves
                        // className null, so no payment starts.
                        switch (position) {
                            case 0:
                                className = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                                bundle.putString("payChannel", "nowPay");
                                bundle.putString("orderType", "2");
                                bundle.putString("payChannelType", "weixin");
                                break;
                            case 1:
                                className = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                                bundle.putString("payChannel", "nowPay");
                                bundle.putString("orderType", "2");
                                bundle.putString("payChannelType", "qqwallet");
                                break;
                            case 2:
                                className = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                                bundle.putString("payChannel", "nowPay");
                                bundle.putString("orderType", "2");
                                bundle.putString("payChannelType", "zfb");
                                break;
                            case 3:
                                className = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                                bundle.putString("payChannel", "nowPay");
                                bundle.putString("orderType", "2");
                                bundle.putString("payChannelType", "bankonline");
                                break;
                        }
                        if (!TextUtils.isEmpty(className)) {
                            // Class.forName throws instead of returning null when the class is
                            // absent, so that case reaches the catch below.
                            Class<?> clz = Class.forName(className);
                            if (clz != null) {
                                // The class needs an accessible no-argument constructor and must
                                // implement IPelriTecPayment; instantiation or cast failures also
                                // land in the catch.
                                IPelriTecPayment linYouPayment = (IPelriTecPayment) clz.newInstance();
                                // The callback forwards the channel's retCode and result unchanged
                                // to the host activity.
                                linYouPayment.pay(getActivity(), payInfo, bundle, new IPelriTecCallBack() {

                                    @Override
                                    public void callBack(int retCode, Object result) {
                                        ((PelriTecPayActivity) getActivity()).payCallBack(retCode, result);
                                    }
                                });

                            }
                        }
                    } catch (Exception e) {
                        // A failure shows a short toast and reports code -4 with the same message
                        // string to the host.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "支付异常", Toast.LENGTH_SHORT).show();
                        ((PelriTecPayActivity) getActivity()).payCallBack(-4, "支付异常");
                    }
                }
            }
        });
    }

    /**
     * Animates a view's layout height linearly from a start height to an end height over the given
     * duration.
     */
    protected class ExpandCollapseAnimation extends Animation {
        private final View mTargetView;

        private final int mStartHeight;

        private final int mEndHeight;

        public ExpandCollapseAnimation(View view, int duration, int startHeight, int endHeight) {
            mTargetView = view;
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            setDuration(duration);
            // Fill-after keeps the end state once the animation finishes.
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation: with start 0, end 200 and interpolatedTime 0.25, the height
            // becomes 0 + 200*0.25 = 50.
            int newHeight = (int) (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime);
            // The height is written into the existing layout params on each frame, and
            // requestLayout makes the new height take effect.
            mTargetView.getLayoutParams().height = newHeight;
            mTargetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that this animation changes the view's bounds.
            return true;
        }

    }
}
