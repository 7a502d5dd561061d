/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and turns every outcome,
 * including network failures, into an SGResponse whose error bodies come from SGResult.jsonFormat.
 * The public get and post methods wrap their arguments in a GET or POST Request, which getOrPost
 * executes. The async variants run the same call on a new Thread and hand the result to an
 * SGHttpRequestDelegate. Bundle parameters become a query string through encodeUrl or a multipart
 * form body through encodePostBody; the body uses the boundary m_strBoundary, which the
 * Content-Type header also names.
 */
package com.pelritec.sdk.net;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.model.SGConst;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.utils.SGLog;
import com.pelritec.sdk.utils.SGUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SGHttpClient {
    private class Request {
        public String url;
        public Map<String, List<String>> headers;

        public Request(String url, Map<String, List<String>> headers) {
            this.url = url;
            this.headers = headers;
        }
    }

 
    private class GET extends Request {
        public GET(String url, Map<String, List<String>> headers, Bundle params) {
            super(url, headers);
            // The final URL is built at construction; a non-null but empty Bundle still appends
            // "?" with nothing after it.
            this.url = (params == null ? url : url + "?" + encodeUrl(params));
        }
    }

    private class POST extends Request {
        public byte[] body;

        public POST(String url, Map<String, List<String>> headers, byte[] body) {
            super(url, headers);
            this.body = body;
        }
    }

    private static String m_strBoundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
    /**
     * Seconds, applied to both connect and read timeouts as HTTP_TIME_OUT * 1000 ms, so 20 gives
     * 20000 ms; as a mutable static, a change affects every later request from any instance.
     */
    public static int HTTP_TIME_OUT = 20; // 默认20秒超时
    
    
    public SGHttpClient() {
    	//-- API level 8 以下关闭 http Keep-Alive
        if (Integer.parseInt(Build.VERSION.SDK) < 8)
            System.setProperty("http.keepAlive", "false");
    }
  
    /**
     * Always returns a response: each catch builds one with an SGConst error code as its status,
     * so no exception leaves this method.
     */
    private SGResponse getOrPost(Request request) {
        HttpURLConnection conn = null;
        SGResponse response = null;
		try {
            URL url = new URL(request.url);
            SGLog.i("QWHttpClient", "url:" + url);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(HTTP_TIME_OUT * 1000);
            conn.setReadTimeout(HTTP_TIME_OUT * 1000);
            if (request.headers != null) {
                for (String key : request.headers.keySet()) {
                    for (String value : request.headers.get(key)) {
                        conn.addRequestProperty(key, value);
                    }
                }
            }
            // The agent string from http.agent gets "QWHttpClient" appended with no separator.
            conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + "QWHttpClient");
            
            
            //-- 处理post
            if (request instanceof POST) {
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + m_strBoundary);

                byte[] body = ((POST)request).body;
                // Enabling output makes HttpURLConnection send a POST; fixed-length streaming
                // needs the exact byte count up front, so a null body throws and ends in
                // CODE_NET_UNKNOWN_ERR.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setFixedLengthStreamingMode(body.length);
                conn.getOutputStream().write(body);
                
                //-- 如果post出错，直接生成错误响应
                int status = conn.getResponseCode();
                // Integer division takes the status class, e.g. 404 / 100 = 4, so any non-2xx POST
                // reply gets a JSON error body built from the code and reason phrase instead of
                // being read.
                if (status / 100 != 2) {
                	response = new SGResponse(status, null, 
                			SGResult.jsonFormat(status, conn.getResponseMessage(), null).getBytes()
                			);
                }
            } 
            
            //-- http 访问
            if (response == null) {
	            // Reached for every GET and for POSTs with a 2xx status; for a GET with an error
	            // status, getInputStream throws an IOException, so it ends in the CODE_NET_IO_ERR
	            // branch.
	            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
	            byte[] body = readStream(in);
	            response = new SGResponse(conn.getResponseCode(), conn.getHeaderFields(), body);
            }
		
		} catch (UnknownHostException e) { //-- 主机无法解析
			e.printStackTrace(System.err);
			response = new SGResponse(
					SGConst.CODE_UNKNOWN_HOST,
					new Hashtable<String, List<String>>(),
					SGResult.jsonFormat(SGConst.CODE_UNKNOWN_HOST, null, null).getBytes()
					);
		} catch (SocketTimeoutException ste) { //-- 连接超时
			ste.printStackTrace(System.err);
			response = new SGResponse(
					SGConst.CODE_NET_TIMEOUT,
					null,
					SGResult.jsonFormat(SGConst.CODE_NET_TIMEOUT).getBytes()
					);
		} catch (IOException e) {
			e.printStackTrace(System.err);
			response = new SGResponse(
					SGConst.CODE_NET_IO_ERR,
					null,
					SGResult.jsonFormat(SGConst.CODE_NET_IO_ERR).getBytes()
					);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			response = new SGResponse(
					SGConst.CODE_NET_UNKNOWN_ERR,
					null,
					SGResult.jsonFormat(SGConst.CODE_NET_UNKNOWN_ERR).getBytes()
					);
		} finally {
			// Runs on success and failure alike, after the body has already been copied into
			// memory.
			if (conn != null) {
				conn.disconnect();
			}
		}

        return response;
    }
    
    public SGResponse get(String url, Map<String, List<String>> headers, Bundle parameters) {
        GET get = new GET(url, headers, parameters);
        return getOrPost(get);
    }
    
    public SGResponse get(String url, Bundle parameters) {
        return get(url, null, parameters);
    }
    
    public void getAsync(final String url, final Bundle parameters, final SGHttpRequestDelegate _delegate) {
    	getAsync(url, null, parameters, _delegate);
    }
    public void getAsync(final String url, final Map<String, List<String>> headers, final Bundle parameters, final SGHttpRequestDelegate _delegate) {
    	// Each call starts its own thread; the delegate is called on that background thread, not
    	// on the caller's, and a null delegate just drops the response.
    	new Thread(){
    		public void run() {
    			SGResponse resp = get(url, headers, parameters);
    			if (_delegate != null)
    				_delegate.response(resp);
    		}
    	}.start();
    }
    
    public SGResponse post(String url, Map<String, List<String>> headers, byte[] body) {
        POST post = new POST(url, headers, body);
        return getOrPost(post);
    }
    
    public SGResponse post(String url, Bundle parameters) {
        String postbody = encodePostBody(parameters, m_strBoundary, "");
        POST post = new POST(url, null, postbody.getBytes());
        return getOrPost(post);
    }
    
    public void postAsync(final String url, final Bundle parameters, final SGHttpRequestDelegate _delegate) {
    	postAsync(url, null, parameters, _delegate);
    }
    public void postAsync(final String url, final Map<String, List<String>> headers, final Bundle parameters, final SGHttpRequestDelegate _delegate) {
        String postbody = encodePostBody(parameters, m_strBoundary, "");
        
        SGLog.i("QWHttpClient", "post-url:" + url);
        SGLog.i("QWHttpClient", "post-body:" + postbody);
        
    	postAsync(url, headers, postbody.getBytes(), _delegate);
    	
    }
    public void postAsync(final String url, final Map<String, List<String>> headers, final byte[] body, final SGHttpRequestDelegate _delegate) {
    	new Thread(){
    		public void run() {
    			SGResponse resp = post(url, headers, body);
    			// resp cannot be null here because getOrPost builds a response on every path.
    			SGLog.i("QWHttpClient", "resp:" + resp.bodyString());
    			if (_delegate != null)
    				_delegate.response(resp);
    		}
    	}.start();
    }
    
    //-- static function
    private static byte[] readStream(BufferedInputStream in) throws IOException {
        // Copies the stream in 1024-byte chunks until read returns -1; an empty body gives an
        // empty array.
        byte[] buf = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        while (true) {
            int count = in.read(buf);
            if (count == -1) {
            	break;
            }
            out.write(buf, 0, count);
        }
        return out.toByteArray();
    }
    
    //-- app get参数编码
    public static String encodeUrl(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Only String values are written and other types are skipped; the first flag keeps "&"
        // from leading, e.g. a="1", b="x y" gives a=1&b=x+y, in the Bundle's key order.
        for (String key : parameters.keySet()) {
            Object parameter = parameters.get(key);
            if (parameter instanceof String) {
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
            }
        }
        return sb.toString();
    }

    //-- app post参数编码
    @SuppressLint("NewApi")
	public static String encodePostBody(Bundle parameters, String boundary, String dictName) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        // a nested Bundle's parts follow the boundary its parent has written
        if ( SGUtils.isNullOrEmpty(dictName) )
            sb.append("--" + boundary+"\r\n");
        // Each field becomes a Content-Disposition part followed by CRLF and the next boundary, so
        // before the final insert the text always ends in "--" + boundary + "\r\n".
        for (String key : parameters.keySet()) {
            Object parameter = parameters.get(key);
            String fieldName = "";
            String value = "";
            
            if ( SGUtils.isNullOrEmpty(dictName) )
            	fieldName = key;
            else
            	fieldName = dictName + "[" + key + "]";
                        
            
            // A nested Bundle is encoded recursively with its key as dictName, as key[name] parts.
            if (parameter instanceof Bundle) {
                sb.append(encodePostBody((Bundle)parameter, boundary, key));
                continue;
            } else {
                //-- 处理各种数据类型
                if (parameter instanceof String) {
                    value = (String)parameter;
                }
                else if (parameter instanceof Integer || parameter instanceof Float || parameter instanceof Double || parameter instanceof Boolean ) {
                    value = "" + parameter;
                }
                else if (parameter != null) {
                    // A null value leaves value as "", giving a part with an empty body.
                    value = parameter.toString();
                }
            }

            sb.append("Content-Disposition: form-data; name=\"" + fieldName+"\"\r\n\r\n" + value);
            sb.append("\r\n" + "--" + boundary + "\r\n");
        }
        // the last boundary closes the body
        if ( SGUtils.isNullOrEmpty(dictName) )
            sb.insert(sb.length() - 2, "--");
        
        return sb.toString();
    }
    
}
