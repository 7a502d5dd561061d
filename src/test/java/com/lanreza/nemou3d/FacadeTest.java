/*
 * Robolectric tests that drive the game's activity through Game and check what reaches the channel
 * proxy, the data centre's local database, Unity's messages and the test server. Each test builds
 * a new Game, which clears the login state and the proxy and database singletons, so tests do not
 * see each other's users or records. The server is one per run and is shared by every test. Work
 * done on other threads is awaited with Game.waitUntil, and posted main-thread work is run with
 * Game.idle before anything is read. lastRequest is shared between the download shadow and the
 * version test.
 */
package com.lanreza.nemou3d;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelritec.game.PELRITECCharger;
import com.pelritec.game.SGActivityStubBase;
import com.pelritec.game.SGGameProxy;
import com.pelritec.game.SGGameProxyCommon;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.model.UpdateInfo;
import com.pelritec.game.view.DownloadCompleteReceiver;
import com.pelritec.sdk.model.DCBean;
import com.pelritec.sdk.storage.SGDBDataCenter;
import com.pelritec.sdk.storage.SGDBHelper;
import com.pelritec.sdk.storage.SGDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacadeTest {

    /**
     * Returns the info strings of the 50 most recent rows in the data centre's database, which are
     * the log records still waiting to be uploaded. The activation test relies on this list being
     * empty once everything has been accepted.
     */
    private static List<String> storedRecords(Context context) {
        List<String> records = new ArrayList<String>();
        DCBean[] beans = SGDBDataCenter.queryRecent(new SGDBHelper(context), 50);
        for (DCBean bean : beans) {
            records.add(bean.getInfo());
        }
        return records;
    }

    @Test
    public void roleDataReachesTheChannelAndTheDataCentre() throws Exception {
        Game game = new Game();
        game.activity.CallSetUID("uid-role");
        game.activity.CallSetRoleInfo("s1", "Server One", "r9", "Hero", "12", "0");
        assertEquals("uid-role", SGGameProxy.instance().getUser().getUid());
        assertEquals("Hero", SGGameProxy.instance().getUser().getRoleGameName());
        assertEquals("s1", SGVar.serverId);
        // Posting is stopped so the records stay in the database where they can be inspected,
        // rather than being uploaded and removed.
        SGDataCenter.getInstance().stopPost();
        // Sends data types 2 to 5, all with level 13. The checks below only require that the
        // stored records include a role-create record and a role-upgrade record carrying the name
        // and the level.
        for (int t = 2; t <= 5; t++) {
            game.activity.CallSDKSendData(t, "r9", "Hero", "13");
        }
        // Runs the queued main-thread work so the records are written before they are read.
        Game.idle();
        String stored = storedRecords(game.activity).toString();
        assertTrue(stored, stored.contains("func=logRoleCreate&"));
        assertTrue(stored, stored.contains("func=logRoleUpgrade&roleName=Hero&level=13&"));

        final List<String> answers = new ArrayList<String>();
        SGRoleOptCallBackInf role = new SGRoleOptCallBackInf() {
            @Override
            public void onCreate(SGResult result) {
                answers.add("create " + result.getCode());
            }

            @Override
            public void onUpgrade(SGResult result) {
                answers.add("upgrade " + result.getCode());
            }
        };
        SGGameProxy.instance().createRole(game.activity, "r9", "Hero", "1", role);
        SGGameProxy.instance().upgradeRole(game.activity, "r9", "Hero", "2", "s1", role);
        SGGameProxy.instance().reportOptData(game.activity, "1", "r9", "Hero", "2", "s1", "Server One", new SGReportDataBackInf() {
            @Override
            public void onCallBack(SGResult result) {
                answers.add("report " + result.getCode());
            }
        });
        // No wait comes before this check, so each callback must already have answered with code
        // 1000, in call order, by the time its call returned.
        assertEquals("[create 1000, upgrade 1000, report 1000]", answers.toString());

        SGGameProxy.instance().setUserRoleLevel("14");
        assertEquals("14", SGGameProxy.instance().getUser().getRoleGameLevel());
    }

    @Test
    public void activityResultsAndNewIntentsReachTheChannel() throws Exception {
        Game game = new Game();
        final List<String> seen = new ArrayList<String>();
        // Replaces the channel's activity stub with one that records what the activity and
        // controller forward to it.
        SGGameProxy.instance().setActivityStub(new SGActivityStubBase() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                seen.add("result " + requestCode + " " + resultCode);
            }

            @Override
            public void onNewIntent(Intent intent) {
                seen.add("intent " + intent.getAction());
            }
        });
        game.activity.onActivityResult(7, Activity.RESULT_OK, null);
        // The new intent goes through the controller, so it takes the lifecycle path that the
        // system would use.
        game.controller.newIntent(new Intent("open"));
        assertEquals("[result 7 " + Activity.RESULT_OK + ", intent open]", seen.toString());
    }

    @Test
    public void exitAsksFirstAndOnlyQuitTellsUnity() throws Exception {
        Game game = new Game();
        game.activity.CallSDKShowAccountCenter();
        Game.idle();
        // Opening the account centre must not start any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // On the first exit the positive button only dismisses the dialog and Unity is not told to
        // quit. On the second exit the neutral button is the choice that sends QuitGame.
        game.activity.CallSDKExit();
        Game.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertFalse(dialog.isShowing());
        assertFalse(Game.unity().contains("QuitGame"));

        game.activity.CallSDKExit();
        Game.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Game.idle();
        assertEquals("QuitGame", Game.lastUnity());
    }

    @Test
    public void smallCalls() throws Exception {
        Game game = new Game();
        // Waits until the activity has stored a non-empty login message in the "userinfo"
        // preferences.
        Game.waitUntil("the login message", () -> !game.activity.getSharedPreferences("userinfo", 0).getString("loginmsg", "").isEmpty());
        assertEquals("pelritec", game.activity.GetSDKTag());
        assertTrue(game.activity.SyncDitchIDFromSDK());
        // The permission is granted but no device id is set, so the result is empty. Setting an id
        // makes it appear, and withdrawing the phone-state permission through the shadow empties
        // it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("", game.activity.GetImei());
        shadowOf((TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", game.activity.GetImei());
        shadowOf((TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("", game.activity.GetImei());
        // Brightness is stored on a 0–255 scale, so 51 is returned as 51 / 255 = 0.2.
        Settings.System.putInt(game.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2f, game.activity.GetScreenBrightness(), 0.0001f);
        // The call is only required not to throw.
        game.activity.InitBugly("bugly-app-id", false);
    }

    @Test
    public void activationIsUploadedAndRemovedOnlyOnceAccepted() throws Exception {
        // With the server stopped before startup, the activation record cannot be uploaded, so
        // after posting and half a second of waiting it must still be in the database.
        Game.server().stop();
        final Game game = new Game();
        final Context context = game.activity;
        SGDataCenter.getInstance().startPost();
        Thread.sleep(500);
        assertTrue(storedRecords(context).toString().contains("func=logActive&"));

        // Once the server is back, a new post must empty the database. The last record the server
        // logged must be the activation for this product.
        Game.server().start();
        SGDataCenter.getInstance().startPost();
        Game.waitUntil("the upload", () -> storedRecords(context).isEmpty());
        String uploaded = Game.server().logRecords().get(Game.server().logRecords().size() - 1);
        assertTrue(uploaded, uploaded.startsWith("func=logActive&"));
        assertTrue(uploaded, uploaded.contains("game=YOUR_PRODUCT_ID"));
    }

    @Test
    public void propertiesInTheApkOverrideChannelAndVersionAndPickTheChannelClasses() throws Exception {
        // The properties file changes these process-wide values, so they are saved here and
        // restored in the finally block.
        String partner = SGVar.partner;
        String adId = SGVar.advertiseId;
        File apk = new File("target/with-properties.apk");
        // Writes a zip containing only the product's properties entry, then points the package's
        // sourceDir at it so the SDK reads its settings from this file as its own APK.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/pelritec_YOUR_PRODUCT_ID.properties"));
        zip.write("channel=PELRITEC\nversion=2.0.1\npartner=juwanwifi\nadChannelId=ad7\n".getBytes("UTF-8"));
        zip.close();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();

        try {
            new Game();
            Game.waitForUnity("SyncDitchID#pelritec");
            assertEquals("2.0.1", SGVar.version);
            // charger is private, so reflection is used to check that channel PELRITEC selected
            // PELRITECCharger.
            java.lang.reflect.Field charger = SGGameProxyCommon.class.getDeclaredField("charger");
            charger.setAccessible(true);
            assertTrue(charger.get(SGGameProxy.instance()) instanceof PELRITECCharger);
            // this partner is given the ad id in preferences of its own
            assertEquals("ad7", app.getSharedPreferences("juwanwifi.config", 0).getString("channelId", ""));
        } finally {
            SGVar.partner = partner;
            SGVar.advertiseId = adId;
        }
    }

    /**
     * Set by the shadow when the download request is given its destination. The test uses it to
     * read the request's id and to set its status.
     */
    private static ShadowLegacyStorageRequest lastRequest;

    /** a device that keeps the legacy external storage for an app targeting SDK 28, as this one does */
    @Implements(DownloadManager.Request.class)
    public static class ShadowLegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        /**
         * Sets the destination under the external public directory of the given type and records
         * this request in lastRequest.
         */
        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            lastRequest = this;
            setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dirType), subPath);
            return request;
        }
    }

    /**
     * Reports whether the singleton DownloadCompleteReceiver is registered with a filter for
     * ACTION_DOWNLOAD_COMPLETE.
     */
    private static boolean downloadReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver == DownloadCompleteReceiver.getInstance()
                    && w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Config(shadows = ShadowLegacyStorageRequest.class)
    public void versionCheckAndTheDownloadsInstallPrompt() throws Exception {
        Game game = new Game();
        final AtomicReference<UpdateInfo> info = new AtomicReference<UpdateInfo>();
        SGUpdateCallBackInf callBack = new SGUpdateCallBackInf() {
            @Override
            public void onResult(UpdateInfo update) {
                info.set(update);
            }
        };
        SGGameProxy.instance().checkVersionUpdate(game.activity, callBack);
        Game.waitUntil("the version answer", () -> info.get() != null);
        // Before any version is published, the server reports that no update is available.
        assertFalse(info.get().isUpdate());

        Game.server().publishVersion("YOUR_PRODUCT_ID", "1.6.0", "http://cn.gamehost.example/download/vtgame-1.6.0.apk");
        info.set(null);
        SGGameProxy.instance().checkVersionUpdate(game.activity, callBack);
        Game.waitUntil("the version answer", () -> info.get() != null);
        assertTrue(info.get().isUpdate());
        assertEquals("1.6.0", info.get().getCode());

        // Enqueues the download, which passes through the shadow and sets lastRequest.
        DownloadCompleteReceiver.getInstance().downApk(game.activity, info.get().getUrl());
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, lastRequest.getId());
        assertTrue(downloadReceiverRegistered());
        // the system hands the broadcast to the receiver with the activity that registered it
        lastRequest.setStatus(DownloadManager.STATUS_FAILED);
        DownloadCompleteReceiver.getInstance().onReceive(game.activity, done);
        Intent other = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, lastRequest.getId() + 1);
        DownloadCompleteReceiver.getInstance().onReceive(game.activity, other);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only a successful completion for this id opens the package installer on the file saved
        // under /sandglass/.
        lastRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DownloadCompleteReceiver.getInstance().onReceive(game.activity, done);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/sandglass/vtgame-1.6.0.apk"));

        // Destroying the application must unregister the receiver.
        SGGameProxy.instance().applicationDestroy(game.activity);
        assertFalse(downloadReceiverRegistered());
    }
}
