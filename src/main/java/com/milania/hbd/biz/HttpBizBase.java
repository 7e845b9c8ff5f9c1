/*
 * Shared request plumbing: subclasses build name-value pairs and call doPost, doPostAbsolutePath,
 * doPut or doGet. These attach the login token and hand the URL to one HttpManager per instance,
 * created on first use. doPost aims at the locally stored shop URL when one is saved and at
 * BASE_URL otherwise, while doPostAbsolutePath sends to the given address as is. Replies go to the
 * OnHttpListener set through setHttpListener.
 */
package com.milania.hbd.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.milania.hbd.db.DbConfig;
import com.landatia.library.http.HttpManager;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.LogUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class HttpBizBase {

    public Context mContext;
    DbConfig config;
    private HttpManager mHttpManager;
    public static final String TAG = "BizBase";
    private String shop_url;

    /**
     * Static, so every instance shares one cached token. getToken fills it from storage when it is
     * empty, and resetToken replaces it.
     */
    private static String mToken ;

    public HttpBizBase(Context context) {
        mContext = context.getApplicationContext();
        config = new DbConfig(context);
    }

    public void setShopUrl(String shop_url) {
        this.shop_url = shop_url;
    }

    private String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = new DbConfig(mContext).getToken();
        }
        return mToken;
    }

    /**
     * This method and setToken write storage only; the static cache read by getToken keeps its old
     * value until resetToken is called.
     */
    protected void clearToken(){
         new DbConfig(mContext).setToken("");
    }
    protected void setToken(String token){
        new DbConfig(mContext).setToken(token);
    }

    public void resetToken(String token) {
        mToken = token;
    }

    protected void doGet(String path, Class<?> cls, Object... values) {
        String url = HttpConstants.BASE_URL + path + "?token={token}";
        // The URL keeps a {token} placeholder, and the cached token is passed beside it to
        // HttpManager.doGet.
        getHttpManager().doGet(url, cls, getToken());
    }

    protected void doPost(String path, Class<?> cls, List<NameValuePair> values) {
        String url;
        // An empty saved local shop URL falls back to BASE_URL. For example, with nothing saved,
        // URL_LOGIN gives BASE_URL followed by /waiter/index/login; with a saved shop URL, it
        // gives that URL followed by the same path.
        if (TextUtils.isEmpty(config.getLocalShopUrl())) {
            url = HttpConstants.BASE_URL + path;
        } else {
            url = config.getLocalShopUrl() + path;
        }

        if (values == null) {
            values = new ArrayList<>();
        }

        // Reads the token from storage, not from the static cache, and adds it to the caller's
        // list, so a list passed twice carries two token pairs.
        values.add(new BasicNameValuePair("token", config.getToken()));

        // 日志中不输出最后添加的 token
        LogUtil.info(values.getClass(), url + "?" + values.subList(0, values.size() - 1).toString());
        // With two caller pairs the list grows to three and subList(0, 2) logs just those two;
        // with a null list the size is 1 and [] is logged.
        Logger.e(url + "?" + values.subList(0, values.size() - 1).toString());
        getHttpManager().doPost(url, cls, values);
    }

    protected void doPostAbsolutePath(String path, Class<?> cls, List<NameValuePair> values) {
        if (values == null) {
            values = new ArrayList<>();
        }

        values.add(new BasicNameValuePair("token", config.getToken()));

        // 日志中不输出最后添加的 token
        LogUtil.info(values.getClass(), path + "?" + values.subList(0, values.size() - 1).toString());
        getHttpManager().doPost(path, cls, values);
    }

    protected void doPut(String path, Class<?> cls, List<NameValuePair> values) {
        String url = HttpConstants.BASE_URL + path;
        if (values == null) {
            values = new ArrayList<>();
        }
        String token = getToken();
        Log.i("landatia", "do post token:" + !TextUtils.isEmpty(token));
        values.add(new BasicNameValuePair("token", token));
        getHttpManager().doPut(url, cls, values);
    }

    protected void upload(String path, String filePath, String fileName) {
        String url = HttpConstants.BASE_URL + path + "?token={token}";
    }

    protected HttpManager getHttpManager() {
        if (mHttpManager == null) {
            mHttpManager = new HttpManager(mContext);
        }
        return mHttpManager;
    }

    public void setHttpListener(OnHttpListener onHttpListener) {
        getHttpManager().setListener(onHttpListener);
    }

    public void addRequestCode(int code) {
        // Uses the field directly, so the manager must already exist, created earlier by
        // getHttpManager through setHttpListener or a request.
        mHttpManager.addRequestCode(code);
    }

    public void unReceiverBroadcast() {
        mHttpManager.unReceiverBroadcast();
    }
}
