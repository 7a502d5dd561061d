/*
 * Holds status, headers and raw body in public fields that callers may read or change; bodyString
 * gives the body as text.
 */
package com.pelritec.sdk.net;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * An HTTP answer as SGHttpClient read it: status, headers and body.
 */
public class SGResponse {
	public int status;
	public Map<String, List<String>> headers;
	public byte[] body;

	public SGResponse(int status, Map<String, List<String>> headers, byte[] body) {
		this.status = status;
		this.headers = headers;
		this.body = body;
	}

	/**
	 * Decodes as UTF-8 and gives "" for a null body; the platform-charset fallback runs only if
	 * UTF-8 is reported as unsupported.
	 */
	public String bodyString() {
		try {
			return body == null ? "" : new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
