/*
 * Wraps a server reply whose top level holds errno, errmsg and a data object. init must run first:
 * it copies errno and errmsg into the result and keeps data. The typed getters then read keys from
 * data, or from a given object, and fall back to a default when the object or key is missing.
 */
package com.pelritec.game;

import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.utils.SGJson;

import org.json.JSONObject;

public class SGFrameDataJson {

    private SGResult result = new SGResult();

    /**
     * Stays null when the body is not JSON or has no data object, and then every getter returns
     * its default.
     */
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
     * Returns this, so it chains directly from the constructor. A body that is not JSON sets
     * CODE_DATA_NOT_JSON and leaves data null.
     */
    public SGFrameDataJson init(String jsonString, boolean check_info) {
        JSONObject root = SGJson.parse(jsonString);

        if (root == null) {
            result.setCodeMsg(SGConst.CODE_DATA_NOT_JSON);
        } else {
            int code = SGJson.queryAsInt(root, "errno");
            String msg = SGJson.queryAsString(root, "errmsg");
            result.setCodeMsg(code, msg);

            infoJsonObject = SGJson.queryAsObject(root, "data");
        }

        return this;
    }

    public JSONObject infoJO() {
        return infoJsonObject;
    }

    public boolean isOK() {
        return (result.getCode() == SGConst.CODE_SUCC);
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

    /**
     * A null jo means the stored data object is used. A missing key or a missing object gives
     * _default, so getString(key) returns "" rather than null.
     */
    public String getString(String key, JSONObject jo, String _default) {
        String ret = _default;
        JSONObject _joUse = ((jo == null) ? infoJsonObject : jo);
        if (_joUse != null) {
            ret = SGJson.queryAsString(_joUse, key, null);
            if (ret == null) {
                ret = _default;
            }
        }
        return ret;
    }

    public int getInt(String key) {
        return getInt(key, null, 0);
    }

    /**
     * A missing key falls back to _default, so getInt(key) reads an absent value as 0.
     */
    public int getInt(String key, JSONObject jo, int _default) {
        int ret = _default;
        JSONObject _joUse = ((jo == null) ? infoJsonObject : jo);
        if (_joUse != null) {
            ret = SGJson.queryAsInt(_joUse, key, _default);
        }
        return ret;
    }


    public boolean getBoolean(String key) {
        return getBoolean(key, null, false);
    }

    /**
     * getBoolean(key) defaults to false, so a missing flag such as needReport reads as false.
     */
    public boolean getBoolean(String key, JSONObject jo, boolean _default) {
        boolean ret = _default;
        JSONObject _joUse = ((jo == null) ? infoJsonObject : jo);
        if (_joUse != null) {
            ret = SGJson.queryAsBoolean(_joUse, key, _default);
        }
        return ret;
    }



}
