/*
 * Parses a raw payment result string, looks up its resultStatus code in a table of Chinese
 * messages, and reports the outcome through an IPelriTecCallBack with code 4 or -4.
 */
package com.pelritec.sdk.model;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 *支付宝回包参数解析
 *
 */
public class PelriTecAlipayResult {

	private String result;
	private String resultStatus;
	/**
	 * Per-instance table from status code to message, filled in the constructor and read only by
	 * parseResult.
	 */
	private Map<String, String> sResultStatus;

	public PelriTecAlipayResult(String rawResult) 
	{
		this.result = rawResult;
		sResultStatus = new HashMap<String, String>();
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "订单参数错误");
		sResultStatus.put("6001", "用户取消支付");
		sResultStatus.put("6002", "网络连接异常");
	}

	public void parseResult(IPelriTecCallBack cb) 
	{
		try 
		{
			// Braces are removed so that, for example, "resultStatus={9000};memo={}" becomes
			// "resultStatus=9000;memo=". getContent then finds the tag at 0, starts at 13 and ends
			// at ";memo" (17), giving "9000".
			String src = result.replace("{", "").replace("}", "");
			String rs =  getContent(src, "resultStatus=", ";memo");
			if(sResultStatus.containsKey(rs))
			{
				resultStatus = sResultStatus.get(rs);
			}
			else
			{
				// Codes not in the table get this fallback message, but still go through the same
				// branches below.
				resultStatus = "未知错误";
			}
			// Only "9000" reports 4; every other code, including "6001", reports -4 with its
			// looked-up message.
			if ("9000".equals(rs)) 
			{
				if(cb != null) {cb.callBack(4, resultStatus);}
			} 
			else if ("6001".equals(rs))
			{
				if(cb != null) {cb.callBack(-4, resultStatus);}
			}
			else
			{
				if(cb != null) {cb.callBack(-4, resultStatus);}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			// If result is null, replace throws before resultStatus is set, so the callback gets
			// -4 with a null message.
			if(cb != null) {cb.callBack(-4, resultStatus);}
		}
	}

	/**
	 * Returns the text between the end of startTag and the first endTag. If substring throws, for
	 * example because endTag is absent and end is -1, the exception is logged and all of src is
	 * returned. That text matches no status code, so parseResult reports it as an unknown error.
	 */
	private String getContent(String src, String startTag, String endTag) 
	{
		String content = src;
		int start = src.indexOf(startTag);
		int length = startTag.length();
		try 
		{
			start += length;
			if(endTag != null){
				int end = src.indexOf(endTag);
				content = src.substring(start, end);
			}
			else{
				content = src.substring(start);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return content;
	}
}
