/*
 * Sends one HTTP request over HttpURLConnection for a filled-in Response and stores the UTF-8 body
 * text in its data field. request maps the numeric method to GET, PUT or POST, and uploadFile
 * always uses POST; both share execute. execute applies the timeouts and writes the Apache
 * HttpEntity as the body. It turns connect failures into Apache connection exceptions and non-2xx
 * statuses into HttpResponseException. The static BaseConstants.wait_type_long flag lengthens the
 * read timeout of one request and is reset as it is read.
 */
package com.landatia.library.http;

import com.landatia.library.constants.BaseConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 发出 HTTP 请求(请求体为 HttpManager 组好的表单/JSON/文件实体), 把服务端返回的文本放入 Response.data
 */
public class Server {

    /**
     * 15 s to establish the connection; reading then has 30 s, or 90 s in long-wait mode.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int SOCKET_TIMEOUT = 30 * 1000;
    /** BaseConstants.wait_type_long 时(扫码支付等待用户确认)的读超时 **/
    private static final int SOCKET_TIMEOUT_LONG = 90 * 1000;

    public static Response request(Response r) throws IOException, HttpResponseException {
        String method;
        // 0 maps to GET and 2 to PUT; 4 and any other value become POST.
        switch (r.httpMethod) {
            case 0:
                method = "GET";
                break;
            case 2:
                method = "PUT";
                break;
            default:
                method = "POST";
                break;
        }
        return execute(method, r);
    }

    public static Response uploadFile(Response r) throws IOException, HttpResponseException {
        return execute("POST", r);
    }

    private static Response execute(String method, Response r) throws IOException, HttpResponseException {
        int readTimeout = SOCKET_TIMEOUT;
        // The flag is cleared as soon as it is read, so only the next request to reach this point
        // gets the 90 s read timeout.
        if (BaseConstants.wait_type_long) {
            // 只对紧接着的一次请求生效
            BaseConstants.wait_type_long = false;
            readTimeout = SOCKET_TIMEOUT_LONG;
        }
        URL url = new URL(r.requestUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
            // A GET never sends a body, even if an entity was set.
            HttpEntity entity = "GET".equals(method) ? null : r.entity;
            if (entity != null) {
                conn.setDoOutput(true);
                Header contentType = entity.getContentType();
                // The Content-Type header is copied from the entity when it has one.
                if (contentType != null) conn.setRequestProperty("Content-Type", contentType.getValue());
                long length = entity.getContentLength();
                // A known length streams the body with a Content-Length header; a negative
                // (unknown) length leaves the connection to buffer the body before sending.
                if (length >= 0) conn.setFixedLengthStreamingMode(length);
            }
            // Connect failures are rethrown as Apache ConnectTimeoutException or
            // HttpHostConnectException, both still IOExceptions, so callers can tell a timeout
            // from a refused connection.
            try {
                conn.connect();
            } catch (SocketTimeoutException e) {
                throw new ConnectTimeoutException("Connect to " + url.getHost() + " timed out");
            } catch (ConnectException e) {
                throw new HttpHostConnectException(e, new HttpHost(url.getHost(), url.getPort(), url.getProtocol()));
            }
            if (entity != null) {
                // The body is written after connect, and the stream is closed even when writeTo
                // fails.
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            // Any status outside 200..299, for example 404 or 500, ends the request with
            // HttpResponseException and a message showing the status.
            if (status < 200 || status >= 300) {
                throw new HttpResponseException("服务器错误(" + status + ")");
            }
            // The body is read only for successful statuses.
            r.data = read(conn.getInputStream());
            return r;
        } finally {
            // Disconnect runs on success and on every exception path, after the body has been
            // read.
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
