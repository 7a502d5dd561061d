/*
 * Holds length bounds and hint messages for user names and passwords, starting at 6 to 20 for
 * both. setNameLimit and setPwdLimit override them from a JSON string whose "length" holds
 * "min,max" and whose "msg" holds the hint.
 */
package com.pelritec.sdk.model;

import com.pelritec.sdk.utils.PelriTecJson;
import com.pelritec.sdk.utils.PelriTecUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PelriTecUserLimit implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String unameTip;

	private String pwdTip;

	private int unameLenMin;

	private int unameLenMax;

	private int pwdLenMin;

	private int pwdLenMax;

	public PelriTecUserLimit()
	{
		unameLenMin = 6;
		unameLenMax = 20;
		pwdLenMin = 6;
		pwdLenMax = 20;
	}

	/**
	 * A null or empty string changes nothing. For {"length":"0,30"}, min 0 is ignored, so the
	 * stored 6 stays, and max 30 is applied, giving 6 to 30.
	 */
	public void setNameLimit(String jsonString)
	{
		if (!PelriTecUtils.isNullOrEmpty(jsonString))
		{
			JSONObject json = PelriTecJson.parse(jsonString);
			String range = PelriTecJson.queryAsString(json, "length");
			String tip = PelriTecJson.queryAsString(json, "msg");
			// Both bounds are parsed before any setter runs. A value without a comma
			// (ArrayIndexOutOfBoundsException) or a non-number (NumberFormatException) therefore
			// throws out of the method with all limits and the tip unchanged.
			String[] lengths = range.split(",");

			int min = Integer.valueOf(lengths[0]);
			int max = Integer.valueOf(lengths[1]);
			if (min > 0)
			{
				setUnameLenMin(min);
			}
			if (max > 0 && max >= min)
			{
				setUnameLenMax(max);
			}
			// The tip is replaced even when both bounds were rejected.
			setUnameTip(tip);
		}
	}

	/**
	 * Applies the same parsing and acceptance rules as setNameLimit to the password bounds and
	 * tip.
	 */
	public void setPwdLimit(String jsonString)
	{
		if (!PelriTecUtils.isNullOrEmpty(jsonString))
		{
			JSONObject json = PelriTecJson.parse(jsonString);
			String range = PelriTecJson.queryAsString(json, "length");
			String tip = PelriTecJson.queryAsString(json, "msg");
			String[] lengths = range.split(",");

			int min = Integer.valueOf(lengths[0]);
			int max = Integer.valueOf(lengths[1]);
			if (min > 0)
			{
				setPwdLenMin(min);
			}
			if (max > 0 && max >= min)
			{
				setPwdLenMax(max);
			}
			setPwdTip(tip);
		}
	}

	public String getUnameTip()
	{
		return unameTip;
	}

	public void setUnameTip(String unameTip)
	{
		this.unameTip = unameTip;
	}

	public String getPwdTip()
	{
		return pwdTip;
	}

	public void setPwdTip(String pwdTip)
	{
		this.pwdTip = pwdTip;
	}

	public int getUnameLenMin()
	{
		return unameLenMin;
	}

	public void setUnameLenMin(int unameLenMin)
	{
		this.unameLenMin = unameLenMin;
	}

	public int getUnameLenMax()
	{
		return unameLenMax;
	}

	public void setUnameLenMax(int unameLenMax)
	{
		this.unameLenMax = unameLenMax;
	}

	public int getPwdLenMin()
	{
		return pwdLenMin;
	}

	public void setPwdLenMin(int pwdLenMin)
	{
		this.pwdLenMin = pwdLenMin;
	}

	public int getPwdLenMax()
	{
		return pwdLenMax;
	}

	public void setPwdLenMax(int pwdLenMax)
	{
		this.pwdLenMax = pwdLenMax;
	}

}
