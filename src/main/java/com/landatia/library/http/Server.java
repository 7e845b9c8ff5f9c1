package com.landatia.library.http;

import com.landatia.library.constants.BaseConstants;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 发出 HTTP 请求, 把服务端返回的文本放入 Response.data
 */
public class Server {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int SOCKET_TIMEOUT = 30 * 1000;
    /** BaseConstants.wait_type_long 时(扫码支付等待用户确认)的读超时 **/
    private static final int SOCKET_TIMEOUT_LONG = 90 * 1000;

    public static Response request(Response r) throws IOException, HttpResponseException {
        HttpRequestBase request;
        switch (r.httpMethod) {
            case 0:
                request = new HttpGet(r.requestUrl);
                break;
            case 2:
                request = new HttpPut(r.requestUrl);
                break;
            default:
                request = new HttpPost(r.requestUrl);
                break;
        }
        if (r.entity != null && request instanceof HttpEntityEnclosingRequestBase) {
            ((HttpEntityEnclosingRequestBase) request).setEntity(r.entity);
        }
        return execute(request, r);
    }

    public static Response uploadFile(Response r) throws IOException, HttpResponseException {
        HttpPost post = new HttpPost(r.requestUrl);
        post.setEntity(r.entity);
        return execute(post, r);
    }

    private static Response execute(HttpRequestBase request, Response r) throws IOException, HttpResponseException {
        int socketTimeout = SOCKET_TIMEOUT;
        if (BaseConstants.wait_type_long) {
            // 只对紧接着的一次请求生效
            BaseConstants.wait_type_long = false;
            socketTimeout = SOCKET_TIMEOUT_LONG;
        }
        request.setConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(socketTimeout).build());
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
            if (status < 200 || status >= 300) {
                throw new HttpResponseException("服务器错误(" + status + ")");
            }
            r.data = body;
            return r;
        } finally {
            client.close();
        }
    }
}
