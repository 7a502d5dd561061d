/*
 * In-memory account state for the signed-in player. It holds the server identity and token, trial
 * and balance values, locally kept credentials and third-party fields, and the current game role.
 * update overwrites the server-provided fields from a successful response and clears third-party
 * and role data. A failed response clears the account only when forced. isValid, couldLogin and
 * hasBindMobile derive login readiness from those fields. logout clears identity and role but
 * keeps the stored password and open id.
 */
package com.pelritec.game.model;

import com.pelritec.sdk.net.SGDataJson;
import com.pelritec.sdk.utils.SGUtils;

public class SGUser {
	private String uid                 = ""; // retrieve from server
	private String userName            = "";
	private String mobile              = "";
	private String meSso               = "";
	private int    isTrial             = 0;
	private String thirdyPartyName     = "";
	private String openId              = "";
	private String thirdPartyUserName  = "";
	private String password            = "";
	/**
	 * Starts as the creation time and is refreshed only by a successful update or setUpdateTime.
	 */
	private String updateTime          = SGUtils.timestamp();

	private String roleGameUid         = "";
	private String roleGameName        = "";
	private String roleGameLevel        = "";
	private float balance = 0;

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	/**
	 * 更新用户数据
	 */
	public void update(SGDataJson result) {
		update(result, false);
	}

	/**
	 * 更新数据
	 */
	public void update(SGDataJson result, boolean forceupdate) {
		// A successful response overwrites uid, name, mobile and token, even with empty values.
		// The password, openId and thirdPartyUserName are left as they were.
		if (result.isOK()) {
			uid         = result.getString(SGConst.S_USER_ID);
			userName    = result.getString(SGConst.S_USER_NAME);
			mobile      = result.getString(SGConst.S_MOBILE);
			meSso       = result.getString(SGConst.S_ME_SSO);
			// A missing or non-numeric amount sets the balance to 0 instead of failing the update.
			try {
                balance = Float.parseFloat(result.getString(SGConst.S_AMOUNT));
            } catch (Exception e) {
                balance = 0;
            }
			// Defaults to "0" when the key is absent. A present but non-integer value throws
			// NumberFormatException out of update, because nothing here catches it.
			isTrial     = Integer.parseInt(result.getString(SGConst.S_IS_TRIAL, "0"));
			updateTime  = SGUtils.timestamp();

			// A fresh server login drops any third-party marker and previous role data.
			thirdyPartyName     = "";
			setRoleGameUid("");
			setRoleGameName("");
			setRoleGameLevel("");
		} else {
			// A failed response leaves the current user intact unless forceupdate is true.
			if(forceupdate) logout();
		}
	}

	/**
	 * 更新用户角色数据
	 */
	public void updateUserRoleInfo(String _roleId, String _roleName,String _roleLevel) {
		roleGameUid = _roleId;
		roleGameName = _roleName;
		roleGameLevel = _roleLevel;
	}

	public boolean isValid(){
		// Requires a uid plus either a user name or a session token. For example, uid "5" with
		// only a token is valid.
		return !SGUtils.isNullOrEmpty(uid)  && (!SGUtils.isNullOrEmpty(userName) || !SGUtils.isNullOrEmpty(meSso)) ;
	}

	public boolean couldLogin() {
		// Depends on the locally stored name and password, not on uid or token.
		return !SGUtils.isNullOrEmpty(getName()) && !SGUtils.isNullOrEmpty(getPass());
	}

	public boolean hasBindMobile() {
		return !SGUtils.isNullOrEmpty(mobile);
	}

	/**
	 * 注销账户
	 */
	public void logout() {
		// Keeps the password, openId, thirdPartyUserName, balance and updateTime, so couldLogin
		// can still be true after logout.
		uid = "";
		userName    = "";
		mobile      = "";
		meSso       = "";
		isTrial     = 0;
		thirdyPartyName = "";
		setRoleGameUid("");
		setRoleGameName("");
		setRoleGameLevel("");
	}

	public String getToken() {
		return meSso;
	}

	public String getName() {
		return userName;
	}

	public void setName(String name) {
		this.userName = name;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean getIsTrial() {
		// True only when isTrial is exactly 1; any other value counts as false.
		return isTrial == 1;
	}

	public void setThirdPartyName(String name) {
		this.thirdyPartyName = name;
	}

	public String getThirdyPartyName() {
		return this.thirdyPartyName;
	}

	public boolean isThirdParty() {
		return !SGUtils.isNullOrEmpty(this.thirdyPartyName);
	}

	public String getPass() {
		return password;
	}

	public void setPass(String pass) {
		this.password = pass;
	}

	public String getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(String time) {
		this.updateTime = time;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public void setIsTrial(int isTrial){
		this.isTrial = isTrial;
	}

	public String getOpenId() {
		return this.openId;
	}

	public void setOpenId(String openid) {
		this.openId = openid;
	}

	public String getRoleGameUid() {
		return roleGameUid;
	}

	public void setRoleGameUid(String roleGameUid) {
		this.roleGameUid = roleGameUid;
	}

	public String getRoleGameName() {
		return roleGameName;
	}

	public void setRoleGameName(String roleGameName) {
		this.roleGameName = roleGameName;
	}
	public String getRoleGameLevel() {
		return roleGameLevel;
	}
	public void setRoleGameLevel(String roleGameLevel) {
		this.roleGameLevel = roleGameLevel;
	}

	public String getThirdPartyUserName() {
		return thirdPartyUserName;
	}

	public void setThirdPartyUserName(String UserName) {
		this.thirdPartyUserName = UserName;
	}

}
