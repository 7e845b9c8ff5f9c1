/*
 * Declares the server's HTTP API for Retrofit, with each method returning an RxJava Observable
 * that performs the request when subscribed and emits the response body. Every method is a POST.
 * The form-encoded ones put the caller-built parameter map into the URL query string and send the
 * per-call values as form fields in the body. The overloads of the order list and waiter-order
 * list share a path and add one more field.
 */
package com.milania.hbd.constant;

import com.milania.hbd.model.DeskBean;
import com.milania.hbd.model.FoodBean;
import com.milania.hbd.model.MulitOrderBean;
import com.milania.hbd.model.SelectFoodBean;
import com.milania.hbd.model.WaiterOrderBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IRequestApi {

    /**
     * 当前后台返回正确的CODE
     */
    public static final int WEB_RESP_CODE_SUCCESS = 200;


    @Headers("Cache-Control: public, max-age=3600")
    @POST
    Observable<String> getBlueToothPrinterList(@Url() String url);


    /**
     * Each method here sends the request header Cache-Control: public, max-age=3600, which lets a
     * cached response up to one hour old be accepted.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=3600")
    @POST("/waiter/Table/getshoptablelist")
    Observable<DeskBean> getAllDesks(@QueryMap Map<String, String> areas,
                                     @Field("last_update_time") long lastUpdateTimesStamp, // 更新时间
                                     @Field("check_update") int check_update);             // 是否为增量更新

    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=3600")
    @POST("/waiter/order/list")
    Observable<MulitOrderBean> getMultipleOrders(@QueryMap Map<String, String> areas,
                                                 @Field("page") int page,
                                                 @Field("last_update_time") long lastUpdateTimesStamp, // 更新时间
                                                 @Field("search_type") int search_type);


    /**
     * Same fields and types as getMultipleOrders, only the path differs, so the two calls cannot
     * be told apart by their arguments.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=3600")
    @POST("/waiter/order/getCheckOrderList")
    Observable<MulitOrderBean> getPayOrders(@QueryMap Map<String, String> areas,
                                            @Field("page") int page,
                                            @Field("last_update_time") long lastUpdateTimesStamp, // 更新时间
                                            @Field("search_type") int search_type);

    /**
     * Overload of getMultipleOrders with an extra is_takeout field; Java picks the version by
     * argument count at compile time, and both post to the same path.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=3600")
    @POST("/waiter/order/list")
    Observable<MulitOrderBean> getMultipleOrders(@QueryMap Map<String, String> areas,
                                                 @Field("page") int page,
                                                 @Field("last_update_time") long lastUpdateTimesStamp, // 更新时间
                                                 @Field("search_type") int search_type,
                                                 @Field("is_takeout") String is_takeout);


    /**
     * Unlike its neighbours, this call passes the store id and token as explicit form fields
     * rather than through a query map.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=3600")
    @POST("/waiter/food/getFoodList")
    Observable<FoodBean> getAllFoods(@Field("wid") String storeId,
                                     @Field("token") String token,
                                     @Field("last_update_time") long lastUpdateTimesStamp, // 更新时间
                                     @Field("check_update") int check_update);             // 是否为增量更新

    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=3600")
    @POST("/waiter/shop/getShopFoodList")
    Observable<SelectFoodBean> getShopFoods(@QueryMap Map<String, String> areas,
                              @Field("last_update_time") long lastUpdateTimesStamp, // 更新时间
                              @Field("check_update") int check_update);             // 是否为增量更新

    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=3600")
    @POST("/waiter/order/waiterOrderList")
    Observable<WaiterOrderBean> getWaiterOrders(@QueryMap Map<String, String> areas,
                                                @Field("page") int page,
                                                @Field("last_update_time") long lastUpdateTimesStamp, // 更新时间
                                                @Field("search_type") int search_type);


    /**
     * Overload adding a desk field; calls without it use the four-argument version above and send
     * no desk value.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=3600")
    @POST("/waiter/order/waiterOrderList")
    Observable<WaiterOrderBean> getWaiterOrders(@QueryMap Map<String, String> areas,
                                                @Field("page") int page,
                                                @Field("last_update_time") long lastUpdateTimesStamp, // 更新时间
                                                @Field("search_type") int search_type,
                                                @Field("desk") String desk);
}
