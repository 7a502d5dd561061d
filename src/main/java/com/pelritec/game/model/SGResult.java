/*
 * Immutable-looking value that pairs a numeric result code with a server message and a localized
 * message. Only CODE_SUCC counts as OK. The constructors route through setCodeMsg, which fills any
 * missing text in a fixed order: the caller's local text, then SGConfig.code2msg, then the server
 * message, then a generated "error(code:N)". jsonFormat builds a result the same way and turns it
 * into a JSON string that holds the code and both messages at the top level, plus a nested info
 * object.
 */
package com.pelritec.game.model;

import android.os.Bundle;

import com.pelritec.game.config.SGConfig;
import com.pelritec.sdk.utils.SGUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SGResult {
	/**
	 * Shared instances. setCodeMsg is public, so changing one of these changes it for every
	 * holder.
	 */
	public static SGResult succ       = new SGResult(SGConst.CODE_SUCC, "succ");
	public static SGResult unknown    = new SGResult(SGConst.CODE_UNKNOWN_ERR, "unknown");
	
	private int code;     // 返回码
	private String msg;   // 服务端返回字段
	private String msgLocal;   // 本地化提示

	/**
	 * Skips the fallback chain in setCodeMsg, so all three fields start at the unknown code with
	 * empty text.
	 */
	public SGResult() {
		this.code = SGConst.CODE_UNKNOWN_ERR;
		this.msg = "";
		this.msgLocal = "";
	}

	public SGResult(int _code) {
		setCodeMsg(_code, null, null);
	}

	public SGResult(int _code, String _msg) {
		setCodeMsg(_code, _msg, null);
	}

	public SGResult(int _code, String _msg, String _msgLocal) {
		setCodeMsg(_code, _msg, _msgLocal);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 属性查看
	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsgLocal() {
		return msgLocal;
	}

	/**
	 * Copies all three fields from other, turning this object into a duplicate of it.
	 */
	void update(SGResult other) {
		this.code = other.code;
		this.msg = other.msg;
		this.msgLocal = other.msgLocal;
	}

	public static SGResult withCode(int _code) {
		return new SGResult(_code);
	}

	public static SGResult withCodeMsg(int _code, String _msg) {
		return new SGResult(_code, _msg);
	}

	public static SGResult withCodeMsg(int _code, String _msg, String _msgLocal) {
		return new SGResult(_code, _msg, _msgLocal);
	}

	public static SGResult withCodeMsgLocal(int _code, String _msgLocal) {
		return new SGResult(_code, null, _msgLocal);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 属性设置

	public void setCodeMsg(int _code) {
		setCodeMsg(_code, "");
	}

	public void setCodeMsg(int _code, String _msg) {
		setCodeMsg(_code, _msg, "");
	}

	/**
	 * Only a null _msg is replaced; an empty string is stored as given. For example, code -990003
	 * with null messages gives msg "error(code:-990003)". If SGConfig has no entry for that code,
	 * msgLocal copies msg.
	 */
	public void setCodeMsg(int _code, String _msg, String _msgLocal) {
		this.code = _code;
		this.msg = (_msg == null) ? ("error(code:" + _code + ")") : (_msg);
		this.msgLocal = _msgLocal;

		if (SGUtils.isNullOrEmpty(msgLocal)) {
			this.msgLocal = SGConfig.instance().code2msg(code);
			if (SGUtils.isNullOrEmpty(msgLocal)) {
				this.msgLocal = msg;
				if (SGUtils.isNullOrEmpty(msgLocal)) {
					msgLocal = "error(code:" + _code + ")";
				}
			}
		}
	}

	public boolean isOK() {
		return (code == SGConst.CODE_SUCC);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// static
	// 转化成json字符串
	public static String jsonFormat(int _code) {
		return jsonFormat(_code, null, null);
	}

	/**
	 * Routes the values through a Bundle, then copies each key into JSON and skips any key that
	 * throws. The result is the status code plus msg under S_MSG and msgLocal under S_LANG. It
	 * also has an S_INFO object holding status and msg again.
	 */
	public static String jsonFormat(int _code, String _msg, String _msgLocal) {
		Bundle errorMsg = new Bundle();
		SGResult result = new SGResult(_code, _msg, _msgLocal);
		errorMsg.putInt(SGConst.S_STATUS, result.code);
		errorMsg.putString(SGConst.S_MSG, result.msg);
		errorMsg.putString(SGConst.S_LANG, result.msgLocal);
		JSONObject json = new JSONObject();
		Set<String> keys = errorMsg.keySet();
		for (String key : keys) {
			try {
				json.put(key, errorMsg.get(key));
			} catch (JSONException err) {
			}
		}
		try {
			JSONObject o = new JSONObject();
			o.put(SGConst.S_STATUS, result.code);
			o.put(SGConst.S_MSG, result.msg);
			json.put(SGConst.S_INFO, o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
