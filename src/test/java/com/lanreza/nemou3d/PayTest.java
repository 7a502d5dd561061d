/*
 * Exercises the payment path from the game's side. player() registers an account, gives the game
 * its uid and optionally binds a real name; pay() starts a fixed-price payment through SGGameProxy
 * and returns the PelriTecPayActivity it opens; choose() taps a channel by name; result() waits
 * until the shared callback has filled paid. PayTask and IpaynowPlugin have a static setPaid
 * switch that the tests flip so a channel answers as paid, and unpaid() resets both after each
 * test so the next one starts unpaid. The tests then check the SGResult's message, code or OK
 * state and which screens were started.
 */
package com.lanreza.nemou3d;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGPayParam;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.game.utils.SGMoneyUtils;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecPayment;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;
import com.pelritec.sdk.view.fragment.pay.PelriTecPaySwitchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Holds the last result delivered to the callback; null means no answer yet, which is why
     * tests set it back to null before a second payment.
     */
    private final AtomicReference<SGResult> paid = new AtomicReference<SGResult>();
    private final SGPayCallBackInf result = new SGPayCallBackInf() {
        @Override
        public void onPay(SGResult ret) {
            paid.set(ret);
        }
    };

    @After
    public void unpaid() {
        PayTask.setPaid(false);
        IpaynowPlugin.setPaid(false);
    }

    /** a logged in player of this age, known to the game by its uid */
    private static Game player(String name, String idCard) throws Exception {
        Game game = new Game();
        game.register(name, "secret00");
        // The game's uid is set before any payment, as the game would do after its own login.
        game.activity.CallSetUID("uid-" + name);
        if (idCard != null) {
            // The action extra 3 opens the real-name screen; the name and ID card are submitted
            // and the toast is read but not checked. With idCard null the account stays without a
            // real name, which the channel list refuses.
            Intent intent = new Intent(game.activity, PelriTecMainActivity.class).putExtra("action", 3);
            Activity auth = Robolectric.buildActivity(PelriTecMainActivity.class, intent).setup().get();
            Game.type(auth, "ly_signin_name", "张三");
            Game.type(auth, "ly_signin_id", idCard);
            Game.toastAfterClick(auth, "ly_auth_bind");
        }
        return game;
    }

    private PelriTecPayActivity pay(Game game, int yuan) throws Exception {
        // Amount in yuan with count 1, all answers going to the shared callback; Game.opened
        // returns the pay activity this call started.
        SGGameProxy.instance().payFixed(game.activity, "gem60", "60 gems", yuan, 1, "ext", result);
        return Game.opened(PelriTecPayActivity.class);
    }

    private SGResult result() throws Exception {
        Game.waitUntil("the pay result", () -> paid.get() != null);
        return paid.get();
    }

    /** the pay screen's channel of this name, tapped */
    private static void choose(PelriTecPayActivity screen, String name) throws Exception {
        // The channels arrive after the screen opens, so the adapter is waited for; its items are
        // PelriTecPayment objects matched by getName, the match is clicked with its position as
        // id, and no match fails the test.
        GridView list = Game.view(screen, "ly_pay_cp_list");
        Game.waitUntil("the channel list", () -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((PelriTecPayment) adapter.getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    @Test
    public void unityPayOpensThePayScreenWithTheAmountInYuan() throws Exception {
        Game game = player("payer0001", "110105199003071234");
        // Unity's call passes the price as 6, and the pay info stores it as 600, i.e. in fen,
        // while the screen shows "6.0".
        game.activity.CallSDKPay("gem60", "60 gems", 6, 1, "ext");
        PelriTecPayActivity screen = Game.opened(PelriTecPayActivity.class);
        PelriTecPayInfo info = (PelriTecPayInfo) screen.getIntent().getSerializableExtra("info");
        assertEquals(600, info.getMoney());
        assertEquals("gem60", info.getGoodsId());
        assertEquals("60 gems", info.getGoodsName());
        assertTrue(info.getCallbackUrl().endsWith("/pelritec/YOUR_PRODUCT_ID"));
        assertEquals("6.0", ((TextView) Game.view(screen, "ly_pay_sum_money")).getText().toString());
        Game.waitUntil("the channels", () -> ((GridView) Game.view(screen, "ly_pay_cp_list")).getAdapter() != null);
        // A bound adult account gets four channels.
        assertEquals(4, ((GridView) Game.view(screen, "ly_pay_cp_list")).getAdapter().getCount());
    }

    @Test
    public void closingThePayScreenBeforeTheChannelsComeBackCancelsOnce() throws Exception {
        Game game = player("payer0012", null);
        PelriTecPayActivity[] screen = new PelriTecPayActivity[1];
        // leaveBeforeTheAnswer opens the pay screen, then closes it and tears down the last opened
        // activity before the "payChannels" answer arrives; that answer is dropped (null), and the
        // game hears a single cancel message.
        assertNull(Game.leaveBeforeTheAnswer("payChannels", () -> screen[0] = pay(game, 6), () -> {
            Game.click(screen[0], "ly_pay_close");
            Game.lastOpened.pause().stop().destroy();
        }));
        assertEquals("取消支付", result().getMsg());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        Game game = player("payer0002", "110105199003071234");
        choose(pay(game, 6), "支付宝");
        SGResult ret = result();
        // With the paid switch off, Alipay reports code -990000 and the user-cancelled message.
        assertEquals(-990000, ret.getCode());
        assertEquals("用户取消支付", ret.getMsg());
    }

    @Test
    public void paidAlipayReachesTheGameAndAsksAnUnboundAccountToBind() throws Exception {
        Game game = player("payer0003", "110105199003071234");
        PayTask.setPaid(true);
        choose(pay(game, 6), "支付宝");
        assertTrue(result().isOK());
        Intent bind = null;
        // Drains every started activity and keeps the last one; after a paid Alipay payment it
        // must be the main activity with the unbind-account action, asking this account without a
        // bound phone to bind.
        for (Intent next; (next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            bind = next;
        }
        assertNotNull(bind);
        assertEquals(PelriTecMainActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(PelriTecMainActivity.FLAG_UNBIND_ACCOUNT, bind.getIntExtra("action", 0));
    }

    @Test
    public void ipaynowAnswersCancelledUnlessPaid() throws Exception {
        Game game = player("payer0004", "110105199003071234");
        choose(pay(game, 6), "微信支付");
        assertEquals("交易状态:取消", result().getMsg());
        // Reset so the second result() waits for the new answer and does not return the first one.
        paid.set(null);
        IpaynowPlugin.setPaid(true);
        choose(pay(game, 6), "微信支付");
        assertTrue(result().isOK());
    }

    @Test
    public void qrPageClosedEndsThePayment() throws Exception {
        Game game = player("payer0005", "110105199003071234");
        PelriTecPayActivity screen = pay(game, 6);
        choose(screen, "支付宝扫码");
        // The QR channel opens ScancodeH5Activity, whose title names Alipay QR payment.
        ScancodeH5Activity qr = Game.opened(ScancodeH5Activity.class);
        assertEquals("支付宝扫码支付", ((TextView) Game.view(qr, "tv_title")).getText().toString());
        // the page is shown as written, and a payment app's link opens that app
        WebView page = Game.view(qr, "webview");
        String html = qr.getIntent().getStringExtra("payInfo");
        // The HTML contains a '%', and the page must load exactly that string, so it is not
        // URL-decoded on the way.
        assertTrue(html.contains("%"));
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=20000067");
        assertEquals("alipays://platformapi/startapp?appId=20000067", shadowOf(qr).getNextStartedActivity().getDataString());
        // a screen that ends with no result intent answers nothing
        shadowOf(screen).callOnActivityResult(ScancodeH5Activity.REQUESTCODE, Activity.RESULT_CANCELED, null);
        // The cancelled result without an intent left paid unset.
        assertNull(paid.get());
        Game.click(qr, "tv_close");
        // The close button finishes the QR page with RESULT_OK; handing that result to the pay
        // screen ends the payment with the done message and finishes the pay screen.
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        Intent request = new Intent(screen, ScancodeH5Activity.class);
        shadowOf(screen).receiveResult(request, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals("操作完成", result().getMsg());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void channelListDemandsRealNameBindingOrAge() throws Exception {
        Game game = player("payer0006", null);
        pay(game, 6);
        // With no real name, the payment ends at once and the main activity opens on the real-name
        // action.
        assertEquals("未实名认证", result().getMsg());
        Intent auth = Game.opened(PelriTecMainActivity.class).getIntent();
        assertEquals(PelriTecMainActivity.FLAG_AUTH_NAME, auth.getIntExtra("action", 0));

        game.logout();
        paid.set(null);
        // With this ID card the payment is refused with the minor message.
        game = player("payer0007", "110105201503071234");
        pay(game, 6);
        assertEquals("未成年不能支付", result().getMsg());

        game.logout();
        paid.set(null);
        game = new Game();
        Game.click(game.openLogin(), "ly_account_login_guest_login");
        Game.waitForLogin();
        game.activity.CallSetUID("uid-guest");
        pay(game, 6);
        // A guest account without a bound phone is refused, and the main activity opens on the
        // phone-binding screen.
        assertEquals("未绑定账户", result().getMsg());
        PelriTecMainActivity bind = Game.opened(PelriTecMainActivity.class);
        assertNotNull(Game.view(bind, "ly_ver_phone"));
    }

    @Test
    public void backOnThePayScreenCancels() throws Exception {
        Game game = player("payer0008", "110105199003071234");
        PelriTecPayActivity screen = pay(game, 6);
        // Back on the pay screen ends the payment with the cancel message.
        screen.onBackPressed();
        assertEquals("取消支付", result().getMsg());
    }

    @Test
    public void switchPayTakesTheRebate() throws Exception {
        Game game = player("payer0009", "110105199003071234");
        // Built by hand: 6 yuan, order id and callback URL, passed to the charger with 80; the pay
        // info then holds 480 fen, i.e. 600 fen × 80 / 100.
        SGPayParam param = new SGPayParam("gem60", "60 gems", 1, SGMoneyUtils.createFromRMBYuan(new BigDecimal(6)), "ext", result);
        param.setOrderId("SG1");
        param.setCallbackUrl("https://cn.gamehost.example/CallBack/index/pelritec/YOUR_PRODUCT_ID");
        PELRITECCharger.getInstance().pay(game.activity, param, 80);
        PelriTecPayActivity screen = Game.opened(PelriTecPayActivity.class);
        PelriTecPaySwitchFragment fragment = (PelriTecPaySwitchFragment) screen.getSupportFragmentManager()
                .findFragmentById(Game.view(screen, "ly_main_view").getId());
        GridView list = Game.view(screen, "ly_pay_cp_list");
        assertEquals(4, list.getAdapter().getCount());
        // The first channel, with no paid switch set, answers cancelled.
        list.performItemClick(null, 0, 0);
        assertEquals("交易状态:取消", result().getMsg());
        assertEquals(480, ((PelriTecPayInfo) fragment.getArguments().getSerializable("info")).getMoney());
        // the game still hears of a logout
        game.logout();
    }

    @Test
    public void unfixedPayAnswersUnknown() throws Exception {
        Game game = player("payer0010", null);
        // An unfixed-price payment answers with the SGResult.unknown instance itself.
        SGGameProxy.instance().payUnFixed(game.activity, "gem", "gems", 6, 1, "ext", result);
        assertEquals(SGResult.unknown, result());
    }
}
