/*
 * Checks the start: a new Game must send "SyncDitchID#pelritec" to Unity, and when the SDK's init
 * fails a dialog appears whose positive button makes the game send "QuitGame".
 */
package com.lanreza.nemou3d;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startTellsUnityTheChannel() throws Exception {
        new Game();
        Game.waitForUnity("SyncDitchID#pelritec");
    }

    @Test
    public void failedInitOffersOnlyToQuit() throws Exception {
        Game game = new Game();
        Game.waitForUnity("SyncDitchID#pelritec");
        // the channel's SDK, started for the first time without a sign key, fails to init
        Game.forget(PelriTecGameSDK.class, "sdk");
        SGVar.signKey = "";
        SGGameProxy.instance().onCreate(game.activity);
        Game.waitUntil("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        // Nothing sends QuitGame while the dialog is only showing.
        assertTrue(Game.unity().indexOf("QuitGame") < 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work queued by the click run before the last message is read.
        Game.idle();
        assertEquals("QuitGame", Game.lastUnity());
    }
}
