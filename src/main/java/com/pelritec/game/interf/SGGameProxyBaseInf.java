package com.pelritec.game.interf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelritec.game.model.SGUser;

/**
 * Game-facing entry points. Every call takes the host Activity or Context explicitly, because none
 * is stored by this contract.
 */
public interface SGGameProxyBaseInf {

	/*1、游戏在启动后立即调用*/
	 void applicationInit(Activity mainActivity);
    /*application的ondestroy调用*/
     void applicationDestroy(Activity mainActivity);
    /*
     * 在Activity的onRestart 中调用
     * */
     void onRestart(Activity mainActivity);
	//2、登录操作
	 void login(Activity activity, Bundle authData);
	//3、切换账号
	 void logout(Activity activity, Bundle authData);
	//4、用户信息
	 SGUser getUser();
	//5、用户监听和游戏退出
	 void setUserListener(Activity activity, SGUserListenerInf listener);

	 /**
	  * The callback receives the exit outcome. The game should not finish itself before the
	  * callback arrives.
	  */
	 void exit(Activity activity, SGExitCallbackInf callback);

	/**
	 * 显示Float菜单、隐藏Float菜单、触发用户中心
	 * @param a
	 */
	 void showFloatMenu(Activity a);

	 void hideFloatMenu(Activity a);

	 /**
	  * Unlike hideFloatMenu/showFloatMenu, reports through a boolean whether a user center was
	  * shown.
	  */
	 boolean userCenter(Activity a);

	//7、检测游戏新版本
	 void checkVersionUpdate(Activity activity, SGUpdateCallBackInf callBack);

	 /**
	  * The host Activity must forward its own onActivityResult arguments unchanged.
	  */
	 void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);//广点通激活使用
	/**
	 * 定额支付
	 *
	 * @param productId
	                        物品标识ID
	 * @param productName
	                        物品名称
	 * @param amount
	                        支付金额
	 * @param count
	                        购买数量
	 * @param payExt
	                        支付扩展信息
	 * @param sgPayListener
	                        支付结果返回
	 */
			  void payFixed(		Context context, String productId,
				String productName, int amount, int count,
				String payExt, SGPayCallBackInf sgPayListener);

	/**
	 * 非定额支付
	 *
	 * @param productId
	                        物品标识ID
	 * @param productName
	                        物品名称
	 * @param amount
	                        支付金额
	 * @param count
	                        购买数量
	 * @param payExt
	                        支付扩展信息
	 * @param listener
	                        支付结果返回
	 */
			  void payUnFixed(		Context context, String productId,
				String productName, int amount, int count,
				String payExt, SGPayCallBackInf listener);
	
	
	/*
	 * 设置用于上报的角色名称
	 * */
	public  void setUserRoleName(String roleName);

	/*
	 * 设置用于上报的角色ID
	 * */
	public  void setUserRoleId(String roleId);

	/*
	 * 设置用于上报的角色等级
	 * */
	public  void setUserRoleLevel(String roleLevel);

    /**
     * 角色创建信息上报
     * @param act Activity
     * @param roleid 角色Id
     * @param rolename 角色名字
     * @param rolelevel 角色等级
     * @param listener
     */
     void createRole(Activity act,String roleid,String rolename,String rolelevel, SGRoleOptCallBackInf listener);

    /**
     * 角色升级信息上报
     * @param act
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param serverId
     * @param listener
     */
     void upgradeRole(Activity act,String roleId,String roleName,String roleLevel,String serverId, SGRoleOptCallBackInf listener);
    /**
     * 运营数据统计
     * @param act
     * @param dataType
     * @param roleid
     * @param rolename
     * @param rolelevel
     * @param serverId
     * @param serverName
     * @param listener
     */
     void reportOptData(Activity act, final String dataType, final String roleid, final String rolename, final String rolelevel, final String serverId, final String serverName, SGReportDataBackInf listener);
    /**
     * 在Activity的onResume 中调用
     * @param act
     */
     public void onResume(final Activity act);

	/**
	 * Each lifecycle method is meant to be called from the Activity callback of the same name.
	 * onRestart and onResume are declared above.
	 */
	public void onPause(Activity act);


	public void onStop(Activity act);
	public void onDestroy(Activity act);

	public void onCreate(Activity act);

	/**
	 * Carries only the Intent and no Activity, unlike the other lifecycle hooks.
	 */
	public void onNewIntent(final Intent intent);
}
