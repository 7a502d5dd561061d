package com.pelritec.sdk.engine;

import com.pelritec.sdk.net.SGResponse;

import java.util.List;
import java.util.Map;

/**
 * An HTTP answer as PelriTecHttpClient read it: status, headers and body, as SGResponse holds them.
 */
public class PelriTecResponse extends SGResponse {

    /**
     * Adds nothing: status, headers and body are kept by SGResponse.
     */
    public PelriTecResponse(int status, Map<String, List<String>> headers, byte[] body) {
        super(status, headers, body);
    }
}
