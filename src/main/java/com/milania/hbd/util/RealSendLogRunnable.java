/*
 * Makes a blocking OkHttp upload of one log file, then calls finish() and posts a success or
 * failure Toast to the main looper. The server address and token come from DbConfig; the user and
 * shop ids from MainApplication are added only when they are not null.
 */
package com.milania.hbd.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dianping.logan.SendLogRunnable;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.db.DbConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传 Logan 日志: Logan.s 在后台线程把当天的日志文件交给 sendLog, 以 multipart(字段 file,
 * 附 token、wid、shop_id)提交到店铺服务器(地址同 HttpBizBase.doPost), 结果以提示告知用户。
 */
public class RealSendLogRunnable extends SendLogRunnable {

    private static final String URL_UPLOAD_LOG = "/waiter/public/uploadLog";

    @Override
    public void sendLog(File logFile) {
        boolean ok = false;
        MainApplication app = MainApplication.getInstance();
        // A missing file skips the request and reports failure; a null application skips both the
        // request and the Toast.
        if (app != null && logFile != null && logFile.exists()) {
            DbConfig config = new DbConfig(app);
            // An empty stored shop address falls back to HttpConstants.BASE_URL.
            String base = TextUtils.isEmpty(config.getLocalShopUrl()) ? HttpConstants.BASE_URL : config.getLocalShopUrl();
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", config.getToken())
                    .addFormDataPart("file", logFile.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), logFile));
            // Leaving out null ids keeps null values out of the form body.
            if (MainApplication.getUserId_2() != null) {
                body.addFormDataPart("wid", MainApplication.getUserId_2());
            }
            if (MainApplication.getShopId() != null) {
                body.addFormDataPart("shop_id", MainApplication.getShopId());
            }
            Request request = new Request.Builder().url(base + URL_UPLOAD_LOG).post(body.build()).build();
            // A client is built for this call, with 15 s to connect and up to 60 s to read the
            // response.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).build();
            try (Response response = client.newCall(request).execute()) {
                // 与其它接口相同: 以返回的 code 为准, 200 为成功
                ok = response.isSuccessful() && new JSONObject(response.body().string()).optInt("code") == 200;
            } catch (IOException | IllegalArgumentException | JSONException e) {
                // After any caught network or JSON error, ok stays false and the failure text is
                // shown.
                e.printStackTrace();
            }
        }
        // finish() runs after every attempt, whether the upload succeeded, failed or was skipped.
        finish();
        if (app != null) {
            final MainApplication context = app;
            final String text = ok ? "日志上传成功" : "日志上传失败";
            // A Toast must be shown on the main looper, so it is posted instead of shown from this
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
