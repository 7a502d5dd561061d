/*
 * Holds the logged-in account: identity, session token, role names, balance, and a
 * PelriTecUserLimit with name and password length rules. update copies fields from a server
 * response only when the result is OK and carries a uid, then clears the role names. With
 * forceupdate set, an unusable response logs the user out instead. logout empties the session
 * fields and clears PelriTecConfig.isLogin, so the login flag follows the session.
 */
package com.pelritec.sdk.model;

import android.text.TextUtils;

import com.pelritec.sdk.engine.PelriTecDataJson;
import com.pelritec.sdk.utils.PelriTecUtils;

import java.io.Serializable;
import java.util.Locale;

public class PelriTecUser implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String uid;
	private String userName;
	private String mobile;
	private String token;
	private String password;
	private String updateTime;
	private String roleGameUid;
	private String roleGameName;
	private String roleGameLevel;
	private String vToken;
	/**
	 * Starts as "0", and logout restores "0".
	 */
	private String identify = "0";
	private int balance = 0;
	private int isTrial = 0;
	private int flag;
	
	/**
	 * Created once in the constructor and has no setter; getUserLimit hands out this same
	 * instance, so callers change the limits in place.
	 */
	private PelriTecUserLimit userLimit;

	public PelriTecUser()
	{
		this.userLimit = new PelriTecUserLimit();
	}
	
	/**
	 * The one-argument form never logs out on a failed response.
	 */
	public void update(PelriTecDataJson result) {
		update(result, false);
	}
	
	/**
	 * forceupdate is not used; the token is replaced only on an OK result, even if it is null.
	 */
	public void updateToken(PelriTecDataJson result, boolean forceupdate){
		if (result.getResult().isOK()) {
			this.token = result.getString("token");
		}
	}

	public void update(PelriTecDataJson result, boolean forceupdate)
	{
		// Both checks are needed: an OK response without a uid counts as a failure.
		if (result.getResult().isOK() && !PelriTecUtils.isNullOrEmpty(result.getString("uid")))
		{
			uid = result.getString("uid");
			// uname and mobile are copied even when null or empty, unlike token and identify.
			userName = result.getString("uname");
			mobile = result.getString("mobile");
			if(!PelriTecUtils.isNullOrEmpty(result.getString("flag"))){
				// A non-numeric flag throws NumberFormatException, which is not caught here, after
				// uid, userName and mobile have already been replaced.
				flag = Integer.parseInt(result.getString("flag"));
			}
			
			// An empty token in the response keeps the previous token.
			if (!PelriTecUtils.isNullOrEmpty(result.getString("token")))
			{
				token = result.getString("token");
			}
			// 更新登陆返回的身份信息
			String identifyTemp = result.getString("identify");
			if(!TextUtils.isEmpty(identifyTemp)){
				this.identify = identifyTemp;  
			}
			
			try {
				// A missing or non-numeric balance becomes 0 instead of failing.
				balance = Integer.parseInt(result.getString("balance"));
			} catch (Exception e) {
				balance = 0;
			}

			// A missing is_trial defaults to "0". A non-numeric value throws and is not caught.
			isTrial = Integer.parseInt(result.getString("is_trial","0"));
			
			updateTime = PelriTecUtils.timestamp();
			
			// Role uid and name reset to "" on every successful update; roleGameLevel is left as
			// it was.
			setRoleGameUid("");
			setRoleGameName("");
		} else if (forceupdate) {
			logout();
		}
	}
	
	/**
	 * True only when mobile is non-null and non-empty.
	 */
	public boolean hasBindMobile(){
		return !PelriTecUtils.isNullOrEmpty(mobile);
	}
	
	/**
	 * Tests the user name, not the isTrial field; a user with no name yet is no trial user.
	 */
	public boolean isTrial(){
		return userName != null && userName.toLowerCase(Locale.ENGLISH).startsWith("ly");
	}

	/**
	 * Clears the session and the global login flag; password, vToken, balance and updateTime keep
	 * their values.
	 */
	public void logout()
	{
		uid = "";
		userName = "";
		mobile = "";
		token = "";
		roleGameUid = "";
		roleGameName = "";
		isTrial = 0;
		flag = 0;
		identify = "0";
		
		PelriTecConfig.isLogin = false;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}

	public String getRoleGameUid()
	{
		return roleGameUid;
	}

	public void setRoleGameUid(String roleGameUid)
	{
		this.roleGameUid = roleGameUid;
	}

	public String getRoleGameName()
	{
		return roleGameName;
	}

	public void setRoleGameName(String roleGameName)
	{
		this.roleGameName = roleGameName;
	}

	public String getRoleGameLevel()
	{
		return roleGameLevel;
	}

	public void setRoleGameLevel(String roleGameLevel)
	{
		this.roleGameLevel = roleGameLevel;
	}

	/**
	 * Returns the shared instance made in the constructor, not a copy.
	 */
	public PelriTecUserLimit getUserLimit()
	{
		return userLimit;
	}

	public String getvToken()
	{
		return vToken;
	}

	public void setvToken(String vToken)
	{
		this.vToken = vToken;
	}

	public int getBalance()
	{
		return balance;
	}

	public void setBalance(int balance)
	{
		this.balance = balance;
	}

	public int getIsTrial()
	{
		return isTrial;
	}

	public void setIsTrial(int isTrial)
	{
		this.isTrial = isTrial;
	}

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public String getIdentify()
	{
		return identify;
	}

	public void setIdentify(String identify)
	{
		this.identify = identify;
	}

	@Override
	public String toString()
	{
		return "LinYouUser [uid=" + uid + ", userName=" + userName + ", mobile=" + mobile + ", token=" + token + ", password=" + password + ", updateTime=" + updateTime + ", roleGameUid=" + roleGameUid
				+ ", roleGameName=" + roleGameName + ", roleGameLevel=" + roleGameLevel + ", vToken=" + vToken + ", balance=" + balance + ", isTrial=" + isTrial + ", userLimit=" + userLimit + "]";
	}
	
}
