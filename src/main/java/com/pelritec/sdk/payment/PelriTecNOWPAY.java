/*
 * Runs a payment through the ipaynow plugin. pay fetches an order from PelriTecCore, then a
 * Handler either hands the order string to the plugin or, for the weixin_qr sub-channel, opens
 * ScancodeH5Activity with a QR image page. The act, callBack and plugin fields set in pay are read
 * later by the handler and by the result receiver, so pay must run first. Order failures reach the
 * callback as code -4 with the ly_code_order_err string, while plugin outcomes arrive in
 * mReceivePayResult.
 */
package com.pelritec.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

import org.json.JSONObject;

public class PelriTecNOWPAY implements IPelriTecPayment {

	private Activity act;
	private IPelriTecCallBack callBack;
	private IpaynowPlugin mIpaynowplugin;
	private IpaynowLoading mLoadingDialog;
	private String childChannel;
	
	/**
	 * Bound to the looper of the thread that builds this object. Message what 0 only closes the
	 * loading dialog, 1 starts the plugin payment and 2 shows the QR page; every message dismisses
	 * the dialog first.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			if(1 == msg.what){
				String orderInfo = getWeixinOrder((Bundle) msg.obj);
				// The same loading dialog is handed back to the plugin, and the plugin's outcome
				// is delivered to mReceivePayResult.
				mIpaynowplugin.setCustomLoading(mLoadingDialog)
				.setCallResultReceiver(mReceivePayResult)
				.pay(orderInfo);
			}else if(2 == msg.what){
				String tn = getTn((Bundle) msg.obj);
				if (!TextUtils.isEmpty(tn)) {
					StringBuilder builder = new StringBuilder();
					builder.append("<html lang=\"zh-CN\">");
					builder.append("<body>");
					builder.append("<center>");
					// tn goes into the img src without URL encoding, with each space changed to
					// '+', so "ab cd" becomes "ab+cd".
					builder.append("<img width=\"200\" height=\"200\" src=\"").append(tn.replace(" ", "+")).append("\"/>");
					builder.append("<h4>请使用微信扫码支付</h4>");
					builder.append("</center>");
					builder.append("</body>");
					Intent intent = new Intent(act, ScancodeH5Activity.class);
					intent.putExtra("title", "微信扫码支付");
					intent.putExtra("payInfo", builder.toString());
					intent.putExtra("type", 1);
					act.startActivityForResult(intent, ScancodeH5Activity.REQUESTCODE);
					// Success here is reported later through the activity result for this request,
					// so the error callback below is skipped.
					return;
				}
				// Reached when tn is empty, which includes every case where getTn could not read
				// payParam.
				if (callBack != null) {
					callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
				}
			}
		}
	};
	
	
	/**
	 * extParams must not be null; it supplies payChannel, payChannelType and orderType, and
	 * payChannelType chooses the path taken in onComplete.
	 */
	@Override
	public void pay(Activity act, PelriTecPayInfo payInfo, Bundle extParams, IPelriTecCallBack callBack) {
		this.act = act;
		this.callBack = callBack;
		childChannel = extParams.getString("payChannelType");
		mIpaynowplugin = IpaynowPlugin.getInstance().init(act);
		mLoadingDialog = mIpaynowplugin.getDefaultLoading();
		mLoadingDialog.setLoadingMsg("正在生成订单");
		mLoadingDialog.show();
		PelriTecCore.instance().getOrder(extParams.getString("payChannel"), childChannel, extParams.getString("orderType"), payInfo, new PelriTecDelegate.CommonResult() {
			
			@Override
			public void onComplete(PelriTecResult result, Bundle orderInfo) {
				// Sent before the result check so the loading dialog closes on both success and
				// failure.
				handler.sendEmptyMessage(0);
				if(result.isOK()){
					Message msg = Message.obtain();
					msg.obj = orderInfo;
					if ("weixin_qr".equals(childChannel)) {
						msg.what = 2;
					} else {
						msg.what = 1;
					}
					handler.sendMessage(msg);
				}else{
					if (callBack != null) {
						callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
					}
				}
			}
		});
	}
	
	/**
	 * Only respCode "00" yields code 4; cancel "02", failure "01", unknown "03" and any other code
	 * all yield -4, each with its own message. For respCode "01", errorCode "E1" and respMsg "m",
	 * the message is 交易状态:失败, a newline, then 错误码:E1原因:m.
	 */
	private ReceivePayResult mReceivePayResult = new ReceivePayResult() {
		@Override
		public void onIpaynowTransResult(ResponseParams response) {
			String respCode = response.respCode;
			String errorCode = response.errorCode;
			String errorMsg = response.respMsg;

			StringBuilder message = new StringBuilder();
			int code = -4;
			if (respCode.equals("00")) {// 00 支付成功
				message.append("交易状态:成功");
				code = 4;
			} else if (respCode.equals("02")) {
				message.append("交易状态:取消");
			} else if (respCode.equals("01")) {// 支付失败，根据错误码中具体的错误信息来判断失败原因
				message.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:" + errorMsg);
			} else if (respCode.equals("03")) { // 03：交易状态未知
				message.append("交易状态:未知").append("\n").append("原因:").append(errorMsg);
			} else {// 其他情况
				message.append("respCode=").append(respCode).append("\n").append("respMsg=").append(errorMsg);
			}
			if (callBack != null) {
				callBack.callBack(code, message.toString());
			}
		}
	};
	
	/**
	 * Reads poststr from the JSON string stored under payParam; any failure, such as a missing key
	 * or invalid JSON, returns an empty string.
	 */
	private String getWeixinOrder(Bundle bundle){
		String poststr = "";
		try {
			JSONObject payParam = new JSONObject(bundle.getString("payParam"));
			poststr = payParam.getString("poststr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return poststr;
	}
	
	/**
	 * Works like getWeixinOrder but reads tn; an empty result makes the handler report an order
	 * error.
	 */
	private String getTn(Bundle bundle){
		String tn = "";
		try {
			JSONObject payParam = new JSONObject(bundle.getString("payParam"));
			tn = payParam.getString("tn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tn;
	}
}
