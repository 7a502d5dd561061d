/*
 * Tests calls made through SGFrameCore, SGUpdateLogPost and SGHuaWeiSignPost against the shared
 * test server. Each test starts a game and waits for Unity's SyncDitchID#pelritec message before
 * making its call. Results are then awaited in one of three places: on the server's log records,
 * through an Answer callback, or in the saved-accounts file.
 */
package com.lanreza.nemou3d;

import android.os.Bundle;
import android.widget.Button;

import com.pelritec.game.SGFrameCore;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.net.SGHuaWeiSignPost;
import com.pelritec.sdk.net.SGUpdateLogPost;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The framework's calls that only a game's own code makes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkCallsTest {

    /**
     * Starts a game and returns only after Unity has received SyncDitchID#pelritec.
     */
    private static Game started() throws Exception {
        Game game = new Game();
        Game.waitForUnity("SyncDitchID#pelritec");
        return game;
    }

    /** what a framework call answers */
    private static class Answer extends SGCommonResult {
        /**
         * Both fields are volatile because onComplete may run on another thread while waitUntil
         * polls. result is written after info, so once result is non-null the matching info is
         * also visible.
         */
        volatile SGResult result;
        volatile Bundle info;

        @Override
        public void onComplete(SGResult ret, Bundle info) {
            this.info = info;
            this.result = ret;
        }

        /**
         * Waits for the answer and requires code 1000.
         */
        Answer waited() throws Exception {
            Game.waitUntil("the answer", () -> result != null);
            assertEquals(1000, result.getCode());
            return this;
        }
    }

    /**
     * Matches a record that begins with the function name and contains the game field. The field
     * must have a leading "&", so it cannot be the record's first field.
     */
    private static boolean uploaded(String func) throws Exception {
        for (String record : Game.server().logRecords()) {
            if (record.startsWith("func=" + func + "&") && record.contains("&game=YOUR_PRODUCT_ID&")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void updateStartAndEndReachTheServer() throws Exception {
        Game game = started();
        SGUpdateLogPost.instance().logUpdateStart(game.activity);
        SGUpdateLogPost.instance().logUpdateEnd(game.activity);
        Game.waitUntil("the update records", () -> uploaded("logUpdateStart") && uploaded("logUpdateEnd"));
    }

    @Test
    public void theSignComesBackToTheCallback() throws Exception {
        started();
        final AtomicReference<String> sign = new AtomicReference<String>();
        new SGHuaWeiSignPost().setCallBack("productId=gem&amount=6.00", s -> sign.set(s));
        Game.waitUntil("the sign", () -> sign.get() != null);
        assertFalse(sign.get().isEmpty());
    }

    @Test
    public void thePlatformUidIsSavedAndOfferedByTheLoginScreen() throws Exception {
        Game game = started();
        // Called with no cids, this truncates the file to empty, so any length above zero means
        // the SDK has written to it.
        File saved = Game.savedAccounts(game.activity);
        SGFrameCore.instance().getPlatformUid("pu-777");
        Game.waitUntil("the saved account", () -> saved.length() > 0);
        // The saved cid is the md5 of the server's platform uid for "pelritec"/"pu-777" followed
        // by "_pelritec". The file must hold exactly that one line.
        String cid = PelriTecUtils.md5(Game.server().platformUid("pelritec", "pu-777") + "_pelritec");
        assertEquals(Collections.singletonList(cid), Files.readAllLines(saved.toPath()));

        PelriTecMainActivity screen = game.openLogin();
        // Once an account is saved, the guest-login button shows the account-choice label.
        assertEquals("选择账号", ((Button) Game.view(screen, "ly_account_login_guest_login")).getText().toString());
    }

    @Test
    public void thePayMethodSwitchFollowsTheGamesSetting() throws Exception {
        started();
        Answer answer = new Answer();
        SGFrameCore.instance().changePayMedth("uid-1", "pelritec", "YOUR_PRODUCT_ID", answer);
        // By default the switch answers "0". After allowPaySwitch is turned on it answers "1", and
        // the finally block turns it back off for later tests.
        assertEquals("0", answer.waited().info.getString("isOk"));

        Game.server().allowPaySwitch("YOUR_PRODUCT_ID", true);
        try {
            answer = new Answer();
            SGFrameCore.instance().changePayMedth("uid-1", "pelritec", "YOUR_PRODUCT_ID", answer);
            assertEquals("1", answer.waited().info.getString("isOk"));
        } finally {
            Game.server().allowPaySwitch("YOUR_PRODUCT_ID", false);
        }
    }

    @Test
    public void thePlatformKeyIsIssued() throws Exception {
        started();
        Answer answer = new Answer();
        SGFrameCore.instance().encryption(answer);
        // The answer must carry a non-empty platform key.
        assertFalse(answer.waited().info.getString("platform").isEmpty());
    }
}
