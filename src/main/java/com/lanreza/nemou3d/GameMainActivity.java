/*
 * Hosts the Unity player and bridges it to the SGGameProxy game SDK, crash reporting and the voice
 * engine. onCreate requests runtime permissions, then configures and initialises the SDK,
 * registers the login listener and forwards the creation event. Each later lifecycle callback goes
 * to the same SDK singleton. Public Call methods run SDK actions for the game, mostly posted onto
 * the UI thread, and results go back as strings sent to the OnNativeMessage method of the _AppRoot
 * object. Each string is a tag, optionally followed by '#' and a payload. A few getters return
 * device values such as the device id and screen brightness.
 */
package com.lanreza.nemou3d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Locale;

public class GameMainActivity extends UnityPlayerActivity {


    private Context mContext = null;

	/**
	 * Receives login and logout outcomes from the SDK once it is registered in onCreate, and turns
	 * each into a message for Unity. A successful login forwards the SDK's message text as the
	 * payload, so a message of abc arrives as AuthSuccess#abc; failures carry no payload.
	 */
	private SGUserListenerInf mSDKListener = new SGUserListenerInf()	{
		@Override
		public void onLogin(SGResult ret) {
            if (ret.isOK()) {
                String data = ret.getMsg();
                UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AuthSuccess#" + data);
            }
            else {
                UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AuthFail");
            }
		}
		
		@Override
		public void onLogout(SGResult ret)	{
            if (ret.isOK()) {
                UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "LogoutSuccess");
            }
            else {
                UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "LogoutFail");
            }
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);

		mContext = this;

        // Runs before SDK setup. On Android 6 and later the permission prompt is asynchronous, so
        // the initialisation below goes ahead without waiting for the user's answer.
        ApplyPermission();
		
		// sdk Configuration parameter, according to the documentation to fill in
		SGGameConfig config = new SGGameConfig();
		config.setDebugState(false);
		config.setLocation("cn");
		config.setOrientation(SGConst.ORIENTATION_PORTRAIT);
		config.setProductId("YOUR_PRODUCT_ID");
        config.setSignKey("YOUR_SIGN_KEY");
		// Initialisation reports back through onComplete, and a null result is treated like a
		// failure. On success the SDK's channel value is lower-cased with a fixed English locale,
		// so the result does not change with the device language, and sent as SyncDitchID#<value>;
		// a channel of ABC becomes SyncDitchID#abc.
		SGGameProxy.instance().initWithConfig(this, config, new SGCommonResult() {
       	 @Override
       	 public void onComplete(SGResult result, Bundle info)	{
       		 if (result != null && result.isOK()) {
                    String ditchID = SGVar.channel.toLowerCase(Locale.ENGLISH);
       			 	Log.d("GameActivity Ret", ditchID);
                    UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "SyncDitchID#" + ditchID);
       		 }
             else	{
                // SDK Initialization failed to handle the abnormal
                 ShowInitSdkFailDialog();
             }
       	 	}
		});

		// set the listener returns the current user SDK login
		SGGameProxy.instance().setUserListener(this, mSDKListener);
	    // SDK application initialization
	    SGGameProxy.instance().applicationInit(this);
	    // forward the activity life cycle to the SDK
	    SGGameProxy.instance().onCreate(this);

        // The voice engine gets both the application context and this activity, and is set up
        // after the SDK calls above.
        GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);
	}

    /**
     * Posts to the UI thread because it is reached from the SDK's init callback, which may run on
     * another thread. The dialog's only button asks Unity to quit through the QuitGame message
     * instead of closing the activity here.
     */
    private void ShowInitSdkFailDialog()    {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameMainActivity.this);
                builder.setTitle("网络异常");
                builder.setMessage("请检查网络，再重新打开游戏。");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()  {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "QuitGame");
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Each lifecycle override below forwards the event to the SDK singleton. For resume, restart,
     * start, pause, stop, destroy and new intent the SDK is told before the superclass runs, while
     * activity results reach the superclass first.
     */
    @Override
    protected void onResume()	{



		SGGameProxy.instance().onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		SGGameProxy.instance().onRestart(this);
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		SGGameProxy.instance().onStart(this);
		super.onStart();
	}
		
	@Override
	protected void onPause() {
		SGGameProxy.instance().onPause(this);
		super.onPause();
	}
		
	@Override
	protected void onStop() {
		SGGameProxy.instance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SGGameProxy.instance().onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SGGameProxy.instance().onActivityResult(this,requestCode,resultCode,data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		SGGameProxy.instance().onNewIntent(intent);
		super.onNewIntent(intent);
	}
	
	//invoke the SDK login
	public void CallSDKLogin()	{
		// The login outcome does not come back here; it arrives through mSDKListener's onLogin,
		// which relays it to Unity.
		runOnUiThread(new Runnable()	{
			public void run() {
                SGGameProxy.instance().login(GameMainActivity.this, null);
			}});
	}
	
	//switch account, or log out when the SDK does not support switching
	public void CallSDKSwitchLogin()	{
		runOnUiThread(new Runnable()	{
			public void run() {
                // When the SDK cannot change accounts, this falls back to CallSDKLogout. Because
                // this code already runs on the UI thread, that posted logout runs at once, and
                // its result reaches Unity through onLogout.
                if (SGGameProxy.instance().isSupportChangeAccount(GameMainActivity.this, null))  {
                    SGGameProxy.instance().changeAccount(GameMainActivity.this, null);
                }
                else    {
                    CallSDKLogout();
                }
			}});
	}

	public void CallSDKLogout()	{
		runOnUiThread(new Runnable()	{
			public void run() {
				SGGameProxy.instance().logout(GameMainActivity.this, null);
			}});
	}
	
	//show the user center if the SDK has one
	public void CallSDKShowAccountCenter()	{
		runOnUiThread(new Runnable()	{
			public void run() {
				// When the SDK reports no user center, nothing is shown and Unity receives no
				// message.
				if (SGGameProxy.instance().isHasUserCenter())	{
                    SGGameProxy.instance().userCenter(GameMainActivity.this);
				}
			}});
	}
	
	//calling interface shows floating icon
	public void CallSDKShowMenu()	{
		runOnUiThread(new Runnable()	{
			public void run() {
                SGGameProxy.instance().showFloatMenu(GameMainActivity.this);
			}});
	}

	//call hide floating icon interface
	public void CallSDKHideMenu()	{
		runOnUiThread(new Runnable()	{
			public void run() {
			    SGGameProxy.instance().hideFloatMenu(GameMainActivity.this);
			}});
	}
	
	
	//Set uid interface
	public void CallSetUID(String uid)	{
		// Runs on the caller's thread, unlike most methods here, which post their SDK calls to the
		// UI thread.
		SGGameProxy.instance().setUid(uid);
	}
	
	// Set role information
	public void CallSetRoleInfo(String serverID,String serverName,String roleID,String roleName,String roleLevel,String roleCreateTime)	{
		// Builds the string map the SDK takes, keyed roleId, roleName, roleLevel, zoneId and
		// zoneName. It is submitted on the calling thread.
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("roleId", roleID);  //role number
        map.put("roleName",roleName);  //role name
        map.put("roleLevel", roleLevel); //role level
        map.put("zoneId",serverID);  //game zone or server ID
        map.put("zoneName",serverName);  //game zone or server name
        SGGameProxy.instance().submitExtendData(GameMainActivity.this,map);
	}

    //report a role event of this type to the SDK; other types are ignored
    public void CallSDKSendData(final int dataType,final String roleID, final String roleName, final String roleLevel)	{
        runOnUiThread(new Runnable()	{
            public void run() {
                // Each handled type sends reportOptData with its own code string: type 2 sends 4
                // after createRole, 3 sends 1, 4 sends 3 after upgradeRole, and 5 sends 2. The two
                // empty strings are passed unchanged in every case.
                switch (dataType)	{
                    case 2:
                    // create a role
                        SGGameProxy.instance().createRole(GameMainActivity.this,roleName,"","",new SGRoleOptCallBackInf()	{
                            @Override
                            public void onUpgrade(SGResult result)	{
                            }
                            @Override
                            public void onCreate(SGResult result)	{
                                if (result.isOK()) {

                                }
                            }
                        });

                        // Issued right after createRole without waiting for its callback, so the
                        // two SDK requests do not depend on each other's outcome.
                        SGGameProxy.instance().reportOptData(GameMainActivity.this,roleName,roleID,roleLevel,"4","","",new SGReportDataBackInf()	{
                            @Override
                            public void onCallBack(SGResult result)	{
                                if (result.isOK())	{
                                }
                            }
                        });
                        break;
                    case 3:
                        SGGameProxy.instance().reportOptData(GameMainActivity.this,roleName,roleID,roleLevel,"1","","",new SGReportDataBackInf()	{
                            @Override
                            public void onCallBack(SGResult result)	{
                                if (result.isOK())	{

                                }
                            }
                        });
                        break;
                    case 4:
                    // level up
                        SGGameProxy.instance().upgradeRole(GameMainActivity.this, roleID, roleName, roleLevel, "", new SGRoleOptCallBackInf() {
                            @Override
                            public void onUpgrade(SGResult result) {
                            }

                            @Override
                            public void onCreate(SGResult result) {
                                if (result.isOK()) {

                                }
                            }
                        });
                        // As in the create case, the report follows upgradeRole at once rather
                        // than from inside its callback.
                        SGGameProxy.instance().reportOptData(GameMainActivity.this,roleName,roleID,roleLevel,"3","","",new SGReportDataBackInf()	{
                            @Override
                            public void onCallBack(SGResult result)	{
                                if (result.isOK())	{

                                }
                            }
                        });
                        break;
                    case 5:
                        SGGameProxy.instance().reportOptData(GameMainActivity.this,roleName,roleID,roleLevel,"2","","",new SGReportDataBackInf()	{
                            @Override
                            public void onCallBack(SGResult result)	{
                                if (result.isOK())	{

                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }
	
	//call exit interface
	public void CallSDKExit()	{
		runOnUiThread(new Runnable()	{
			public void run() {
				// The SDK either runs its own exit flow and calls onExit, or reports that it
				// provides none. On onExit the float menu is hidden, the SDK is told of
				// destruction and the activity finishes. Otherwise this activity's own
				// confirmation dialog is shown and the decision is left to Unity.
				SGGameProxy.instance().exit(GameMainActivity.this, new SGExitCallbackInf() {
					@Override
					public void onNo3rdExiterProvide() {
						ShowQuitAlert();
					}
					@Override
					public void onExit() {
						SGGameProxy.instance().hideFloatMenu(GameMainActivity.this);
						SGGameProxy.instance().onDestroy(GameMainActivity.this);
						finish();
					}
				});
			}
		});
	}

	// invoke payment interface
	public void CallSDKPay(final String productID, final String productName,final int price,final int buyNum, final String extension)	{
		runOnUiThread(new Runnable()	{
			public void run() {
				// Price, quantity and the extension string are passed to the SDK as given, with no
				// conversion or checking here. The payment outcome arrives only in onPay.
				SGGameProxy.instance().payFixed(GameMainActivity.this, productID, productName, price, buyNum, extension, new SGPayCallBackInf() {
		            @Override
		            public void onPay(SGResult ret) {
		            	if (ret.isOK()) {
		            	
		            	}
		            }
		        });
			}});
	}
	
	public void InitBugly(String buglyId, boolean isDebug)	{
        // Uses the application context rather than the activity; the id and debug flag come
        // straight from the caller.
        CrashReport.initCrashReport(getApplicationContext(), buglyId, isDebug);
	}
	
	/**
	 * Returns a constant; no SDK state is consulted.
	 */
	public String GetSDKTag()	{
	    return "pelritec";
	}



	/**
	 * Always returns true without asking the SDK.
	 */
	public boolean SyncDitchIDFromSDK()	{
	    return true;
	}

	/**
	 * The dialog is cancelable, so back or an outside tap just closes it. The positive button also
	 * only dismisses it; only the neutral button sends QuitGame to Unity.
	 */
	public void ShowQuitAlert()	{
		runOnUiThread(new Runnable()	{
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(GameMainActivity.this);
			    builder.setTitle("退出确认");
			    builder.setMessage("确定要退出游戏吗？");
			    builder.setCancelable(true);
			    builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener()	{
				    public void onClick(DialogInterface dialog, int whichButton) {
				    }});
			    builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener()	{
                    public void onClick(DialogInterface dialog, int whichButton)	{
                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "QuitGame");
                    }});
			    builder.show();

			}});
	}

	// Permissions Application     

    String[] mAllPermissions = new String[]{
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_LOGS,
            android.Manifest.permission.SYSTEM_ALERT_WINDOW,
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.WRITE_SETTINGS,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.GET_ACCOUNTS
    };
	
    public String GetImei()	{
    	 TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
         // A null device id, or one the system refuses (no phone-state permission, or a recent
         // Android), becomes an empty string, so the Unity side always gets a non-null value.
         String imei;
         try	{
         	imei = tm.getDeviceId();
         } catch (SecurityException e)	{
         	imei = null;
         }
         if (imei == null)	{
         	imei = "";
         }
         return imei;
	}
    
    public float GetScreenBrightness()	{
    	// Starts at 0.5 and keeps that value if reading the setting throws, for example when the
    	// setting is not found.
    	float curBrightnessValue = 0.5f;
    	try	{
    		int brightnessValue = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
    		// The stored brightness is on a 0 to 255 scale, so dividing by 255 maps it to 0 to 1;
    		// a stored 128 gives about 0.502.
    		curBrightnessValue = brightnessValue / 255.0f;
    	} catch (Exception e){}
    	return curBrightnessValue;
    }

    // Application permissions
    private void ApplyPermission()	{

        // Runtime permission checks exist only from Android 6 (API 23); on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean needApply = false;
            // Checks every entry. If even one is not granted, the whole array is requested at once
            // with request code 1, and the system prompts only for those still missing.
            for (int i = 0; i < mAllPermissions.length; i++) {
                int checkPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                        mAllPermissions[i]);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    needApply = true;
                }
            }
            if (needApply) {
                ActivityCompat.requestPermissions(GameMainActivity.this, mAllPermissions, 1);
            }
        }

    }
    
}
