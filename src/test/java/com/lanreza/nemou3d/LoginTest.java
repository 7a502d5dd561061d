/*
 * Drives the SDK's login flows under Robolectric through the Game helper. Each test builds a fresh
 * Game, works the login screens by view resource name (typing, clicking, reading the toast a click
 * leaves) and then checks the messages Unity received and the static login state in
 * PelriTecConfig. Game.register and Game.logout set up an account before a login is tried,
 * openLogin returns the screen, and waitForLogin waits for a login and returns its payload. Counts
 * and the last entry of Game.unity() are compared, so the tests depend on that list keeping every
 * Unity message in order.
 */
package com.lanreza.nemou3d;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.PelriTecAgreementFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void accountLoginTellsUnityTheToken() throws Exception {
        Game game = new Game();
        game.register("player0001", "secret01");
        game.logout();

        game.login("player0001", "secret01");
        // Unity's success message is "AuthSuccess#" followed by a JSON object, so the prefix is
        // cut off before parsing; the token it carries must equal the one now held in
        // PelriTecConfig.user.
        JSONObject login = new JSONObject(Game.lastUnity().substring("AuthSuccess#".length()));
        assertEquals(PelriTecConfig.user.getToken(), login.getString("token"));
        assertEquals("pelritec", login.getString("platform"));
        assertTrue(PelriTecConfig.isLogin);
        // A successful account login is expected to leave a popup window on the application, and
        // the latest one is checked.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void refusedLoginsOnlyToast() throws Exception {
        Game game = new Game();
        game.register("player0002", "secret02");
        game.logout();
        // Size of Unity's message list before the refused attempts; the check near the end proves
        // that none of the refusals sent Unity anything.
        int told = Game.unity().size();

        PelriTecMainActivity screen = game.openLogin();
        // The checks run in a fixed order: name length first, then password length (five
        // characters is below the minimum of six), then the wrong password, then an unknown name,
        // each stopping at its own toast.
        Game.type(screen, "ly_login_phone", "");
        assertEquals("用户名长度6到20位", Game.toastAfterClick(screen, "ly_account_login_login"));
        Game.type(screen, "ly_login_phone", "player0002");
        Game.type(screen, "ly_login_pwd", "12345");
        assertEquals("密码长度6到20位", Game.toastAfterClick(screen, "ly_account_login_login"));
        Game.type(screen, "ly_login_pwd", "secret99");
        assertEquals("密码错误", Game.toastAfterClick(screen, "ly_account_login_login"));
        // The password stays "secret99" here, so this attempt differs from the previous one only
        // in the name and must be refused as an unknown user.
        Game.type(screen, "ly_login_phone", "nobody0002");
        assertEquals("用户不存在", Game.toastAfterClick(screen, "ly_account_login_login"));
        assertEquals(told, Game.unity().size());
        assertFalse(PelriTecConfig.isLogin);
    }

    @Test
    public void guestLoginGivesATrialAccount() throws Exception {
        Game game = new Game();
        PelriTecMainActivity screen = game.openLogin();
        // With no saved accounts on the device, the guest button logs in at once with a trial
        // account.
        Game.click(screen, "ly_account_login_guest_login");
        Game.waitForLogin();
        assertTrue(PelriTecConfig.user.isTrial());
        String guest = PelriTecConfig.user.getUserName();

        // the same device gets the same guest account back
        game.logout();
        // A fresh login screen is opened, because logging out leaves the previous one behind.
        Game.click(game.openLogin(), "ly_account_login_guest_login");
        Game.waitForLogin();
        assertEquals(guest, PelriTecConfig.user.getUserName());
    }

    @Test
    public void savedAccountsOfTheDeviceAreOfferedInsteadOfGuest() throws Exception {
        Game game = new Game();
        // another game of the platform left its accounts on the device
        Game.savedAccounts(game.activity, "cid-first", "cid-second");

        // When saved accounts are found, the register button is hidden and the guest button is
        // relabelled to choose one of them.
        PelriTecMainActivity screen = game.openLogin();
        assertEquals(View.GONE, Game.view(screen, "ly_account_login_sign").getVisibility());
        assertEquals("选择账号", ((Button) Game.view(screen, "ly_account_login_guest_login")).getText().toString());
        Game.click(screen, "ly_account_login_guest_login");
        // The choice is an AlertDialog listing one row per saved client id, two here; clicking row
        // 1 picks "cid-second", which becomes PelriTecMainActivity.cid, and the login is still a
        // trial one.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(1);
        Game.waitForLogin();
        assertEquals("cid-second", PelriTecMainActivity.cid);
        assertTrue(PelriTecConfig.user.isTrial());
    }

    @Test
    public void registerLogsInAndASecondRegisterIsRefused() throws Exception {
        Game game = new Game();
        PelriTecMainActivity screen = game.openLogin();
        // A width above zero after layout shows that the register button is really laid out next
        // to the guest button and not squeezed away.
        assertTrue("注册 has room beside 游客登录", Game.view(screen, "ly_account_login_sign").getWidth() > 0);
        Game.click(screen, "ly_account_login_sign");
        // Tapping the agreement text replaces the content of ly_main_view with
        // PelriTecAgreementFragment; tapping agree brings the sign-up form back.
        Game.click(screen, "ly_sign_agreement_text");
        assertTrue(screen.getSupportFragmentManager().findFragmentById(Game.view(screen, "ly_main_view").getId())
                instanceof PelriTecAgreementFragment);
        Game.click(screen, "ly_agreement_agree");
        Game.type(screen, "ly_signin_phone", "player0003");
        Game.type(screen, "ly_signin_pwd", "secret03");
        // With the agreement box still unticked, sign-up stops at this toast before any request is
        // sent.
        assertEquals("请先同意用户协议", Game.toastAfterClick(screen, "ly_sign_sign"));
        Game.click(screen, "ly_sign_agreement_check_box");
        Game.click(screen, "ly_sign_sign");
        Game.waitForLogin();
        assertEquals("player0003", PelriTecConfig.user.getUserName());

        // The second registration uses the same name with another password, so the only possible
        // refusal is the name already being taken.
        game.logout();
        screen = game.openLogin();
        Game.click(screen, "ly_account_login_sign");
        Game.type(screen, "ly_signin_phone", "player0003");
        Game.type(screen, "ly_signin_pwd", "other003");
        Game.click(screen, "ly_sign_agreement_check_box");
        assertEquals("用户名已存在", Game.toastAfterClick(screen, "ly_sign_sign"));
    }

    @Test
    public void theSignInScreenHasTheServersRulesOnAFirstStart() throws Exception {
        Game game = new Game();
        PelriTecMainActivity screen = game.openLogin();
        Game.click(screen, "ly_account_login_sign");
        // On a first start the name field's hint is the server's name rule text; the three-letter
        // password "sea" then breaks the six-character minimum.
        assertEquals("用户名长度6到20位", String.valueOf(Game.<EditText>view(screen, "ly_signin_phone").getHint()));
        Game.type(screen, "ly_signin_phone", "wombat20");
        Game.type(screen, "ly_signin_pwd", "sea");
        Game.click(screen, "ly_sign_agreement_check_box");
        assertEquals("密码长度6到20位", Game.toastAfterClick(screen, "ly_sign_sign"));
    }

    @Test
    public void nextLoginUsesTheSavedToken() throws Exception {
        Game game = new Game();
        game.register("player0004", "secret04");
        String first = Game.lastUnity();

        // Clearing the login flag and the in-memory token makes openLogin act like a new start
        // while the token from registration is still saved on the device.
        PelriTecConfig.isLogin = false;
        PelriTecConfig.user.setToken("");
        game.openLogin();
        String second = Game.waitForLogin();
        // The silent login must add exactly one message, bringing the total to three, and its
        // payload must match the registration's AuthSuccess message.
        assertEquals(3, Game.unity().size());
        assertEquals(first, "AuthSuccess#" + second);
        assertEquals("player0004", PelriTecConfig.user.getUserName());
    }

    @Test
    public void aStaleTokenFallsBackToTheLoginScreen() throws Exception {
        Game game = new Game();
        // An unknown token saved under "token" makes the automatic login fail; after idling, the
        // expiry toast appears and the login screen is shown instead.
        com.pelritec.sdk.utils.PelriTecSharedPUtils.putString(game.activity, "token", "stale");
        PelriTecMainActivity screen = game.openLogin();
        assertEquals("登录已失效，请重新登录", Game.toastAfter(Game::idle));
        Game.waitUntil("the login screen", () -> Game.view(screen, "ly_login_phone") != null);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        Game game = new Game();
        // The account is named by a phone number, so the forgotten-password flow can send an SMS
        // code to it.
        game.register("13800000005", "secret05");
        game.logout();

        PelriTecMainActivity screen = game.openLogin();
        Game.click(screen, "ly_account_login_forgetpwd");
        // leaving before the code is sent drops the answer
        assertNull(Game.leaveBeforeTheAnswer("sendRestPwdSms", () -> Game.click(screen, "ly_obtain_ver_code_btn"), () -> screen.onBackPressed()));
        Game.click(screen, "ly_account_login_forgetpwd");
        // Coming back to the reset screen, the phone field already holds the account's name.
        assertEquals("13800000005", ((EditText) Game.view(screen, "ly_ver_phone")).getText().toString());
        assertEquals("验证码已发送", Game.toastAfterClick(screen, "ly_obtain_ver_code_btn"));
        // Picks whichever of the two codes differs from the one the server stored for this number,
        // so the wrong-code toast is certain.
        Game.type(screen, "ly_ver_vercode", "000000".equals(Game.server().smsCode("13800000005")) ? "111111" : "000000");
        assertEquals("验证码错误", Game.toastAfterClick(screen, "ly_ver_next_step"));
        Game.type(screen, "ly_ver_vercode", Game.server().smsCode("13800000005"));
        Game.click(screen, "ly_ver_next_step");
        // The new-password screen appears later than the click, so the test waits for its field
        // before typing.
        Game.waitUntil("the new password screen", () -> Game.view(screen, "ly_inputpwd_pwd") != null);
        Game.type(screen, "ly_inputpwd_pwd", "newpass05");
        assertEquals("密码修改成功", Game.toastAfterClick(screen, "ly_inputpwd_finish"));

        // After a successful reset the screen is back on the login form, where only the new
        // password is tried.
        Game.type(screen, "ly_login_phone", "13800000005");
        Game.type(screen, "ly_login_pwd", "newpass05");
        Game.click(screen, "ly_account_login_login");
        Game.waitForLogin();
    }

    @Test
    public void switchAccountLogsOutAndOpensTheLoginScreen() throws Exception {
        Game game = new Game();
        game.register("player0006", "secret06");
        // Switching account sends LogoutSuccess to Unity and then shows the login screen; the
        // login flag must be cleared.
        game.activity.CallSDKSwitchLogin();
        Game.waitForUnity("LogoutSuccess");
        PelriTecMainActivity screen = Game.loginScreen();
        assertNotNull(Game.view(screen, "ly_login_phone"));
        assertFalse(PelriTecConfig.isLogin);
    }
}
