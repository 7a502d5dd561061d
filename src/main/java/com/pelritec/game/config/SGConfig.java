/*
 * Central configuration for the SDK's server endpoints and error-message lookup. A lazily created
 * singleton holds the operating region and a code-to-message map. Public static URL fields are
 * shared by every caller and are overwritten as a group whenever updateProductLocation runs. The
 * callback and log-upload URL builders do not read that stored region. They choose between the
 * domestic and overseas hosts from SGVar.location on every call, and add SGVar channel, partner
 * and productId where needed.
 */
package com.pelritec.game.config;

import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGVar;

import java.util.HashMap;
import java.util.Locale;

public class SGConfig {
    public        static String                 langKey                     = "cn";

    /**
     * Stays empty until set. Only updateProductLocation and setProductLocation change it, and the
     * URL builders below never read it, so it can disagree with SGVar.location.
     */
    private       String productLocation = "";
    // 错误码与提示文字的映射
    private HashMap<String, String> msgMap      = new HashMap<String, String>();

    //===========SDK URL==========================================
    public static String frameLoginUrl;//框架登陆url
    public static String frameGetOrderUrl;//获取订单信息Url
    public static String checkGameVersionURL;
    public static String tryURL;//体验
    public static String registURL;//注册
    public static String loginURL;//登入
    public static String rechargeURL;//全额购买
    public static String checkAuthCodeUrl;
    public static String sendAuthCodeUrl;
    public static String resetPwdByOldUrl;
    public static String resetpwdbyCodeUrl;
    public static String mobileBindUrl;
    public static String userInfoUrl;
    public static String orderInfoUrl;
    public static String bindURL;
    public static String otherBindUrl;
    public static String payUrl;
    public static String cancelOrderURL;
    public static String logActiveURL;
    public static String oauthTokenURL;
    public static String fastSignURL;
    public static String initServerURL;
    public static String encryptionPlatform;
    public static String changePayMedthod; //支持使用切换账号需求的
    public static String inviteFriendUrl;
    public static String getInviterUrl;
    public static String getPlatformUid; // 获取运营商平台Uid
    /**
     * 沙盒登录方案
     */
    public static String getLoginMsg;
    /**
     * 设备信息上报
     */
    public static String reportornot;

    /**
     * The single shared instance. SGResult.setCodeMsg calls instance(), so constructing most
     * SGResult objects also creates this config.
     */
    private static SGConfig uniqueInstance = null;

    private SGConfig() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SGConfig instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGConfig();
        }
        return uniqueInstance;
    }

    /**
     * 运营地区
     */
    public String getProductLocation() {
        return productLocation;
    }

    public void setProductLocation(String productLocation) {
        this.productLocation = productLocation;

    }
    /**
     * 按运营地区配置接口地址
     */
    public boolean updateProductLocation(String productLocation) {
        // Stores the region first, then rewrites the static URLs. Only the exact string "cn"
        // selects the domestic hosts; null, empty or any other value takes the overseas branch.
        setProductLocation(productLocation);
        if ("cn".equals(productLocation)) {
            frameLoginUrl = "https://cn.gamehost.example/api/index";
            frameGetOrderUrl = "https://cn.gamehost.example/Getorder/getOrder";
            checkGameVersionURL = "https://cn.gamehost.example/api/getVersion";
            encryptionPlatform = "https://cn.gamehost.example/api/platformKey";
            changePayMedthod = "https://cn.gamehost.example/Mpay/switchOrNot";
            getPlatformUid = "https://cn.gamehost.example/api/getPlatformUid";
            /**媒体上报*/
            reportornot = "https://ad.gamehost.example/adapi/reportornot";
            /**
             * 沙盒登录方案
             */
            getLoginMsg = "https://cn.gamehost.example/api/getLoginMsg";
        } else {
            /* 海外线上版*/
            frameLoginUrl = "https://intl.gamehost.example/api/index";
            frameGetOrderUrl = "https://intl.gamehost.example/Getorder/getOrder";
            checkGameVersionURL = "https://intl.gamehost.example/api/getVersion";
            encryptionPlatform = "https://intl.gamehost.example/api/platformKey";
            changePayMedthod = "https://intl.gamehost.example/Mpay/switchOrNot";
            getPlatformUid = "https://intl.gamehost.example/api/getPlatformUid";
        }
        // Returns true on every path, so callers cannot detect an unknown region from the result.
        return true;
    }

    /**
     * Gives the registered text, or "" when the code has no entry. SGResult.setCodeMsg treats that
     * "" as a miss and falls back to the server message.
     */
    public String code2msg(String code) {
        if (msgMap.containsKey(code)) {
            return msgMap.get(code);
        }
        return "";
    }

    /**
     * Looks the code up by its decimal text. For example, 1000 is looked up under the key "1000".
     */
    public String code2msg(int code) {
        return code2msg(Integer.toString(code));
    }

    /**
     * The path segment is SGVar.partner when the channel equals SGConst.MENGBAO; otherwise it is
     * the channel lowercased. SGVar.channel must therefore be non-null in the non-MENGBAO case.
     */
    public String getCallbackURL() {
        String r;
        if ("cn".equals(SGVar.location)) {
            r = "https://cn.gamehost.example/CallBack/index/";
            // Locale.ENGLISH keeps the lowercasing independent of the device locale. For example,
            // channel "ABC" with productId 7 ends in "/CallBack/index/abc/7".
            r += (SGConst.MENGBAO.equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH))
                    + "/" + SGVar.productId;
        } else {
            r = "https://intl.gamehost.example/CallBack/index/";
            r += (SGConst.MENGBAO.equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH))
                    + "/" + SGVar.productId;
        }
        return r;
    }

    /**
     * Inserts channel_str exactly as given, with no lowercasing and no MENGBAO substitution. A
     * null argument becomes the text "null" in the path.
     */
    public String getCallbackURL(String channel_str) {
        String r;
        if ("cn".equals(SGVar.location)) {
            r = "https://cn.gamehost.example/CallBack/index/";
            r += channel_str + "/" + SGVar.productId;
        } else {
            r = "https://intl.gamehost.example/CallBack/index/";
            r += channel_str + "/" + SGVar.productId;
        }
        return r;
    }

    /**
     * Chooses the host from SGVar.location at call time, not from productLocation.
     */
    public String getUploadLogURL() {
        String r = "";
        if ("cn".equals(SGVar.location)) {
            r = "https://cn.gamehost.example/log/log";
        } else {
            r = "https://intl.gamehost.example/log/log";
        }
        return r;
    }

    public String getLogUpdateURL() {
        // Returns the domestic host whatever the region.
        return "https://cn.gamehost.example/log/logUpdate";
    }

    /**
     * 华为plataform 路由
     */
    public  String getHuaWeiSignUrl() {
        return "https://cn.gamehost.example/api/HuaweiSign";
    }
}
