/*
 * Covers the floating button and the user centre it opens. The SDK only asks for
 * PelriTecFloatService to start, so startedFloat takes that recorded intent and creates the
 * service itself; floatView then finds the FloatView among the views added to the window manager.
 * userCenter chains them: show the menu, start the service, click the float and return the
 * activity it opened. The tests then drive password change, phone binding, guest binding, the
 * real-name check and logout through the centre, checking toasts, Unity messages and
 * PelriTecConfig.user.
 */
package com.lanreza.nemou3d;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.service.PelriTecFloatService;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.weight.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** the float service the SDK asked for, running as the system would run it */
    private static ServiceController<PelriTecFloatService> startedFloat() {
        // Takes the next recorded start request off the queue, so each call consumes one request.
        Intent intent = app().getNextStartedService();
        assertNotNull("the float service was not started", intent);
        assertEquals(PelriTecFloatService.class.getName(), intent.getComponent().getClassName());
        // Only create() is run, which is enough to show the float view.
        return Robolectric.buildService(PelriTecFloatService.class, intent).create();
    }

    private static FloatView floatView() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow of the window manager lists every view added to it; the first FloatView is
        // returned and null means none is shown, which tests use to check its removal.
        for (android.view.View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    /** the float button's click: the user centre */
    private static PelriTecMainActivity userCenter(Game game) throws Exception {
        game.activity.CallSDKShowMenu();
        // Idling lets the show-menu work run before the started service is read.
        Game.idle();
        startedFloat();
        floatView().performClick();
        return Game.opened(PelriTecMainActivity.class);
    }

    @Test
    public void floatButtonFollowsMenuCallsAndTheGamesLifeCycle() throws Exception {
        Game game = new Game();
        game.activity.CallSDKShowMenu();
        Game.idle();
        // Before any login, showing the menu starts no service.
        assertNull("no float before login", app().getNextStartedService());

        game.register("center0001", "secret01");
        game.activity.CallSDKShowMenu();
        Game.idle();
        ServiceController<PelriTecFloatService> service = startedFloat();
        assertNotNull(floatView());

        // Pausing and stopping the game activity stops the float service; the stop is only
        // recorded, so destroy is called here to remove the view.
        game.controller.pause().stop();
        assertEquals(PelriTecFloatService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(floatView());
        // Bringing the game activity back starts the service again.
        game.controller.restart().resume();
        service = startedFloat();
        assertNotNull(floatView());

        // Hiding the menu stops the service and clears the show-float flag.
        game.activity.CallSDKHideMenu();
        Game.idle();
        assertNotNull(app().getNextStoppedService());
        service.destroy();
        assertNull(floatView());
        assertFalse(PelriTecConfig.isShowFloat);
    }

    @Test
    public void floatClickOpensTheUserCentre() throws Exception {
        Game game = new Game();
        game.register("center0002", "secret02");
        PelriTecMainActivity centre = userCenter(game);
        assertEquals("center0002", ((TextView) Game.view(centre, "ly_user_center_username")).getText().toString());
    }

    @Test
    public void floatClickWithoutUserNameOnlyToasts() throws Exception {
        Game game = new Game();
        game.register("center0003", "secret03");
        game.activity.CallSDKShowMenu();
        Game.idle();
        startedFloat();
        // With an empty user name, clicking the float only shows a toast and opens no activity.
        PelriTecConfig.user.setUserName("");
        assertEquals("抱歉，此账号不支持绑定账号", Game.toastAfter(() -> floatView().performClick()));
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        Game game = new Game();
        game.register("center0004", "secret04");
        PelriTecMainActivity centre = userCenter(game);
        Game.click(centre, "ly_user_center_change_pwd");
        Game.type(centre, "ly_resetpwd_old", "wrong004");
        Game.type(centre, "ly_resetpwd_new", "newpass04");
        // The repeat differs by one letter, so the mismatch is caught before the old password is
        // checked; once both are fixed, success logs out and the same activity shows the login
        // form.
        Game.type(centre, "ly_resetpwd_repeat_new", "newpass4");
        assertEquals("两次输入的密码不一致", Game.toastAfterClick(centre, "ly_resetpwd_finish"));
        Game.type(centre, "ly_resetpwd_repeat_new", "newpass04");
        assertEquals("旧密码错误", Game.toastAfterClick(centre, "ly_resetpwd_finish"));
        Game.type(centre, "ly_resetpwd_old", "secret04");
        assertEquals("密码修改成功", Game.toastAfterClick(centre, "ly_resetpwd_finish"));
        Game.waitForUnity("LogoutSuccess");

        Game.type(centre, "ly_login_phone", "center0004");
        Game.type(centre, "ly_login_pwd", "newpass04");
        Game.click(centre, "ly_account_login_login");
        Game.waitUntil("the login", () -> Game.lastUnity().startsWith("AuthSuccess#"));
    }

    @Test
    public void bindAndUnbindAPhone() throws Exception {
        Game game = new Game();
        game.register("center0005", "secret05");
        PelriTecMainActivity centre = userCenter(game);
        Game.click(centre, "ly_user_center_bind_or_change");
        Game.type(centre, "ly_ver_phone", "13900000005");
        assertEquals("验证码已发送", Game.toastAfterClick(centre, "ly_obtain_ver_code_btn"));
        String code = Game.server().smsCode("13900000005");
        // Picks whichever of the two codes differs from the server's code for this number, so the
        // wrong-code toast is certain.
        Game.type(centre, "ly_ver_vercode", code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", Game.toastAfterClick(centre, "ly_ver_next_step"));
        Game.type(centre, "ly_ver_vercode", code);
        assertEquals("绑定成功", Game.toastAfterClick(centre, "ly_ver_next_step"));
        assertEquals("13900000005", PelriTecConfig.user.getMobile());
        // Idling lets the centre refresh its phone row, which then offers to unbind the number.
        Game.idle();
        assertEquals("解除手机号绑定", ((TextView) Game.view(centre, "ly_user_center_phone_text")).getText().toString());

        // The same entry now unbinds: a new code for the same number clears the mobile to an empty
        // string.
        Game.click(centre, "ly_user_center_bind_or_change");
        Game.type(centre, "ly_ver_phone", "13900000005");
        assertEquals("验证码已发送", Game.toastAfterClick(centre, "ly_obtain_ver_code_btn"));
        Game.type(centre, "ly_ver_vercode", Game.server().smsCode("13900000005"));
        assertEquals("解绑成功", Game.toastAfterClick(centre, "ly_ver_next_step"));
        assertEquals("", PelriTecConfig.user.getMobile());
    }

    @Test
    public void guestBindsThroughTheGuideAndLogsInWithTheNewName() throws Exception {
        Game game = new Game();
        // savedAccounts returns the file the two client ids were written to; row 0 of the choice
        // dialog logs in as the first id.
        File saved = Game.savedAccounts(game.activity, "cid-bind-a", "cid-bind-b");
        Game.click(game.openLogin(), "ly_account_login_guest_login");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Game.waitForLogin();
        PelriTecMainActivity centre = userCenter(game);
        // a guest has no password to change: the same entry guides to binding
        Game.click(centre, "ly_user_center_change_pwd");
        Game.click(centre, "ly_guide_bind_btn");
        Game.type(centre, "ly_ver_phone", "13700000006");
        assertEquals("验证码已发送", Game.toastAfterClick(centre, "ly_obtain_ver_code_btn"));
        Game.type(centre, "ly_ver_vercode", Game.server().smsCode("13700000006"));
        Game.click(centre, "ly_ver_next_step");
        Game.waitUntil("the name and password screen", () -> Game.view(centre, "ly_inputpwd_pwd") != null);
        // The guest picks a new name and password; binding succeeds and logs out, and that name
        // and password then log in as a bound, non-trial account with the phone number.
        Game.type(centre, "ly_login_phone", "center0006");
        Game.type(centre, "ly_inputpwd_pwd", "secret06");
        assertEquals("绑定成功", Game.toastAfterClick(centre, "ly_inputpwd_finish"));
        Game.waitForUnity("LogoutSuccess");

        Game.type(centre, "ly_login_phone", "center0006");
        Game.type(centre, "ly_login_pwd", "secret06");
        Game.click(centre, "ly_account_login_login");
        Game.waitUntil("the login", () -> Game.lastUnity().startsWith("AuthSuccess#"));
        assertEquals("13700000006", PelriTecConfig.user.getMobile());
        assertFalse(PelriTecConfig.user.isTrial());
        // the bound guest account is no longer offered on this device
        assertEquals("cid-bind-b\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void realNameChecksItsFields() throws Exception {
        Game game = new Game();
        game.register("center0007", "secret07");
        // The action extra 3 opens the real-name screen directly; idling lets it finish setting up
        // before typing.
        Intent intent = new Intent(game.activity, PelriTecMainActivity.class).putExtra("action", 3);
        PelriTecMainActivity screen = Robolectric.buildActivity(PelriTecMainActivity.class, intent).setup().get();
        Game.idle();
        Game.type(screen, "ly_signin_name", "Zhang San");
        Game.type(screen, "ly_signin_id", "110105199003071234");
        // A Latin-letter name is refused first, then a 17-digit ID number; valid fields set
        // identify to "1" and finish the screen.
        assertEquals("真实姓名不合法", Game.toastAfterClick(screen, "ly_auth_bind"));
        Game.type(screen, "ly_signin_name", "张三");
        Game.type(screen, "ly_signin_id", "11010519900307123");
        assertEquals("请输入正确格式身份证号", Game.toastAfterClick(screen, "ly_auth_bind"));
        Game.type(screen, "ly_signin_id", "110105199003071234");
        assertEquals("提交成功", Game.toastAfterClick(screen, "ly_auth_bind"));
        assertEquals("1", PelriTecConfig.user.getIdentify());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutFromTheCentre() throws Exception {
        Game game = new Game();
        game.register("center0008", "secret08");
        PelriTecMainActivity centre = userCenter(game);
        // Logging out from the centre sends LogoutSuccess, clears the login flag and shows the
        // fast-join screen.
        Game.click(centre, "ly_user_center_logout");
        Game.waitForUnity("LogoutSuccess");
        Game.waitUntil("the fast join screen", () -> Game.view(centre, "ly_btn_fast_join") != null);
        assertFalse(PelriTecConfig.isLogin);
    }
}
