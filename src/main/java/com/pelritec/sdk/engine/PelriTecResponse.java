package com.pelritec.sdk.engine;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * An HTTP answer as PelriTecHttpClient read it: status, headers and body.
 */
public class PelriTecResponse {
    public int status;
    public Map<String, List<String>> headers;
    public byte[] body;

    public PelriTecResponse(int status, Map<String, List<String>> headers, byte[] body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public String bodyString() {
        try {
            return body == null ? "" : new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
