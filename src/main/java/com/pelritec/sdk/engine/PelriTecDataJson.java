/*
 * Turns a server reply string into a PelriTecResult and, on success, the "data" object that the
 * getters read. init must run before any getter and returns this for chaining. If errno equals
 * CODE_SUCC, data is kept and the message is empty. Any other errno keeps errmsg and no data. Text
 * that does not parse as JSON gets CODE_DATA_NOT_JSON.
 */
package com.pelritec.sdk.engine;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class PelriTecDataJson {

	public PelriTecResult getResult() {
		return result;
	}

	public PelriTecDataJson init(String json) {
		JSONObject js = PelriTecJson.parse(json);
		if (js == null) {
			result.setCodeMsg(PelriTecConstant.CODE_DATA_NOT_JSON);
		} else {
			int code = PelriTecJson.queryAsInt(js, "errno");
			String msg = "";
			if (code == PelriTecConstant.CODE_SUCC) {// 请求成功
				jsonObject = PelriTecJson.queryAsObject(js, "data");
			} else {// 请求失败
				msg = PelriTecJson.queryAsString(js, "errmsg");
			}
			result.setCodeMsg(code, msg);
		}
		return this;
	}

	public String getString(String key) {
		return getString(key, null, "");
	}

	public String getString(String key, String _default) {
		return getString(key, null, _default);
	}

	// 取string时，jo为空时，使用默认的
	public String getString(String key, JSONObject jo, String _default) {
		// Uses jo if given, else the parsed data. With neither, the default is returned; after a
		// failed reply, getString("token") gives "".
		JSONObject _joUse = jo;
		if (_joUse == null) {
			_joUse = jsonObject;
		}
		if (_joUse != null) {
			String ret = PelriTecJson.queryAsString(_joUse, key, null);
			if (ret == null) {
				ret = _default;
			}
			// A missing key falls back to the default, so both paths return through _default.
			_default = ret;
		}
		return _default;
	}

	/**
	 * 取数组
	 *
	 * @param key
	 *            键
	 * @return 返回JSONArray
	 */
	public JSONArray getJsonArray(String key) {
		// After a failed reply jsonObject is null, and the outcome depends on queryAsArray's
		// handling of null.
		return PelriTecJson.queryAsArray(jsonObject, key);
	}

	private JSONObject jsonObject;
	/**
	 * Created up front, so getResult never returns null, even before init.
	 */
	private PelriTecResult result = new PelriTecResult();

}
