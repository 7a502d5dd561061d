/*
 * Pins down rules of SDK helpers that need no screen: how an Alipay result string maps to a
 * status, how money division keeps fractions of a fen, how the JSON helpers treat the wrong JSON
 * kind, how multipart form bodies are built and how the server's length limits are parsed. Where
 * the SDK has both an SG and a PelriTec version of a helper, both are held to the same answer.
 */
package com.lanreza.nemou3d;

import android.os.Bundle;

import com.pelritec.game.utils.SGMoneyUtils;
import com.pelritec.sdk.engine.PelriTecHttpClient;
import com.pelritec.sdk.model.PelriTecAlipayResult;
import com.pelritec.sdk.model.PelriTecMoney;
import com.pelritec.sdk.model.PelriTecUserLimit;
import com.pelritec.sdk.net.SGHttpClient;
import com.pelritec.sdk.utils.PelriTecJson;
import com.pelritec.sdk.utils.SGJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * parseResult reports through a (type, value) callback; only the first report is kept, joined
     * by a space, and a parse that reports nothing makes get(0) throw.
     */
    private static String alipay(String raw) {
        final List<String> got = new ArrayList<String>();
        new PelriTecAlipayResult(raw).parseResult((type, value) -> got.add(type + " " + value));
        return got.get(0);
    }

    @Test
    public void alipayAnswersMapToPaidOrNot() {
        // Status 9000 gives type 4 with the success text; other statuses and text that cannot be
        // parsed give -4 with their own message.
        assertEquals("4 支付成功", alipay("resultStatus={9000};memo={};result={x}"));
        assertEquals("-4 用户取消支付", alipay("resultStatus={6001};memo={};result={}"));
        assertEquals("-4 系统异常", alipay("resultStatus={4000};memo={};result={}"));
        assertEquals("-4 未知错误", alipay("nonsense"));
    }

    @Test
    public void moneySplitsIntoPartsThatDoNotEndEvenly() {
        // 1000 fen divided by 3 keeps 333.3333333333333 rather than rounding to whole fen, while
        // dividing by 4 gives exactly 250.
        assertEquals(new BigDecimal("333.3333333333333"), SGMoneyUtils.createFromRMBFen(new BigDecimal(1000)).divide(new BigDecimal(3)).valueOfRMBFen());
        assertEquals(new BigDecimal("333.3333333333333"), PelriTecMoney.createFromRMBFen(new BigDecimal(1000)).divide(new BigDecimal(3)).valueOfRMBFen());
        assertEquals(new BigDecimal("250"), SGMoneyUtils.createFromRMBFen(new BigDecimal(1000)).divide(new BigDecimal(4)).valueOfRMBFen());
    }

    @Test
    public void jsonOfTheOtherKindGivesNull() {
        assertNull(PelriTecJson.parse("[1,2]"));
        assertNull(PelriTecJson.parseAsArray("{\"a\":1}"));
        assertNull(SGJson.parse("[1,2]"));
        assertNull(SGJson.parseAsArray("{\"a\":1}"));
        assertEquals(1, SGJson.parse("{\"a\":1}").optInt("a"));
        assertEquals(2, PelriTecJson.parseAsArray("[1,2]").length());
    }

    @Test
    public void formBodiesNameNestedFieldsAndEndWithTheClosingBoundary() {
        Bundle role = new Bundle();
        role.putString("level", "13");
        Bundle form = new Bundle();
        form.putString("uid", "7");
        form.putBundle("role", role);
        // Each field is a part opened by "--B" with its name header, a blank line and the value; a
        // nested bundle's key becomes "role[level]", and the body ends with "--B--".
        String body = "--B\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n7\r\n"
                + "--B\r\nContent-Disposition: form-data; name=\"role[level]\"\r\n\r\n13\r\n--B--\r\n";
        assertEquals(body, SGHttpClient.encodePostBody(form, "B", ""));
        assertEquals(body, PelriTecHttpClient.encodePostBody(form, "B", ""));
        form.remove("role");
        // Without the nested bundle, signPostBody still ends with the closing boundary.
        assertTrue(PelriTecHttpClient.signPostBody(form, "B", "").endsWith("\r\n--B--\r\n"));
    }

    @Test
    public void serverLimitsKeepAValidRange() {
        PelriTecUserLimit limit = new PelriTecUserLimit();
        // The "length" value "min,max" is split into the two limits and "msg" becomes the tip.
        limit.setNameLimit("{\"length\":\"4,16\",\"msg\":\"4到16位\"}");
        assertEquals(4, limit.getUnameLenMin());
        assertEquals(16, limit.getUnameLenMax());
        assertEquals("4到16位", limit.getUnameTip());
        limit.setPwdLimit("{\"length\":\"8,0\",\"msg\":\"\"}");
        assertEquals(8, limit.getPwdLenMin());
        // A maximum of 0 is not kept; the maximum reads 20 while the minimum of 8 stays.
        assertEquals(20, limit.getPwdLenMax());
    }
}
