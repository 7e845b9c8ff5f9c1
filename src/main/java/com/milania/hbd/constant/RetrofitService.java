/*
 * Builds one shared OkHttpClient and a Retrofit IRequestApi, and wraps each list request so it
 * runs on an io thread and reports on the main thread. Each public call goes through api(), which
 * reads the current base URL and rebuilds the service if the URL changed since the last call.
 * Query maps are filled so that absent values are left out instead of sent as null. Every response
 * passes an interceptor that reads its JSON code without consuming the body.
 */
package com.milania.hbd.constant;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landatia.library.http.HttpManager;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.HttpConstants;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.DeskBean;
import com.milania.hbd.model.FoodBean;
import com.milania.hbd.model.MulitOrderBean;
import com.milania.hbd.model.SelectFoodBean;
import com.milania.hbd.model.WaiterOrderBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 列表接口(台桌、菜品、订单)的 Retrofit 入口。地址与 HttpBizBase.doPost 相同:
 * 设置了局域网地址时用 DbConfig 的本地地址, 否则用 HttpConstants.BASE_URL; 每次调用时读取,
 * 修改网络设置后立即生效。请求在 io 线程执行, 结果回到主线程。
 */
public class RetrofitService {

    /**
     * Sent as pageCount with every order list request built from orderParams.
     */
    private static final String PAGE_COUNT = "10";

    /**
     * Created once by init and kept from then on. sApi and sBaseUrl change together, and sBaseUrl
     * is the address sApi was built with.
     */
    private static OkHttpClient sClient;
    private static IRequestApi sApi;
    private static String sBaseUrl;

    /** 把任务投递到主线程 Looper 的调度器 */
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each task gets a new Handler, but all of them post to the main Looper's queue, so
            // tasks run in the order given.
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    /**
     * Can be called more than once, because the client is built only while sClient is null.
     * sClient is set before api() is called, so api() does not call back into init and the two
     * cannot loop.
     */
    public static synchronized void init() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response response = chain.proceed(chain.request());
                            // code 202 登录已失效: 与 HttpManager 相同, 回到登录页
                            try {
                                // peekBody copies the body without consuming it, so the Retrofit
                                // converters can still read the full response afterwards. A body
                                // that is not a JSON object throws JSONException, which is only
                                // logged; in every case the response is passed on unchanged.
                                if (new JSONObject(response.peekBody(Long.MAX_VALUE).string()).optInt("code") == 202) {
                                    new HttpManager(MainApplication.getInstance()).toLogin();
                                }
                            } catch (JSONException | ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            return response;
                        }
                    })
                    .build();
        }
        api();
    }

    /**
     * The first call creates the service, and so does the first call after the network settings
     * change the base URL. Any other call returns the cached service.
     */
    private static synchronized IRequestApi api() {
        if (sClient == null) {
            init();
        }
        String base = baseUrl();
        if (sApi == null || !base.equals(sBaseUrl)) {
            sApi = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(sClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IRequestApi.class);
            sBaseUrl = base;
        }
        return sApi;
    }

    private static DbConfig config() {
        // Null when no application instance is set. baseUrl then falls back to BASE_URL, and
        // orderParams omits the token.
        return MainApplication.getInstance() == null ? null : new DbConfig(MainApplication.getInstance());
    }

    private static String baseUrl() {
        DbConfig config = config();
        String url = config == null ? "" : config.getLocalShopUrl();
        if (TextUtils.isEmpty(url)) {
            url = HttpConstants.BASE_URL;
        }
        // Retrofit's baseUrl needs a trailing slash and throws IllegalArgumentException without
        // one, so the slash is added when missing.
        return url.endsWith("/") ? url : url + "/";
    }

    private static <T> Observable<T> schedule(Observable<T> observable) {
        // subscribeOn moves the request onto the io pool. observeOn delivers onNext, onError and
        // onComplete on the main thread, so subscribers can update views.
        return observable.subscribeOn(Schedulers.io()).observeOn(MAIN);
    }

    /** 空值不放入(Retrofit 的 QueryMap 不接受 null) */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** 订单列表共用的参数: 服务员、店铺、token、每页条数 */
    private static Map<String, String> orderParams() {
        // A new map for each call, so callers can add their own keys.
        Map<String, String> map = new HashMap<>();
        DbConfig config = config();
        put(map, "wid", MainApplication.getUserId_2());
        put(map, "shop_id", MainApplication.getShopId());
        put(map, "token", config == null ? null : config.getToken());
        map.put("pageCount", PAGE_COUNT);
        return map;
    }

    /**
     * 台桌列表
     *
     * @param useState 使用状态, 空则不筛选
     * @param desk     搜索关键字, 空则不筛选
     */
    public static Observable<DeskBean> getAllDesks(String shopId, String token, String useState, String desk,
                                                   long lastUpdateTime, int checkUpdate) {
        // shopId and token are dropped only when null. useState and desk are also dropped when
        // empty, since TextUtils.isEmpty covers both null and "".
        Map<String, String> map = new HashMap<>();
        put(map, "shop_id", shopId);
        put(map, "token", token);
        if (!TextUtils.isEmpty(useState)) {
            map.put("use_state", useState);
        }
        if (!TextUtils.isEmpty(desk)) {
            map.put("desk", desk);
        }
        return schedule(api().getAllDesks(map, lastUpdateTime, checkUpdate));
    }

    /** 菜品管理的全部菜品 */
    public static Observable<FoodBean> getAllFoods(String wid, String token, long lastUpdateTime, int checkUpdate) {
        // No map here: the four values go to the interface method as separate arguments.
        return schedule(api().getAllFoods(wid, token, lastUpdateTime, checkUpdate));
    }

    /** 点菜页的菜单, key 与 tag_name 为空时不筛选 */
    public static Observable<SelectFoodBean> getShopFoods(String shopId, String token, String key, String tagName,
                                                         long lastUpdateTime, int checkUpdate) {
        // Same rules as getAllDesks: key and tagName are left out when null or empty.
        Map<String, String> map = new HashMap<>();
        put(map, "shop_id", shopId);
        put(map, "token", token);
        if (!TextUtils.isEmpty(key)) {
            map.put("key", key);
        }
        if (!TextUtils.isEmpty(tagName)) {
            map.put("tag_name", tagName);
        }
        return schedule(api().getShopFoods(map, lastUpdateTime, checkUpdate));
    }

    /**
     * 订单列表
     *
     * @param orderId 上一页最后一个订单 id, "0" 为第一页
     * @param desk    0非堂食列表，1堂食列表
     */
    public static Observable<MulitOrderBean> getMultipleOrders(int type, String orderId, String unconfirmed, int page,
                                                               long lastUpdateTime, int searchType, String desk) {
        Map<String, String> map = orderParams();
        map.put("type", String.valueOf(type));
        // String.valueOf keeps the key present even for a null orderId, which is sent as the text
        // null.
        map.put("lastOrderId", String.valueOf(orderId));
        // unconfirmed and desk are dropped only when null; an empty string is still sent.
        put(map, "unconfirmed", unconfirmed);
        put(map, "desk", desk);
        return schedule(api().getMultipleOrders(map, page, lastUpdateTime, searchType));
    }

    /** 埋单列表, orderId 与 sort 为空时不传 */
    public static Observable<MulitOrderBean> getPayOrders(String orderId, String sort, int page,
                                                          long lastUpdateTime, int searchType) {
        Map<String, String> map = orderParams();
        // Both are left out when null or empty, so callers can pass either to omit them.
        if (!TextUtils.isEmpty(orderId)) {
            map.put("order_id", orderId);
        }
        if (!TextUtils.isEmpty(sort)) {
            map.put("sort", sort);
        }
        return schedule(api().getPayOrders(map, page, lastUpdateTime, searchType));
    }

    /** 店员订单, start/end 为日期搜索的起止日期(yyyy-MM-dd), 空则不限 */
    public static Observable<WaiterOrderBean> getWaiterOrders(String orderStatus, String start, String end, int page,
                                                              long lastUpdateTime, int searchType) {
        Map<String, String> map = orderParams();
        // orderStatus is dropped when null but sent when empty, while start and end are dropped in
        // both cases.
        put(map, "order_status", orderStatus);
        if (!TextUtils.isEmpty(start)) {
            map.put("start", start);
        }
        if (!TextUtils.isEmpty(end)) {
            map.put("end", end);
        }
        return schedule(api().getWaiterOrders(map, page, lastUpdateTime, searchType));
    }

    /** 店员订单, 带 desk 字段(为 null 时不传) */
    public static Observable<WaiterOrderBean> getWaiterOrders(String orderStatus, int page, long lastUpdateTime,
                                                              int searchType, String desk) {
        Map<String, String> map = orderParams();
        put(map, "order_status", orderStatus);
        // desk goes to the interface method as its own argument, not through the query map. This
        // overload sends no start or end filter.
        return schedule(api().getWaiterOrders(map, page, lastUpdateTime, searchType, desk));
    }
}
