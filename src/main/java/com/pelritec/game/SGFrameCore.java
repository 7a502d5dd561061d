/*
 * Builds signed requests to the platform server and handles their asynchronous replies through one
 * shared instance. Four of the request methods put a JSON body under "data" and a "sign" equal to
 * the MD5 of that body followed by SGVar.signKey. getOrder signs a fixed concatenation of fields
 * with orderKey, and the report paths sign a sorted key=value string. Replies are mostly parsed
 * with SGFrameDataJson, whose isOK check decides between success and error results. SGVar must be
 * populated before any call, and initServer sets the serverId that getOrder later sends as zone.
 */
package com.pelritec.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelritec.game.config.SGConfig;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.model.UpdateInfo;
import com.pelritec.sdk.net.SGHttpClient;
import com.pelritec.sdk.net.SGResponseJson;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no request state of its own beyond the singleton reference; every value sent comes from
 * arguments, SGVar or device helpers.
 */
public class SGFrameCore {
    private static SGFrameCore uniqueInstance = null;

    private SGFrameCore() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SGFrameCore instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGFrameCore();
        }
        return uniqueInstance;
    }

    /**
     * Sends the user and device profile to the platform server. When the reply is OK and carries a
     * non-empty pid, it appends a derived id to a text file under a "pelritec" directory, unless
     * that id is already listed. Nothing is reported back to the caller, and failures are only
     * printed.
     */
    public void getPlatformUid(final String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // Platform is SGVar.partner when the channel is exactly "mengbao", otherwise the
            // channel lowercased with the English locale so the result does not depend on the
            // device's default locale. The same rule recurs in the later methods.
            jsonObject.put("platform","mengbao".equals(SGVar.channel)?SGVar.partner:SGVar.channel.toLowerCase(Locale.ENGLISH));
            jsonObject.put("game", SGVar.productId);
            jsonObject.put("timestamp", SGUtils.timestamp());
            jsonObject.put("adChannelId", SGVar.advertiseId);
            jsonObject.put("ip", SGDeviceUtils.getIPAddress(true));
            jsonObject.put("deviceId", SGDeviceUtils.getOpenUDID(SGCore.instance().getContext()));
            jsonObject.put("deviceType", "1");
            jsonObject.put("deviceModel", SGDeviceUtils.getDeviceModel());
            jsonObject.put("macAddress", SGDeviceUtils.getMACAddress(SGCore.instance().getContext()));
            jsonObject.put("osVersion", SGDeviceUtils.getDeviceVersion());
            jsonObject.put("sdkVersion", "1.5.8");
            jsonObject.put("gameVersion", SGUtils.getGameVersion(SGCore.instance().getContext()));
            jsonObject.put("bundleId", SGUtils.getGamePkgName());
            jsonObject.put("wifiSsid",SGDeviceUtils.getWifiSSID(SGCore.instance().getContext()));

            String data = jsonObject.toString();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            // The server checks this sign against exactly this data string, so any change to data
            // after this point would no longer match.
            bundle.putString("sign", SGUtils.md5(data + SGVar.signKey));

            new SGHttpClient().postAsync(SGConfig.getPlatformUid, bundle, new SGHttpRequestDelegate() {

                @Override
                public void onComplete(SGResponseJson response) {
                    // Reads errno, errmsg and the data object from the reply; only an errno equal
                    // to CODE_SUCC makes isOK true.
                    SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
                    if (dataJson.isOK()) {

                        //获取pid保存到本地
                        String pid = dataJson.getString("pid");

                        try {
                            if (!TextUtils.isEmpty(pid)) {
                                String saveDirPath;

                                // External storage is used when it is mounted, otherwise the app
                                // cache directory, so the file can live in either place depending
                                // on that state.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    saveDirPath = Environment.getExternalStorageDirectory().toString();
                                } else {
                                    saveDirPath = SGCore.instance().getContext().getCacheDir().toString();
                                }
                                File file = new File(saveDirPath + "/pelritec");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }

                                //判断cid是否存在，存在直接不保存
                                List<String> cids = new ArrayList<String>();

                                // The file name is the MD5 of the literal "cid" followed by .txt,
                                // and each line holds one stored id.
                                File txtFile = new File(file, SGUtils.md5("cid") + ".txt");
                                if (txtFile.exists()) {
                                    FileReader fr = new FileReader(txtFile);
                                    BufferedReader br = new BufferedReader(fr);

                                    String cid;
                                    // Stops at the first empty line or at end of file (readLine
                                    // returns null, which isEmpty treats as empty), so lines after
                                    // an empty line are not loaded into cids.
                                    for (; ; ) {
                                        cid = br.readLine();
                                        if (!TextUtils.isEmpty(cid)) {
                                            cids.add(cid);
                                        } else {
                                            break;
                                        }
                                    }

                                    br.close();
                                    fr.close();
                                } else {
                                    txtFile.createNewFile();
                                }


                                // The id is the MD5 of pid, an underscore and the platform value.
                                // For example, pid 42 on channel "ABC" gives md5("42_abc").
                                String cid = SGUtils.md5(pid + "_" + ("mengbao".equals(SGVar.channel)?SGVar.partner:SGVar.channel.toLowerCase(Locale.ENGLISH)));


                                // Writing only when the id is absent keeps each id once in the
                                // file. Append mode preserves the ids that were already there.
                                if (!cids.contains(cid)) {

                                    FileWriter fw = new FileWriter(txtFile, true);
                                    BufferedWriter bw = new BufferedWriter(fw);

                                    bw.write(cid);
                                    bw.newLine();

                                    bw.close();
                                    fw.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts uid, platform, game and the current user's openid. An OK reply with a non-empty isOk
     * gives CODE_SUCC and a bundle holding isOk. Anything else gives CODE_UNKNOWN_ERR. Every shown
     * path calls _delegate, so it must not be null.
     */
    public void changePayMedth(String uid, String platform, String game, final SGCommonResult _delegate) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("platform", platform);
            jsonObject.put("game", game);
            jsonObject.put("uid", uid);
            // SGVar.meUser must be set first. A failure here is caught below and reaches the
            // delegate as CODE_UNKNOWN_ERR.
            jsonObject.put("openid", SGVar.meUser.getOpenId());

            String data = jsonObject.toString();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            bundle.putString("sign", SGUtils.md5(data + SGVar.signKey));

            new SGHttpClient().postAsync(SGConfig.changePayMedthod, bundle, new SGHttpRequestDelegate() {
                @Override
                public void onComplete(SGResponseJson response) {
                    SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
                    if (dataJson.isOK()) {
                        String isOk = dataJson.getString("isOk");

                        if (TextUtils.isEmpty(isOk)) {
                            _delegate.onComplete(SGResult.withCode(SGConst.CODE_UNKNOWN_ERR));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("isOk", isOk);
                            _delegate.onComplete(SGResult.withCode(SGConst.CODE_SUCC), bundle);
                        }
                    } else {
                        _delegate.onComplete(SGResult.withCode(SGConst.CODE_UNKNOWN_ERR));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            _delegate.onComplete(SGResult.withCode(SGConst.CODE_UNKNOWN_ERR));
        }
    }

    /**
     * Sends the MD5 of the platform value rather than the plain value, together with the product
     * id. It returns the reply's platform and, if present, its server in a bundle. An empty
     * platform in the reply counts as failure even when errno is OK.
     */
    public void encryption(final SGCommonResult _delegate) {
        try {
            JSONObject jsonObject = new JSONObject();

            String platform = SGUtils.md5("mengbao".equals(SGVar.channel)?SGVar.partner:SGVar.channel.toLowerCase(Locale.ENGLISH));
            jsonObject.put("platform", platform);
            jsonObject.put("game", SGVar.productId);

            String data = jsonObject.toString();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            bundle.putString("sign", SGUtils.md5(data + SGVar.signKey));

            new SGHttpClient().postAsync(SGConfig.encryptionPlatform, bundle, new SGHttpRequestDelegate() {
                @Override
                public void onComplete(SGResponseJson response) {
                    SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
                    if (dataJson.isOK()) {
                        String p = dataJson.getString("platform");
                        String s = dataJson.getString("server");

                        if (TextUtils.isEmpty(p)) {
                            _delegate.onComplete(SGResult.withCode(SGConst.CODE_UNKNOWN_ERR));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("platform", p);

                            // server is optional, so receivers must check whether the bundle
                            // contains it.
                            if (!TextUtils.isEmpty(s)) {
                                bundle.putString("server", s);
                            }

                            _delegate.onComplete(SGResult.withCode(SGConst.CODE_SUCC), bundle);
                        }
                    } else {
                        _delegate.onComplete(SGResult.withCode(SGConst.CODE_UNKNOWN_ERR));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            _delegate.onComplete(SGResult.withCode(SGConst.CODE_UNKNOWN_ERR));
        }
    }

    /**
     * Asks whether localVersion needs an update and passes an UpdateInfo to updateCallBack when
     * that callback is non-null. Unlike the other methods, it parses the raw reply and does not
     * check errno. A non-JSON body or a missing data field yields update false.
     */
    public void update(String productId, String channel, String localVersion, final SGUpdateCallBackInf updateCallBack) {

        // A JSON error while the body is being built is only printed, and the request still goes
        // out with the fields added so far.
        JSONObject jsonObject = new JSONObject();
        try {

            // This uses the channel argument, not SGVar.channel. A null channel throws here
            // outside the JSONException catch.
            jsonObject.put("platform", "mengbao".equals(channel)?SGVar.partner:channel.toLowerCase(Locale.ENGLISH));
            jsonObject.put("game", productId);
            jsonObject.put("versionCode", localVersion);
            jsonObject.put("orientation", SGVar.orientation);

            jsonObject.put("adChannelId", SGVar.advertiseId);
            jsonObject.put("adChannelChildId",SGVar.adChannelChildId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = jsonObject.toString();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putString("sign", SGUtils.md5(data + SGVar.signKey));

        new SGHttpClient().postAsync(SGConfig.checkGameVersionURL, bundle, new SGHttpRequestDelegate() {
            @Override
            public void onComplete(SGResponseJson response) {
                UpdateInfo info = new UpdateInfo();
                try {
                    JSONObject responseJson = new JSONObject(response.bodyString());

                    JSONObject dataJson = responseJson.getJSONObject("data");

                    info.setUpdate(dataJson.getBoolean("toUpdate"));
                    info.setCode(dataJson.getString("versionCode"));
                    info.setUrl(dataJson.getString("downloadUrl"));
                    info.setAt(dataJson.getString("at"));

                } catch (JSONException e) {
                    // Fields set before the failing key keep their values; only the update flag is
                    // forced to false.
                    info.setUpdate(false);
                    e.printStackTrace();
                }
                if (updateCallBack != null) {
                    updateCallBack.onResult(info);
                }
            }
        });

    }

    /**
     * Requests an order id for a purchase. Parameters start as a copy of SGVar.extBundle so its
     * extra fields are sent too, and the fixed keys below overwrite any entries with the same
     * name. A non-null delegate receives CODE_SUCC with orderId and channelRet, or CODE_STORE_FAIL
     * with the reply's message and an empty bundle.
     */
    public void getOrder(Context context, String uid, String channel, String channelParam, String goodsId, int amount, String payExt, String orderKey, String flag, final SGCommonResult _delegate) {
        Bundle parameters = new Bundle(SGVar.extBundle);
        String platform = "mengbao".equals(channel)?SGVar.partner:channel.toLowerCase(Locale.ENGLISH);
        String game = SGVar.productId;
        String zone = SGVar.serverId;
        parameters.putString("platform", platform);
        parameters.putString("game", game);
        parameters.putString("zone", zone);
        // A null channelParam becomes "" both here and in the sign below, so the sent value and
        // the signed value match.
        parameters.putString("channelParam", channelParam == null ? "" : channelParam);
        parameters.putInt("amount", amount);
        parameters.putString("uid", uid);
        parameters.putString("goodsId", goodsId);
        parameters.putString("payExt", payExt);
        String time = SGUtils.timestamp();
        parameters.putString("time", time);
        parameters.putString("apiVersion", "1.5.8");

        parameters.putString("adId", SGVar.advertiseId);
        parameters.putString("adCid", SGVar.adChannelChildId);
        parameters.putString("ip", SGDeviceUtils.getIPAddress(true));
        parameters.putString("deviceType", "1");
        parameters.putString("deviceModel", SGDeviceUtils.getDeviceModel());
        parameters.putString("macAddress", SGDeviceUtils.getMACAddress(context));
        parameters.putString("deviceId", SGDeviceUtils.getOpenUDID(context));
        parameters.putString("osVersion", SGDeviceUtils.getDeviceVersion());
        parameters.putString("sdkVersion", "1.5.8");
        parameters.putString("gameVersion", SGUtils.getGameVersion(context));
        parameters.putString("bundleId", SGUtils.getGamePkgName());
        parameters.putString("is_debug", SGVar.enableDebug ? "1" : "0");
        if (!TextUtils.isEmpty(flag)) {
            parameters.putString("flag", flag);
        }
        // The sign is the MD5 of platform, game, zone, amount, uid, channelParam, time and
        // orderKey joined with no separator; amount 600 is appended as the text "600". orderKey is
        // signed but never sent. Reordering these parts changes the hash the server expects.
        parameters.putString("sign", SGUtils.md5(platform + game + zone + amount + uid + (channelParam == null ? "" : channelParam) + time + orderKey));


        new SGHttpClient().postAsync(SGConfig.frameGetOrderUrl, parameters
                , new SGHttpRequestDelegate() {
            @Override
            public void onComplete(SGResponseJson response) {
                SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
                Bundle info = new Bundle();
                SGResult result;
                if (dataJson.isOK()) {
                    info.putString("orderId", dataJson.getString("orderid"));
                    info.putString("channelRet", dataJson.getString("channelRet"));
                    result = new SGResult(SGConst.CODE_SUCC, "success");
                } else {
                    // The message is the reply's errmsg, or the message set for a body that is not
                    // JSON.
                    result = new SGResult(SGConst.CODE_STORE_FAIL, dataJson.getResult().getMsg());
                }
                if (_delegate != null) {
                    _delegate.onComplete(result, info);
                }
            }
        });
    }

    /**
     * Stores the server id that getOrder later sends as zone, then reports success at once.
     * _delegate must be non-null.
     */
    public void initServer(Context cxt, String serverId, SGCommonResult _delegate){
        SGVar.serverId = serverId;

        _delegate.onComplete(new SGResult(SGConst.CODE_SUCC));

    }

    /**
     * Handles only "reportRegister" and "reportAmount". Any other action, a null context, an empty
     * action or a user with no uid returns silently. A register report is skipped once
     * SharedPreferences holds the done flag for this uid.
     */
    public void logEvent(final Context act,String action,Map<String,String> mapKey){

        if (act == null) return;
        if (TextUtils.isEmpty(action)) return;
        if (!("reportRegister".equals(action) || "reportAmount".equals(action))) return;


        final String uid = SGVar.meUser.getUid();
        if (TextUtils.isEmpty(uid)) return;

        if ("reportRegister".equals(action)) {
            SharedPreferences sp = act.getApplicationContext().getSharedPreferences(
                    "logEventPref", Context.MODE_PRIVATE);
            // The flag key is the MD5 of the uid, so each uid has its own done flag in
            // "logEventPref".
            boolean isReport = sp.getBoolean(SGUtils.md5(uid), false);
            if (isReport) return;
        }

        try {
            String d = SGDeviceUtils.getOpenUDID(act);
            String m = SGDeviceUtils.getMACAddress(act);
            String imei = SGDeviceUtils.getLocalDeviceId(act);

            Bundle bundle = new Bundle();
            bundle.putString("action",action);
            bundle.putString("platform",("mengbao".equals(SGVar.channel)?SGVar.partner:SGVar.channel.toLowerCase(Locale.ENGLISH)));
            bundle.putString("game", SGVar.productId);
            // Empty ids and device values are sent as "0", so every key has a non-empty value in
            // the signed string.
            bundle.putString("adId", TextUtils.isEmpty(SGVar.advertiseId)?"0":SGVar.advertiseId);
            bundle.putString("adCId", TextUtils.isEmpty(SGVar.adChannelChildId)?"0":SGVar.adChannelChildId);
            bundle.putString("d", TextUtils.isEmpty(d)?"0":d);
            bundle.putString("m", TextUtils.isEmpty(m)?"0":m);
            bundle.putString("imei", TextUtils.isEmpty(imei)?"0":imei);
            bundle.putString("uid", uid);

            // Caller keys are added after the defaults, so a map key such as "uid" replaces the
            // default value. Empty values become "0".
            if (mapKey != null &&  mapKey.size() > 0) {
                for (String key : mapKey.keySet()) {
                    String val = mapKey.get(key);
                    bundle.putString(key, TextUtils.isEmpty(val)?"0":val);
                }
            }

            if ("reportRegister".equals(action)) {

                reportRegister(act, bundle, uid);

            } else if("reportAmount".equals(action)) {

                // An amount report needs an "o" entry from mapKey; without it, nothing is sent.
                // The first attempt waits 10000 ms.
                String o = bundle.getString("o");
                if (!TextUtils.isEmpty(o)) {

                    reportAmount(act, bundle, 10000);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reportRegister(Context act,Bundle bundle,String uid) {
        reportRegister(act,bundle,uid,1);
    }

    /**
     * Signs and posts the bundle. A non-OK reply retries at once, with count limiting the total to
     * three attempts. needReport false, or true with regStatus 1, stores the done flag. needReport
     * true with any other regStatus stores nothing, so a later logEvent sends again.
     */
    private void reportRegister(final Context act, final Bundle bundle,final String uid, final int count) {
        if (act == null || bundle == null ||  bundle.size() == 0 || count <= 0 || count > 3) return;

        System.out.println("register:" + count);

        try {
            String t = SGUtils.timestamp();
            // The same bundle is reused on retries, so t and sign are replaced on each attempt.
            bundle.putString("t", t);

            // Sign input is every key except sign, sorted, joined as key=value with "&", followed
            // by the MD5 of t, and the whole string is then hashed. For example, a=1 and t=5 give
            // md5("a=1&t=5" + md5("5")). Leaving out sign lets a retry re-sign the same bundle.
            List<String> list = new ArrayList<String>();
            for (String key : bundle.keySet()) {
                if (!"sign".equals(key)) {
                    list.add(key);
                }
            }
            Collections.sort(list);

            StringBuffer sb = new StringBuffer();
            for (String key : list) {
                sb.append(key).append("=").append(bundle.getString(key)).append("&");
            }
            // Removes the trailing "&". The string is never empty here because t was just added.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(SGUtils.md5(t));

            bundle.putString("sign", SGUtils.md5(sb.toString()));

            new SGHttpClient().postAsync(SGConfig.reportornot, bundle, new SGHttpRequestDelegate() {
                @Override
                public void onComplete(SGResponseJson response) {
                    System.out.println(response.bodyString());
                    SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
                    if (dataJson.isOK()) {

                        boolean needReport = dataJson.getBoolean("needReport");
                        if (needReport) {
                            int regStatus = dataJson.getInt("regStatus");
                            if (regStatus == 1) {
                                // The flag write is posted to the main looper, while the
                                // needReport-false branch below writes on the callback's own
                                // thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        final SharedPreferences sharedPreferences = act.getApplicationContext().getSharedPreferences(
                                                "logEventPref", Context.MODE_PRIVATE);
                                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean(SGUtils.md5(uid), true);
                                        editor.apply();

                                        Log.i("FrameworkActivity", "register success");

                                        System.out.println("register success");
                                    }
                                });
                            }
                        } else {
                            final SharedPreferences sharedPreferences = act.getApplicationContext().getSharedPreferences(
                                    "logEventPref", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(SGUtils.md5(uid), true);
                            editor.apply();
                        }
                    } else {
                        reportRegister(act, bundle, uid, count + 1);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAmount(final Context act, final Bundle bundle, final long delTime){
        reportAmount(act,bundle,delTime,1);
    }

    /**
     * Waits delTime ms on the main looper, then signs and posts the bundle the same way
     * reportRegister does. A non-OK reply, or needReport with payStatus 0, retries after 10000 ms,
     * up to five attempts in all. Any other outcome ends the chain; payStatus 1 with a positive
     * amount only prints.
     */
    private void reportAmount(final Context act, final Bundle bundle,final long delTime, final int count){
        if (act == null || bundle == null ||  bundle.size() == 0 || count <= 0 || count > 5) return;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    System.out.println("pay:" + count);
                    String t = SGUtils.timestamp();
                    // t is refreshed on each attempt, so every retry carries a new sign over the
                    // shared bundle.
                    bundle.putString("t", t);

                    List<String> list = new ArrayList<String>();
                    for (String key : bundle.keySet()) {
                        if (!"sign".equals(key)) {
                            list.add(key);
                        }
                    }
                    Collections.sort(list);

                    StringBuffer sb = new StringBuffer();
                    for (String key : list) {
                        sb.append(key).append("=").append(bundle.getString(key)).append("&");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append(SGUtils.md5(t));

                    bundle.putString("sign", SGUtils.md5(sb.toString()));


                    new SGHttpClient().postAsync(SGConfig.reportornot, bundle, new SGHttpRequestDelegate() {
                        @Override
                        public void onComplete(SGResponseJson response) {
                            System.out.println(response.bodyString());
                            SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
                            if (dataJson.isOK()) {
                                boolean needReport = dataJson.getBoolean("needReport");
                                if (needReport) {

                                    final int payStatus = dataJson.getInt("payStatus");
                                    final int amount = dataJson.getInt("amount");

                                    if (payStatus == 1 && amount > 0) {

                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                System.out.println("pay success " + amount);
                                            }
                                        });

                                    } else if (payStatus == 0) {
                                        reportAmount(act,bundle,10000,count + 1);
                                    }
                                }

                            } else {
                                reportAmount(act,bundle,10000,count + 1);
                            }
                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }
        },delTime);
    }
}
