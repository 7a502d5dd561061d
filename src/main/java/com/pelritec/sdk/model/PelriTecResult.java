/*
 * Carries a result code and message for SDK callbacks, and can render a code as a JSON string with
 * keys "errno" and "errmsg".
 */
package com.pelritec.sdk.model;

import android.os.Bundle;

import com.pelritec.sdk.PelriTecConstant;

import java.io.Serializable;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调信息
 * 
 */
public class PelriTecResult implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Default code before any setCodeMsg call; isOK() is true only for CODE_SUCC.
	 */
	private int code = PelriTecConstant.CODE_UNKNOWN_ERR;

	/**
	 * Stays null under the no-argument constructor until setMsg or setCodeMsg runs.
	 */
	private String msg;

	public PelriTecResult() {
	}

	public PelriTecResult(int code)
	{
		// A null message makes setCodeMsg generate one. For example, code 5 gives "error(code:5)".
		setCodeMsg(code, null);
	}
	
	public PelriTecResult(int code, String msg, String extMsg)
	{
		setCodeMsg(code,msg);
	}
	
	public static PelriTecResult withCodeMsg(int code,String msg,String extMsg)
	{
		return new PelriTecResult(code,msg,extMsg);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isOK()
	{
		return code == PelriTecConstant.CODE_SUCC;
	}

	public void setCodeMsg(int _code)
	{
		// Passes an empty string, so msg becomes "" rather than the generated "error(code:N)"
		// text.
		setCodeMsg(_code, "");
	}

	public void setCodeMsg(int _code, String _msg)
	{
		code = _code;
		msg = _msg==null?"error(code:"+_code+")":_msg;
	}
	
	/**
	 * With a null message, code 3 gives errno 3 and errmsg "error(code:3)".
	 */
	public static String jsonFormat(int code)
	{
		return PelriTecResult.jsonFormat(code,null, null);
	}
	public static String jsonFormat(int code, String msg,String extMsg)
	{
		// A Bundle holds the two entries before they are copied into the JSONObject; a key whose
		// put throws JSONException is left out of the output.
		Bundle errorMsg = new Bundle();
		PelriTecResult result = new PelriTecResult(code,msg,extMsg);
		errorMsg.putInt("errno" , result.code);
		errorMsg.putString("errmsg", result.msg);
		JSONObject json = new JSONObject();
		Set<String> keys =  errorMsg.keySet();
		for (String key : keys) {
			try {// 转换成json数据，再构造成字符串
				json.put(key, errorMsg.get(key));
			} catch (JSONException e) {
			}
		}
		return json.toString();
	}
}
