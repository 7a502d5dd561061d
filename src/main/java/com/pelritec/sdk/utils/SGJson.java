package com.pelritec.sdk.utils;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Same behaviour as PelriTecJson but uses SGUtils for the empty check, and it also offers boolean
 * lookups.
 */
public class SGJson {
    public static JSONObject parse(String jsonstring)
    {
        JSONObject jobject = null;
        if (!SGUtils.isNullOrEmpty(jsonstring))
        {
            // Malformed text is rejected by valid() before tokenizing; a well-formed array fails
            // the cast and also gives null.
            if(valid(jsonstring)) {
                try {
                    JSONTokener jsonParser = new JSONTokener(jsonstring);
                    jobject = (JSONObject)jsonParser.nextValue();
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return jobject;
    }
    
    
    public static JSONArray parseAsArray(String jsonstring) {
    	JSONArray jarray = null;
        if (!SGUtils.isNullOrEmpty(jsonstring)){
            if(valid(jsonstring)) {
            	try {
            		JSONTokener jsonParser = new JSONTokener(jsonstring);
            		// A well-formed object fails the cast and gives null.
            		jarray = (JSONArray)jsonParser.nextValue();
                                }catch (JSONException | ClassCastException e ) {		
                                e.printStackTrace();
                                }
            }
        }
        return jarray;
    }

    public static boolean valid(String test) {
        if (!SGUtils.isNullOrEmpty(test)) {
            try {
                new JSONObject(test);
            } catch (JSONException ex) {
                try {
                    new JSONArray(test);
                } catch (JSONException ex1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static String queryAsString(JSONObject jobject, String key)
    {
        return queryAsString(jobject, key, "");
    }

    public static String queryAsString(JSONObject jobject, String key, String _default)
    {
        String result = _default;
        if (null != jobject) {
            try {
                result = jobject.getString(key);
            }
            catch (JSONException e) {
            }
        }

        return result;
    }

	/**
	 * @description 读取布尔值
	 * @param jobject
	 * @param key
	 * @return
	 */
	public static boolean queryAsBoolean(JSONObject jobject, String key) {
		return queryAsBoolean(jobject, key, false);
	}

	/**
	 * @description 读取布尔值
	 * @param jobject
	 * @param key
	 * @param _default
	 * @return
	 */
	public static boolean queryAsBoolean(JSONObject jobject, String key,
			boolean _default) {
		// org.json also accepts the strings "true" and "false" in any case; other values or a
		// missing key give _default.
		boolean result = _default;
		if (jobject != null) {
			try {
				result = jobject.getBoolean(key);
			} catch (JSONException e) {
			}
		}
		return result;
	}
    
    
	/**
	 * @description 读取整型值
	 * @param jobject
	 * @param key
	 * @return
	 */
    public static int queryAsInt(JSONObject jobject, String key)
    {
        return queryAsInt(jobject, key, 0);
    }

	/**
	 * @description 读取整型值
	 * @param jobject
	 * @param key
	 * @param _default
	 * @return
	 */
    public static int queryAsInt(JSONObject jobject, String key, int _default)
    {
        int result = _default;
        if (null != jobject) {
            try {
                // Numeric strings are coerced and doubles truncated, so 7.8 gives 7; a missing key
                // gives _default.
                result = jobject.getInt(key);
            }
            catch (JSONException e) {
            }
        }

        return result;
    }
    
	/**
	 * @description 读取长整型
	 * @param jObject
	 * @param key
	 * @return
	 */
    public static long queryAsLong(JSONObject jObject,String key)
	{
		return queryAsLong(jObject, key, 0L);
	}
    
	/**
	 * @description 读取长整型
	 * @param jObject
	 * @param key
	 * @param _default
	 * @return
	 */
    public static long queryAsLong(JSONObject jObject,String key, long _default)
	{
		long result = _default;
		if (jObject != null)
		{
			try {
				result = jObject.getLong(key);
			} catch (JSONException e) {
			}
		}
		return result;
	}
    
	/**
	 * @description 读取double值
	 * @param jobject
	 * @param key
	 * @return
	 */
	public static double queryAsDouble(JSONObject jobject,String key)
	{
		return queryAsDouble(jobject, key, 0.0);
	}
    
	/**
	 * @description 读取double值
	 * @param jobject
	 * @param key
	 * @param _default
	 * @return
	 */
	public static double queryAsDouble(JSONObject jobject,String key, double _default)
	{
		double result = _default;
		if (jobject != null)
		{
			try {
				result = jobject.getDouble(key);
			} catch (JSONException e) {
			}
		}
		return result;
	}
    
	/**
	 * @description 读取json对象
	 * @param jobject
	 * @param key
	 * @return
	 */
	public static JSONObject queryAsObject(JSONObject jobject,String key)
	{
		return queryAsObject(jobject, key,null);
	}
    
	/**
	 * @description 读取json对象
	 * @param jobject
	 * @param key
	 * @param _default
	 * @return
	 */
	public static JSONObject queryAsObject(JSONObject jobject,String key,JSONObject _default)
	{
		JSONObject result = _default;
		if (jobject != null)
		{
			try {
				result = jobject.getJSONObject(key);
			} catch (JSONException e) {
			}
		}
		return result;
	}
    
	/**
	 * @description 读取json数组
	 * @param jobject
	 * @param key
	 * @return
	 */
	public static JSONArray queryAsArray(JSONObject jobject,String key)
	{
		return queryAsArray(jobject, key,null);
	}
    
	/**
	 * @description 读取json数组
	 * @param jobject
	 * @param key
	 * @param _default
	 * @return
	 */
	public static JSONArray queryAsArray(JSONObject jobject,String key,JSONArray _default)
	{
		JSONArray result = _default;
		if (jobject != null)
		{
			try {
				result = jobject.getJSONArray(key);
			} catch (JSONException e) {
			}
		}
		return result;
	}
    
	/**
	 * @description 读取单个json对象
	 * @param jarray
	 * @param idx
	 * @return
	 */
	public static JSONObject getAsObject(JSONArray jarray,int idx)
	{
		return getAsObject(jarray,idx,null);
	}   
    
	/**
	 * @description 读取单个json对象
	 * @param jarray
	 * @param idx
	 * @param _default
	 * @return
	 */
	public static JSONObject getAsObject(JSONArray jarray,int idx,JSONObject _default)
	{
		JSONObject result = _default;
		if (jarray != null)
		{
			try {
				result = jarray.getJSONObject(idx);
			} catch (JSONException e) {
			}
		}
		return result;
	}
	
    
	/**
	 * @description 转换为Json字符串
	 * @param bundle
	 * @return
	 */
	public static String jsonString(Bundle bundle)
	{
		String jString;
		if (bundle == null) {
			jString = "{}";
		}
		else {
			JSONObject jobject = new JSONObject();
			Set<String> keys = bundle.keySet();
			for (String k : keys) {
				try
				{
					// A value that put rejects, such as a non-finite double, is dropped and the
					// loop continues with the next key.
					jobject.put(k, bundle.get(k));
				} catch(JSONException e)
				{
					continue;
				}
			}
			jString = jobject.toString();
		}
		return jString;
	}
    
	/**
	 * @description 转换为json对象
	 * @param bundle
	 * @return
	 */
	public static JSONObject jsonObject(Bundle bundle)
	{
		JSONObject jobject = new JSONObject();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String k : keys) {
				try
				{
					jobject.put(k, bundle.get(k));
				} catch(JSONException e)
				{
					continue;
				}
			}
		}
		return jobject;
	}
    
}
