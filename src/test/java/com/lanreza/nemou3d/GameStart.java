package com.lanreza.nemou3d;

import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the server stand-in, then the game's activity on Android (Robolectric), then what
 * Unity does first, CallSDKLogin, and the login screen it opens. Unity's messages are printed as
 * they arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        Game game = new Game();
        // Waits for Unity's first message, which names the channel, before the login screen is
        // opened.
        Game.waitForUnity("SyncDitchID#pelritec");
        PelriTecMainActivity login = game.openLogin();
        System.out.println("The login screen:\n" + Game.describe(login));
    }
}
