package com.landatia.library.http;

import static org.junit.Assert.assertEquals;

import com.milania.hbd.AppTestBase;
import com.milania.hbd.model.UserResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** How HttpManager reads a reply: which envelope counts as success, and what a failure carries. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest extends AppTestBase {

    private Object[] result;

    /** Posts to a one-off server that answers `body`; returns {data} on success or {error, code}. */
    private Object[] post(String body, Class<?> cls) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        try {
            result = null;
            HttpManager manager = new HttpManager(RuntimeEnvironment.getApplication());
            manager.setListener(new OnHttpListener() {
                @Override
                public void onResponse(Object data, int requestCode) {
                    result = new Object[]{data};
                }

                @Override
                public void onFailure(String error, int code, int requestCode) {
                    result = new Object[]{error, code};
                }
            });
            manager.doPost("http://127.0.0.1:" + http.getAddress().getPort() + "/x", cls, new java.util.ArrayList<>());
            waitUntil(() -> result != null);
            return result;
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void envelopeDecidesSuccessOrFailure() throws Exception {
        // success: the payload under data, or under row when both are there, or the whole body
        assertEquals("n1", ((UserResponse) post("{\"code\":200,\"data\":{\"name\":\"n1\"}}", UserResponse.class)[0]).getName());
        assertEquals("n2", ((UserResponse) post("{\"code\":200,\"data\":{\"name\":\"x\"},\"row\":{\"name\":\"n2\"}}", UserResponse.class)[0]).getName());
        assertEquals("n3", ((UserResponse) post("{\"name\":\"n3\"}", UserResponse.class)[0]).getName());
        assertEquals("{\"code\":500}", post("{\"code\":500}", (Class<?>) null)[0]);
        assertEquals("n4", ((UserResponse) post("{\"Code\":0,\"name\":\"n4\"}", UserResponse.class)[0]).getName());
        // failure: the server's message and code, the raw body for an unknown code, a parse error
        Object[] r = post("{\"code\":500,\"message\":\"密码错误\"}", UserResponse.class);
        assertEquals("密码错误", r[0]);
        assertEquals(500, r[1]);
        r = post("{\"code\":404,\"message\":\"m\"}", UserResponse.class);
        assertEquals("{\"code\":404,\"message\":\"m\"}", r[0]);
        assertEquals(504, r[1]);
        r = post("{\"Code\":7,\"Msg\":\"失败\"}", UserResponse.class);
        assertEquals("失败", r[0]);
        assertEquals(7, r[1]);
        r = post("<html>", UserResponse.class);
        assertEquals("无法解析数据", r[0]);
        assertEquals(502, r[1]);
    }
}
