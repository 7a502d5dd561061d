/*
 * Sends HTTP GET and multipart POST requests through HttpURLConnection and returns a
 * PelriTecResponse instead of throwing exceptions. The public get and post methods wrap their
 * arguments in GET or POST request objects and pass them to getOrPost, which sets timeouts and
 * headers, writes any POST body and maps failures to synthetic JSON error responses. Bundle
 * parameters become a query string through encodeUrl, or a multipart body through encodePostBody
 * or signPostBody. The multipart builders use the shared strBoundary, which getOrPost also names
 * in the Content-Type header. Async variants run the same synchronous call on a new thread.
 */
package com.pelritec.sdk.engine;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.model.PelriTecConfig;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecLog;
import com.pelritec.sdk.utils.PelriTecUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PelriTecHttpClient {

    /**
     * Seconds, multiplied by 1000 for both connect and read timeouts; being public, static and
     * mutable, a change applies to every later request from every instance.
     */
    public static int HTTP_TIME_OUT = 20;
    private static String TAG = "QWHttpClient";
    /**
     * Every POST declares this boundary in its Content-Type, including raw bodies given to
     * post(url, headers, body), so those bodies must be delimited with it too.
     */
    private static String strBoundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

    public PelriTecHttpClient() {
        // The system property turns off keep-alive for all HttpURLConnection use in the process,
        // not only for this client.
        if (Integer.parseInt(Build.VERSION.SDK)<8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * A non-2xx POST returns a response with null headers and a body from jsonFormat, and the
     * server's body is not read; each caught exception type maps to its own constant code and
     * message.
     */
    private PelriTecResponse getOrPost(Request request) {
    	HttpURLConnection conn = null;
        try {
            PelriTecResponse response = null;

            URL url = new URL(request.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(HTTP_TIME_OUT * 1000);
            conn.setReadTimeout(HTTP_TIME_OUT * 1000);
            if (request.headers != null) {
                for (String key : request.headers.keySet()) {
                    for (String val : request.headers.get(key)) {
                        conn.addRequestProperty(key, val);
                    }
                }
            }
            // Set after the caller's headers, so it replaces any User-Agent they passed; TAG is
            // appended to the platform agent string with no separator.
            conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + TAG);
            if (request instanceof POST) {
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + strBoundary);
                byte[] body = ((POST) request).body;
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Fixed-length mode requires exactly body.length bytes to be written; a null body
                // throws NullPointerException here, which the generic catch turns into
                // CODE_NET_UNKNOWN_ERR.
                conn.setFixedLengthStreamingMode(body.length);
                // 获取输出流
                conn.getOutputStream().write(body);
                int status = conn.getResponseCode();
                // Integer division checks the status class: 204 / 100 = 2 passes, 404 / 100 = 4
                // produces the synthetic error response.
                if (status / 100 != 2) {
                    response = new PelriTecResponse(status, null,
                            PelriTecResult.jsonFormat(status, conn.getResponseMessage(), null).getBytes());
                }
            }
            // Every GET, and a POST with a 2xx status, reaches this branch; for statuses of 400
            // and above, getInputStream throws IOException, which becomes CODE_NET_IO_ERR.
            if (response == null) {
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                byte[] bodyData = readStream(in);
                response = new PelriTecResponse(conn.getResponseCode(), conn.getHeaderFields(), bodyData);
            }
            return response;
        } catch (UnknownHostException e) {
            // UnknownHostException and SocketTimeoutException both extend IOException, so their
            // catches must come before the IOException one or they would never be reached.
            e.printStackTrace(System.err);
            return new PelriTecResponse(
                    PelriTecConstant.CODE_UNKNOWN_HOST,
                    null,
                    PelriTecResult.jsonFormat(
                            PelriTecConstant.CODE_UNKNOWN_HOST,
                            "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc",
                            null).getBytes());
        } catch (SocketTimeoutException e) {
            e.printStackTrace(System.err);
            return new PelriTecResponse(
                    PelriTecConstant.CODE_NET_TIMEOUT,
                    null,
                    PelriTecResult.jsonFormat(
                            PelriTecConstant.CODE_NET_TIMEOUT,
                            "\u8bf7\u6c42\u8d85\u65f6,\u8bf7\u91cd\u8bd5",
                            null).getBytes());
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return new PelriTecResponse(
                    PelriTecConstant.CODE_NET_IO_ERR,
                    null,
                    PelriTecResult.jsonFormat(
                            PelriTecConstant.CODE_NET_IO_ERR,
                            "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                            null).getBytes());
        } catch (Exception e) {
            e.printStackTrace(System.err);
            return new PelriTecResponse(
                    PelriTecConstant.CODE_NET_UNKNOWN_ERR,
                    null,
                    PelriTecResult.jsonFormat(
                            PelriTecConstant.CODE_NET_UNKNOWN_ERR,
                            "\u672a\u77e5\u9519\u8bef,\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                            null).getBytes());
        } finally {
        	// Runs only after the body has been copied into memory by readStream, so the returned
        	// response does not depend on the connection.
        	if (conn!=null)
        		conn.disconnect();
        }
    }

    public PelriTecResponse get(String url, Map<String, List<String>> headers, Bundle parameters) {
        GET get = new GET(url, headers, parameters);
        return getOrPost(get);
    }

    public PelriTecResponse get(String url, Bundle parameters) {
        return get(url, null, parameters);
    }

    /**
     * The result reaches the delegate on a new background thread, not the calling thread, and a
     * null delegate simply drops it.
     */
    public void getAsync(String url, Bundle parameters, final PelriTecDelegate.HttpRequestDelegate _delegate) {
        getAsync(url, null, parameters, _delegate);
    }

    public void getAsync(final String url, final Map<String, List<String>> headers,
            final Bundle parameters, final PelriTecDelegate.HttpRequestDelegate _delegate) {
        new Thread() {
            @Override
            public void run() {
                // Blocking call; exceptions are already turned into responses, so resp is never
                // null.
                PelriTecResponse resp = get(url, headers, parameters);
                if (_delegate != null) {
                    _delegate.response(resp);
                }
            }
        }.start();
    }

    /**
     * post 请求方法
     *
     * @param url
     * @param headers
     * @param body
     * @return
     */
    public PelriTecResponse post(String url, Map<String, List<String>> headers, byte[] body) {
        POST post = new POST(url, headers, body);
        return getOrPost(post);
    }

    public PelriTecResponse post(String url, Bundle parameters) {
        // Unlike postAsync with a Bundle, this body carries no sign field; a null Bundle sends an
        // empty body.
        String postbody = encodePostBody(parameters, strBoundary, "");
        POST post = new POST(url, null, postbody.getBytes());
        return getOrPost(post);
    }

    public void postAsync(String url, Bundle parameters, final PelriTecDelegate.HttpRequestDelegate _delegate) {
        postAsync(url, null, parameters, _delegate);
    }

    /**
     * 发送post请求,初试数据处理.统一 post 方法的入口.
     *
     * @param url
     * @param headers
     * @param parameters
     * @param _delegate
     */
    public void postAsync(String url, Map<String, List<String>> headers, Bundle parameters, final PelriTecDelegate.HttpRequestDelegate _delegate) {
        // The Bundle form of the async post always signs its parameters with signPostBody, and the
        // full body, including the sign, is written to the log.
        final String postbody = signPostBody(parameters, strBoundary, "");
        PelriTecLog.i("post-url:" + url);
        PelriTecLog.i("post-body:" + postbody);
        postAsync(url, headers, postbody.getBytes(), _delegate);
    }

    public void postAsync(final String url, final Map<String, List<String>> headers, final byte[] body,
            final PelriTecDelegate.HttpRequestDelegate _delegate) {
        new Thread() {
            @Override
            public void run() {
                PelriTecResponse resp = post(url, headers, body);
                PelriTecLog.i("resp:" + resp.bodyString());
                if (_delegate != null) {
                    _delegate.response(resp);
                }
            }
        }.start();
    }

    /**
     * 读取数据
     *
     * @param in
     * @return
     * @throws IOException
     */
    private static byte[] readStream(BufferedInputStream in) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, so the whole response is held in
        // memory.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        int count = 0;
        while ((count = in.read(buffer)) != -1) {
            baos.write(buffer, 0, count);
        }
        return baos.toByteArray();
    }

    /**
     * Only String values are included and any others are skipped; order follows the Bundle's
     * keySet, e.g. {a:"1", b:"x y"} gives "a=1&b=x+y" with the default-charset URLEncoder.
     */
    public static String encodeUrl(Bundle parameters) {
    	if (parameters==null)
    		return "";
    	
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : parameters.keySet()) {
            Object parameter = parameters.get(key);
            if (!(parameter instanceof String)) {
                continue;
            }
            if (first)
                first = false;
            else
                sb.append("&");

            sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
        }
        return sb.toString();
    }

    @SuppressLint("NewApi")
    public static String encodePostBody(Bundle parameters, String boundary, String dictName) {
    	if (parameters==null)
    		return "";
    	
        StringBuilder sb = new StringBuilder();
        // a nested Bundle's parts follow the boundary its parent has written
        if (PelriTecUtils.isNullOrEmpty(dictName)) {
            // Only the top-level call opens the body; each part then ends with the next boundary
            // line.
            sb.append("--" + boundary + "\r\n");
        }
        for (String key : parameters.keySet()) {
            String value = "";
            String fieldName = "";
            Object parameter = parameters.get(key);
            if (PelriTecUtils.isNullOrEmpty(dictName)) {
                fieldName = key;
            } else {
                // A nested field is prefixed with the key of its parent Bundle, e.g. dictName
                // "user" and key "name" give "user[name]".
                fieldName = dictName + "[" + key + "]";
            }
            if (parameter instanceof Bundle) {
                // The key alone becomes the nested prefix, so a child Bundle's parts are named
                // key[childKey] whatever the depth.
                sb.append(encodePostBody((Bundle) parameter, boundary, key));
                continue;
            } else if (parameter instanceof String) {
                value = (String) parameter;
            } else if (parameter instanceof Integer || parameter instanceof Float ||
                    parameter instanceof Double || parameter instanceof Boolean) {
                // Boxed primitives are turned into text by concatenation, any other non-null
                // object by toString, and a null value stays "".
                value = "" + parameter;
            } else if (parameter != null) {
                value = parameter.toString();
            }
            sb.append("Content-Disposition: form-data; name=\"" + fieldName + "\"\r\n\r\n" + value);
            // Every part is followed by a boundary line, so at top level the text always ends with
            // "--boundary\r\n".
            sb.append("\r\n--" + boundary + "\r\n");
        }
        // the last boundary closes the body
        if (PelriTecUtils.isNullOrEmpty(dictName)) {
            // Inserting before the final "\r\n" turns that last line into the closing
            // "--boundary--\r\n"; an empty Bundle yields just "--boundary--\r\n".
            sb.insert(sb.length() - 2, "--");
        }
        return sb.toString();
    }

    /**
     * Same part format as encodePostBody, but keys are sorted first and a sign part is appended.
     * The sign is the md5 of the UTF-8 URL-encoded "name=value" pairs joined by "&" and followed
     * by signKey; e.g. {b:"2", a:"x y"} signs "a=x+y&b=2" plus the key.
     */
    public static String signPostBody(Bundle parameters, String boundary, String dictName) {
    	if (parameters==null)
    		return "";
    	
        StringBuilder sb = new StringBuilder();
        StringBuilder signBody = new StringBuilder();
        Set<String> keys = parameters.keySet();
        List<String> listKeys = new ArrayList<String>();
        listKeys.addAll(keys);
        Collections.sort(listKeys, PelriTecUtils.alphabeticalOrder);
        sb.append("--" + boundary + "\r\n");
        for (String key : listKeys) {
            String value = "";
            String fieldName = "";
            Object parameter = parameters.get(key);
            if (PelriTecUtils.isNullOrEmpty(dictName)) {
                fieldName = key;
            } else {
                fieldName = dictName + "[" + key + "]";
            }
            if (parameter instanceof Bundle) {
                // There is no continue here, so after the nested parts the key also gets its own
                // empty part and adds "key=" to the signed string.
                sb.append(encodePostBody((Bundle) parameter, boundary, key));
            } else if (parameter instanceof String) {
                value = (String) parameter;
            } else if (parameter instanceof Integer || parameter instanceof Float ||
                    parameter instanceof Double || parameter instanceof Boolean) {
                value = "" + parameter;
            } else if (parameter != null) {
                value = parameter.toString();
            }
            sb.append("Content-Disposition: form-data; name=\"" + fieldName + "\"\r\n\r\n" + value);
            sb.append("\r\n--" + boundary + "\r\n");
            try {
                // Only the signed string is URL-encoded; the multipart part holds the raw value.
                signBody.append(fieldName + "=" + URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                signBody.append(fieldName + "=" + value);
            }
            signBody.append("&");
        }
        String signBefore = signBody.toString();
        // drop the trailing "&"
        if (signBefore.length() > 0) {
            signBefore = signBefore.substring(0, signBefore.length() - 1);
        }
        PelriTecLog.i("before sign:" + signBefore);
        // signKey is concatenated directly after the last pair, with no separator.
        String sign = PelriTecUtils.md5(signBefore + PelriTecConfig.signKey);
        PelriTecLog.i("after sign:" + sign);
        sb.append("Content-Disposition: form-data; name=\"sign\"\r\n\r\n" + sign);
        // The closing delimiter is written directly because the sign part is always last.
        sb.append("\r\n--" + boundary + "--\r\n");
        return sb.toString();
    }

    private class GET extends Request {
        public GET(String url, Map<String, List<String>> headers, Bundle params) {
            super(url, headers);
            this.url = params == null ? url : (url + "?" + encodeUrl(params));
        }
    }

    private class POST extends Request {
        public byte[] body;

        public POST(String url, Map<String, List<String>> headers, byte[] body) {
            super(url, headers);
            this.body = body;
        }
    }

    /**
     * Each header name maps to a list, and getOrPost adds every value with addRequestProperty, so
     * one name can carry several values.
     */
    private class Request {
        public String url;
        public Map<String, List<String>> headers;

        public Request(String url, Map<String, List<String>> headers) {
            this.url = url;
            this.headers = headers;
        }
    }
}
