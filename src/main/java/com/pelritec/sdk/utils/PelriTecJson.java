/*
 * Null-tolerant helpers over org.json that parse text into an object or array, read typed values
 * with a fallback default, and copy a Bundle into JSON. Parsing runs valid() first, which builds a
 * throwaway JSONObject and then a JSONArray, so well-formed text is tokenized twice. Every lookup
 * catches JSONException and returns the caller's default instead, so a null source, a missing key
 * or a wrong type all end in the default rather than an exception.
 */
package com.pelritec.sdk.utils;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PelriTecJson {
    /**
     * Returns null for null, empty or malformed text; parse errors are printed, not thrown.
     */
    public static JSONObject parse(String jsonstring)
    {
        JSONObject jobject = null;
        if (!PelriTecUtils.isNullOrEmpty(jsonstring))
        {
            if(valid(jsonstring)) {
                try {
                    JSONTokener jsonParser = new JSONTokener(jsonstring);
                    // A valid JSON array fails the cast and gives null, as malformed text does.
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
        if (!PelriTecUtils.isNullOrEmpty(jsonstring)){
            if(valid(jsonstring)) {
            	try {
            		JSONTokener jsonParser = new JSONTokener(jsonstring);
            		// A valid JSON object fails the cast and gives null, as malformed text does.
            		jarray = (JSONArray)jsonParser.nextValue();
                                }catch (JSONException | ClassCastException e ) {		
                                e.printStackTrace();
                                }
            }
        }
        return jarray;
    }

    /**
     * True when the text parses as a JSON object or, failing that, as a JSON array; for example
     * "[1,2]" fails the object attempt and passes the array one, while "abc" fails both and gives
     * false. Null or empty text gives false.
     */
    public static boolean valid(String test) {
        if (!PelriTecUtils.isNullOrEmpty(test)) {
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

    /**
     * A null object, a missing key or a value JSONObject.getString cannot read all give _default;
     * the two-argument form uses an empty string.
     */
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

    public static int queryAsInt(JSONObject jobject, String key)
    {
        return queryAsInt(jobject, key, 0);
    }

    /**
     * Uses JSONObject.getInt, so a missing key or a value it cannot convert gives _default (0 in
     * the short form); the long, double, object and array readers below follow the same pattern.
     */
    public static int queryAsInt(JSONObject jobject, String key, int _default)
    {
        int result = _default;
        if (null != jobject) {
            try {
                result = jobject.getInt(key);
            }
            catch (JSONException e) {
            }
        }

        return result;
    }
    
    public static long queryAsLong(JSONObject jObject,String key)
	{
		return queryAsLong(jObject, key, 0L);
	}
    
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
    
	public static double queryAsDouble(JSONObject jobject,String key)
	{
		return queryAsDouble(jobject, key, 0.0);
	}
    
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
    
	public static JSONObject queryAsObject(JSONObject jobject,String key)
	{
		return queryAsObject(jobject, key,null);
	}
    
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
    
	public static JSONArray queryAsArray(JSONObject jobject,String key)
	{
		return queryAsArray(jobject, key,null);
	}
    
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
    
    
	public static JSONObject getAsObject(JSONArray jarray,int idx)
	{
		return getAsObject(jarray,idx,null);
	}   
    
	/**
	 * A null array or a failed read at idx, such as an element that is not an object, gives
	 * _default.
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
	 * A null bundle gives the text "{}"; otherwise each Bundle entry is put under its own key, and
	 * an entry that JSONObject.put rejects with JSONException is skipped rather than ending the
	 * copy.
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
	 * Same copy as jsonString but returns the object itself, which is empty for a null bundle.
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
