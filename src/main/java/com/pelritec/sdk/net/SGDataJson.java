/*
 * Wraps a JSON reply of the form {status, message, lang, info} into an SGResult and keeps its
 * "info" object. Callers run init once, check isOK, then read fields with getString or getDouble,
 * which look in "info" unless another object is passed.
 */
package com.pelritec.sdk.net;

import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.utils.SGJson;

import org.json.JSONObject;

public class SGDataJson {
	/**
	 * Holds the outcome of the last init; getCode, getMsg, getMsgLocal and isOK all read it.
	 */
	private SGResult result = new SGResult();
	private JSONObject infoJsonObject = null;
	
	public SGResult getResult() {
		return result;
	}
	public int getCode() {
		return result.getCode();
	}
	public String getMsg() {
		return result.getMsg();
	}
	public String getMsgLocal() {
		return result.getMsgLocal();
	}

	/**
	 * 初始化
	 * SGDataJson jdata = new SGDataJson();
	 * if (jdata.init(json_string).isOK()) {
	 * 	String id = jdata.getString("id");
	 * }
	 */
	public SGDataJson init(String jsonString, boolean check_info) {
		// Unparseable text leaves root null and sets CODE_DATA_NOT_JSON; infoJsonObject is then
		// not touched.
		JSONObject root = SGJson.parse(jsonString);
		if (root == null) {
			result.setCodeMsg( SGConst.CODE_DATA_NOT_JSON );
		} else {
			int code = SGJson.queryAsInt(root, "status");
			String msg = SGJson.queryAsString(root, "message");
			String lang = SGJson.queryAsString(root, "lang");
			result.setCodeMsg(code, msg, lang);
			
			infoJsonObject = SGJson.queryAsObject(root, "info");
			// A missing "info" overrides the code from "status" only when check_info is true, so
			// in the one-argument form even a reply whose status passes ends with
			// CODE_DATA_LOST_INFO.
			if (check_info && infoJsonObject == null)
				result.setCodeMsg( SGConst.CODE_DATA_LOST_INFO );
		}
		// Returns this so init can be chained into isOK, as in the example above.
		return this;
	}
	
	public SGDataJson init(String jsonString) {
		return init(jsonString, true);
	}
	
	public JSONObject infoJO() {
		return infoJsonObject;
	}

	public boolean isOK() {
		return result.isOK();
	}
	
	public Double getDouble(String key) {
		return getDouble(key, null, 0d);
	}

	public Double getDouble(String key, Double _default) {
		return getDouble(key, null, _default);
	}

	public Double getDouble(String key, JSONObject jo, Double _default) {
		JSONObject _joUse = jo;
		// A null jo sends the lookup to "info"; if that is also null, the default comes back
		// unchanged.
		if (_joUse == null)
			_joUse = infoJsonObject;
		
		if (_joUse != null) {
			Double ret = SGJson.queryAsDouble(_joUse, key, _default);
			_default =  (ret == null ? _default : ret);
		}
		return _default;
	}
	
	public String getString(String key) {
		return getString(key, null, "");
	}
	
	public String getString(String key, String _default) {
		return getString(key, null, _default);
	}
	
	public String getString(String key, JSONObject jo) {
		return getString(key, jo, "");
	}

	public String getString(String key, JSONObject jo, String _default) {
		JSONObject _joUse = jo;
		if (_joUse == null)
			_joUse = infoJsonObject;
		
		if (_joUse != null) {
			// Null is passed as the default so that a null return only means the key was absent
			// and _default is used; e.g. getString("id") on an info of {} gives "".
			String ret = SGJson.queryAsString(_joUse, key, null);
			_default =  (ret == null ? _default : ret);
		}
		return _default;
	}
}
