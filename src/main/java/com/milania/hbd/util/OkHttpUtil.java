/*
 * Sends a GET request to the given URL on a new OkHttpClient and delivers the result to the
 * caller's Callback asynchronously, not on the calling thread.
 */
package com.milania.hbd.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtil {

    public static void sendRequestWithOkHttp(String adress, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(adress).build();
        client.newCall(request).enqueue(callback);
    }
}
