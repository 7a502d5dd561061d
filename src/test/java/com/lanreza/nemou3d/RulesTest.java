package com.lanreza.nemou3d;

import com.pelritec.sdk.model.PelriTecAlipayResult;
import com.pelritec.sdk.model.PelriTecUserLimit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static String alipay(String raw) {
        final List<String> got = new ArrayList<String>();
        new PelriTecAlipayResult(raw).parseResult((type, value) -> got.add(type + " " + value));
        return got.get(0);
    }

    @Test
    public void alipayAnswersMapToPaidOrNot() {
        assertEquals("4 支付成功", alipay("resultStatus={9000};memo={};result={x}"));
        assertEquals("-4 用户取消支付", alipay("resultStatus={6001};memo={};result={}"));
        assertEquals("-4 系统异常", alipay("resultStatus={4000};memo={};result={}"));
        assertEquals("-4 未知错误", alipay("nonsense"));
    }

    @Test
    public void serverLimitsKeepAValidRange() {
        PelriTecUserLimit limit = new PelriTecUserLimit();
        limit.setNameLimit("{\"length\":\"4,16\",\"msg\":\"4到16位\"}");
        assertEquals(4, limit.getUnameLenMin());
        assertEquals(16, limit.getUnameLenMax());
        assertEquals("4到16位", limit.getUnameTip());
        limit.setPwdLimit("{\"length\":\"8,0\",\"msg\":\"\"}");
        assertEquals(8, limit.getPwdLenMin());
        assertEquals(20, limit.getPwdLenMax());
    }
}
