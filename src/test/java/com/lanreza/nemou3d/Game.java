package com.lanreza.nemou3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.standin.GameServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the game as its host would: the server stand-in, the Unity activity, the screens it
 * opens, and the waits for the server's answers.
 */
public class Game {
    private static GameServer server;

    public final ActivityController<GameMainActivity> controller;
    public final GameMainActivity activity;

    /** the server stand-in, started once for the whole run */
    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            server = new GameServer();
            server.start();
        }
        return server;
    }

    /** starts the game's activity, as the launcher would */
    public Game() throws Exception {
        server();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        activity = controller.get();
    }

    /** what Unity has received so far */
    public static List<String> unity() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<String>(UnityPlayer.messages);
        }
    }

    /** runs the main thread until the condition holds; answers come back on other threads */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static void waitForUnity(final String message) throws Exception {
        waitUntil("Unity to receive " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unity().contains(message);
            }
        });
    }

    /** the screen that was asked for last, started as the system would */
    public static <T extends Activity> T opened(Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        waitUntil(type.getSimpleName() + " to be opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                        intent[0] = next;
                    }
                }
                return intent[0] != null;
            }
        });
        T screen = Robolectric.buildActivity(type, intent[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** the view of the screen with this resource name */
    public static <T extends View> T view(Activity screen, String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        return screen.findViewById(id);
    }

    /** the screen's fields, buttons and texts, one a line */
    public static String describe(Activity screen) {
        StringBuilder sb = new StringBuilder();
        describe(screen.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof EditText) {
            sb.append("[field ").append(name).append("] ").append(((EditText) v).getHint()).append('\n');
        } else if (v instanceof Button) {
            sb.append("[button ").append(name).append("] ").append(((Button) v).getText()).append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("[text ").append(name).append("] ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ImageView && v.hasOnClickListeners()) {
            sb.append("[image button ").append(name).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
