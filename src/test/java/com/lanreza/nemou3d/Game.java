package com.lanreza.nemou3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.game.SGGameProxy;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.storage.SGDBDataCenter;
import com.pelritec.sdk.utils.PelriTecUtils;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.standin.GameServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the game as its host would: the server stand-in, the Unity activity, the screens it
 * opens, and the waits for the server's answers.
 */
public class Game {
    /**
     * Started once and kept for every test of the run.
     */
    private static GameServer server;
    /**
     * The number of Unity messages when the login screen was last opened.
     */
    private static int told;

    public final ActivityController<GameMainActivity> controller;
    /** the screen opened last */
    public static ActivityController<? extends Activity> lastOpened;

    public interface Step {
        void run() throws Exception;
    }
    public final GameMainActivity activity;

    /** the server stand-in, started once for the whole run */
    public static synchronized GameServer server() throws Exception {
        // Synchronized so that concurrent callers never start two servers.
        if (server == null) {
            server = new GameServer();
            server.start();
        }
        return server;
    }

    /** starts the game's activity, as the launcher would */
    public Game() throws Exception {
        server();
        // a new process: nobody is logged in
        PelriTecConfig.user = new PelriTecUser();
        PelriTecConfig.isLogin = false;
        PelriTecConfig.isShowFloat = false;
        // Nulling these singletons makes the next use build new ones for this activity.
        forget(SGDBDataCenter.class, "dataCenter");
        forget(SGGameProxy.class, "uniqueInstance");
        // Same lock as unity(), since messages can arrive from other threads.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        activity = controller.get();
        // the permission request is the system's business
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** a singleton of the last process */
    static void forget(Class<?> type, String field) throws Exception {
        // The field must be static: set(null, null) on an instance field throws.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** what Unity has received so far */
    public static List<String> unity() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<String>(UnityPlayer.messages);
        }
    }

    /** runs the main thread until the condition holds; answers come back on other threads */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Fails after 15 seconds; each pass runs the main looper's pending work, then checks again
        // 20 ms later.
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

    /**
     * Sends a request whose answer the server holds until the user has left the screen; returns
     * what the app's threads threw on the answer.
     */
    public static Throwable leaveBeforeTheAnswer(String endpoint, Step request, Step leave) throws Exception {
        final Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions of the app's threads are caught here instead of ending the run; the old
        // handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            server().hold(endpoint);
            request.run();
            // The request must be held by the server before the user leaves, or the answer could
            // arrive first.
            waitUntil("the request", () -> server().waiting() > 0);
            leave.run();
            idle();
            server().release();
            waitUntil("the answer", () -> server().waiting() == 0);
            // Gives the answer's callbacks on other threads time to run, then runs what they
            // posted to the main thread.
            Thread.sleep(500);
            idle();
        } finally {
            // Released again so a failing step never leaves later requests held.
            server().release();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown[0];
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
                // Drains every started intent and keeps the last one for this type; the others are
                // discarded.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                        intent[0] = next;
                    }
                }
                return intent[0] != null;
            }
        });
        // Built from the intent the app sent, so its extras reach the screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]);
        lastOpened = controller;
        T screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Unity's CallSDKLogin, and the SDK screen it opens */
    public PelriTecMainActivity openLogin() throws Exception {
        // Counted before the call, so waitForLogin ignores an AuthSuccess from an earlier login.
        told = unity().size();
        activity.CallSDKLogin();
        return loginScreen();
    }

    /** the SDK's screen that was asked for last, once it shows its first screen */
    public static PelriTecMainActivity loginScreen() throws Exception {
        final PelriTecMainActivity screen = opened(PelriTecMainActivity.class);
        waitUntil("the first login screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ly_main_view gets its first child once the first login screen is shown.
                return ((ViewGroup) view(screen, "ly_main_view")).getChildCount() > 0;
            }
        });
        return screen;
    }

    /** a new account through the sign-in screen; Unity is told of the login */
    public void register(String name, String password) throws Exception {
        PelriTecMainActivity screen = openLogin();
        click(screen, "ly_account_login_sign");
        type(screen, "ly_signin_phone", name);
        type(screen, "ly_signin_pwd", password);
        click(screen, "ly_sign_agreement_check_box");
        click(screen, "ly_sign_sign");
        waitForLogin();
    }

    /** where the platform's games keep the device's guest accounts, one a line */
    public static File savedAccounts(Context context, String... cids) throws Exception {
        // External storage when mounted, else the cache directory. The file is rewritten, so it
        // holds exactly the given cids; with none it is empty.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getCacheDir();
        File file = new File(dir, "pelritec/" + PelriTecUtils.md5("cid") + ".txt");
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        for (String cid : cids) {
            w.write(cid + "\n");
        }
        w.close();
        return file;
    }

    /** Unity's CallSDKLogout, answered */
    public void logout() throws Exception {
        activity.CallSDKLogout();
        waitForUnity("LogoutSuccess");
    }

    /** logs in with the account login screen */
    public void login(String name, String password) throws Exception {
        PelriTecMainActivity screen = openLogin();
        type(screen, "ly_login_phone", name);
        type(screen, "ly_login_pwd", password);
        click(screen, "ly_account_login_login");
        waitForLogin();
    }

    /** the login string Unity received since the login screen was opened */
    public static String waitForLogin() throws Exception {
        waitUntil("Unity to receive AuthSuccess", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a newer message counts, and the last one must be the login.
                return unity().size() > told && lastUnity().startsWith("AuthSuccess#");
            }
        });
        // Drops the "AuthSuccess#" prefix; the rest is the login string.
        return lastUnity().substring("AuthSuccess#".length());
    }

    public static String lastUnity() {
        List<String> all = unity();
        // Empty string while Unity has received nothing.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, String name, String text) {
        ((EditText) view(screen, name)).setText(text);
    }

    public static void click(Activity screen, String name) {
        view(screen, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the action and returns the toast it leads to */
    public static String toastAfter(Runnable action) throws Exception {
        // Counted before the action, so an earlier toast never satisfies the wait.
        final int before = ShadowToast.shownToastCount();
        action.run();
        waitUntil("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    public static String toastAfterClick(final Activity screen, final String name) throws Exception {
        return toastAfter(new Runnable() {
            @Override
            public void run() {
                click(screen, name);
            }
        });
    }

    /** the view of the screen with this resource name */
    public static <T extends View> T view(Activity screen, String name) {
        // getIdentifier answers 0 when no id has this name.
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
        // Views that are not visible are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids of the app's package (top byte 0x7f) get a name; all others print an empty one.
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        // EditText and Button are both TextViews, so they must be tested before TextView.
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
