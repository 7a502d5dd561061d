/*
 * Runs an Alipay payment. pay shows a progress dialog and fetches an order from PelriTecCore, then
 * either calls Alipay's PayTask with the order string or, for the zfb_qr sub-channel, builds a QR
 * page for ScancodeH5Activity. Results travel to the Handler as messages: what 1 carries the
 * PayTask result for PelriTecAlipayResult to report, and what 2 carries the order string for the
 * QR page. The act and callBack fields set in pay are read by the handler, so pay must run first.
 */
package com.pelritec.sdk.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecAlipayResult;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PelriTecZFB implements IPelriTecPayment {
	
	private Activity act;
	private IPelriTecCallBack callBack;
	private ProgressDialog dialog;
	private String childChannel;
	
	/**
	 * Bound to the looper of the thread that builds this object. Message what 0 only closes the
	 * progress dialog, and every message does that before anything else.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(1 == msg.what){
				String payResult = (String) msg.obj;
				// The raw PayTask result string is parsed and reported through the callback by
				// PelriTecAlipayResult.
				new PelriTecAlipayResult(payResult).parseResult(callBack);
			}else if(2 == msg.what){
				String payInfo = (String) msg.obj;
				if (!TextUtils.isEmpty(payInfo)) {
					try {
						StringBuilder builder = new StringBuilder();
						builder.append("<html lang=\"zh-CN\">");
						builder.append("<body>");
						builder.append("<center>");
						// The order string is URL-encoded as the codeUrl parameter of
						// LY_ZFB_QR_URL, so "a b&c" becomes codeUrl=a+b%26c and cannot break the
						// query.
						builder.append("<img width=\"200\" height=\"200\" src=\"").append(PelriTecConstant.LY_ZFB_QR_URL + "?codeUrl=" + URLEncoder.encode(payInfo, "utf-8")).append("\"/>");
						builder.append("<h4>请使用支付宝扫码支付</h4>");
						builder.append("</center>");
						builder.append("</body>");
						builder.append("</html>");
						Intent intent = new Intent(act, ScancodeH5Activity.class);
						intent.putExtra("title", "支付宝扫码支付");
						intent.putExtra("payInfo", builder.toString());
						intent.putExtra("type", 1);
						act.startActivityForResult(intent, ScancodeH5Activity.REQUESTCODE);
					} catch (UnsupportedEncodingException e) {
						if (callBack != null) {
							callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
						}
					}
					// Returns after either opening the page or reporting an encoding error, so the
					// empty-order error below is not sent as well.
					return;
				}
				if (callBack != null) {
					callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
				}
			}
		}
	};
	
	@Override
	public void pay(final Activity act, final PelriTecPayInfo payInfo, Bundle extParams, IPelriTecCallBack callBack) {
		this.act = act;
		this.callBack = callBack;
		childChannel = extParams.getString("payChannelType");
		dialog = ProgressDialog.show(act, null, "订单生成中,请稍后...");
		PelriTecCore.instance().getOrder(extParams.getString("payChannel"), childChannel, extParams.getString("orderType"), payInfo, new PelriTecDelegate.CommonResult() {
			
			@Override
			public void onComplete(PelriTecResult result, Bundle orderInfo) {
				// Sent before the result check so the progress dialog closes on success and
				// failure alike.
				handler.sendEmptyMessage(0);
				if(result.isOK()){
					String poststr = getAliOrder(orderInfo);
					Message msg = Message.obtain();
					if ("zfb_qr".equals(childChannel)) {
						msg.obj = poststr;
						msg.what = 2;
					} else {
						// PayTask.pay returns the payment result as a string, which is handed to
						// the handler as what 1; false keeps Alipay's own loading view hidden.
						PayTask alipay = new PayTask(act);
						String payResult = alipay.pay(poststr, false);
						msg.obj = payResult;
						msg.what = 1;
					}
					handler.sendMessage(msg);
				}else{
					// Reads the field set at the start of pay rather than the parameter.
					if (PelriTecZFB.this.callBack != null) {
						PelriTecZFB.this.callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
					}
				}
			}
		});
	}
	
	

	/**
	 * Reads poststr from the JSON string stored under payParam. Any failure returns an empty
	 * string, which the QR path then reports as an order error.
	 */
	private static String getAliOrder(Bundle bundle){
		String poststr = "";
		try {
			JSONObject payParam = new JSONObject(bundle.getString("payParam"));
			 poststr = payParam.getString("poststr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return poststr;
	}
}
