/*
 * Lazily created singleton that turns result codes into messages through msgMap; a code not in the
 * map gives an empty string.
 */
package com.pelritec.sdk.model;

import java.util.HashMap;

public class PelriTecBase
{
	private static PelriTecBase instance;
	private HashMap<String, String> msgMap = new HashMap<String, String>();
	
	public static PelriTecBase getInstance()
	{
		if(instance==null)
		{
			instance = new PelriTecBase();
		}
		
		return instance;
	}
	
	public String code2msg(String code)
	{
		return msgMap.containsKey(code)?msgMap.get(code):"";
	}
	public String code2msg(int code)
	{
		return code2msg(Integer.toString(code));
	}
}
