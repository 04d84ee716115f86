/*
 * Retrofit declaration of the photo server's endpoints, one method per path. @Field values go in a
 * form-encoded body, @Query values in the URL, and @Part values in a multipart body. Most methods
 * return an rx Observable, so callers choose threads with subscribeOn and observeOn;
 * getSpecListOldSync returns a Call instead. Most replies come wrapped in NewHttpResult, and the
 * callers shown treat its ret 0 as success. orderDetail and KtImg use other envelopes (HttpResult,
 * SegbodyHttpResult), and their callers must read those shapes instead.
 */
package com.melladex.zjz.retrofit;

import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.order.OrderListBean;
import com.melladex.zjz.bean.pay.UpPhotoResult;
import com.melladex.zjz.bean.pay.WechatPayParameter;
import com.melladex.zjz.bean.pay.priceListResult;
import com.melladex.zjz.bean.preview.PreviewMakePhotoBean;
import com.melladex.zjz.bean.preview.PreviewPhotoListBean;
import com.melladex.zjz.bean.update.VersionBean;
import com.melladex.zjz.bean.user.UserBean;
import com.melladex.zjz.retrofit.callback.HttpResult;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.SegbodyHttpResult;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The photo server's API. Paths are relative to Constants.PHOTO_URL.
 */
public interface PhotoApi {

    // ---- account ----
    @FormUrlEncoded
    @POST("user/login")
    Observable<NewHttpResult<UserBean>> login(@Field("uuid") String uuid, @Field("paramId") String paramId,
                                              @Field("packName") String packName);

    /** data = smsId */
    @FormUrlEncoded
    @POST("user/smsCode")
    Observable<NewHttpResult<String>> getVerifyCode(@Field("phone") String phone);

    /**
     * smsId is the id returned by getVerifyCode, and uuid is the same device id that login sends,
     * so the server can tie the phone to this device.
     */
    @FormUrlEncoded
    @POST("user/phoneLogin")
    Observable<NewHttpResult<UserBean>> phoneLogin(@Field("phone") String phone, @Field("code") String code,
                                                   @Field("smsId") String smsId, @Field("uuid") String uuid);

    /**
     * Sends the code passed to wxlogin together with the device uuid.
     */
    @FormUrlEncoded
    @POST("user/wxLogin")
    Observable<NewHttpResult<UserBean>> wxLogin(@Field("wxCode") String wxCode, @Field("uuid") String uuid);

    /**
     * packName selects which app's newest version is returned; AppDownLoad compares its
     * versionCode with this build's.
     */
    @GET("app/version")
    Observable<NewHttpResult<VersionBean>> checkVersion(@Query("packName") String packName);

    /**
     * Every field, userId included, is sent as a string.
     */
    @FormUrlEncoded
    @POST("feedback")
    Observable<NewHttpResult<String>> feedback(@Field("userId") String userId, @Field("contactWay") String contactWay,
                                               @Field("userQuestionBody") String userQuestionBody,
                                               @Field("paramId") String paramId, @Field("versionName") String versionName);

    // ---- specs ----
    @GET("spec/list")
    Observable<NewHttpResult<PreviewPhotoListBean>> getSpecListOld(@Query("page") int page, @Query("pageSize") int pageSize,
                                                                   @Query("title") String title);

    /**
     * Same path and parameters as getSpecListOld, but as a Retrofit Call that can be run with
     * execute() on a worker thread instead of being subscribed.
     */
    @GET("spec/list")
    Call<NewHttpResult<PreviewPhotoListBean>> getSpecListOldSync(@Query("page") int page, @Query("pageSize") int pageSize,
                                                                @Query("title") String title);

    /**
     * Searches specs by title text only, with no paging parameters.
     */
    @GET("spec/search")
    Observable<NewHttpResult<PreviewPhotoListBean>> getSpecsearchList(@Query("title") String title);

    /**
     * Looks up specs by specId, and the reply has the same list shape as a search.
     */
    @GET("spec/byId")
    Observable<NewHttpResult<PreviewPhotoListBean>> getSpecIdList(@Query("specId") String specId);

    // ---- photo making ----
    @Multipart
    @POST("photo/upload")
    Observable<NewHttpResult<String>> upload(@Part MultipartBody.Part photo);

    /**
     * The reply uses SegbodyHttpResult, not NewHttpResult, so callers read a different envelope.
     */
    @FormUrlEncoded
    @POST("photo/ktimg")
    Observable<SegbodyHttpResult> KtImg(@Field("path") String path, @Field("jobid") int jobid);

    /**
     * width and height go to the server as strings, so the caller does the formatting.
     */
    @FormUrlEncoded
    @POST("photo/makeimg")
    Observable<NewHttpResult<PreviewMakePhotoBean>> MakeImg(@Field("username") String username, @Field("jobid") int jobid,
                                                            @Field("sex") String sex, @Field("width") String width,
                                                            @Field("height") String height, @Field("path") String path);

    // ---- pay and orders ----
    @GET("pay/price")
    Observable<NewHttpResult<List<priceListResult>>> getPayPrice(@Query("account") String account);

    /**
     * count and totalFee are strings, and address is the area and detail joined with no separator,
     * as AddressActivity also sends it.
     */
    @FormUrlEncoded
    @POST("pay/prewxpay")
    Observable<NewHttpResult<WechatPayParameter>> prewxpay(@Field("orderId") String orderId, @Field("userId") String userId,
                                                           @Field("productId") String productId, @Field("couponId") String couponId,
                                                           @Field("count") String count, @Field("totalFee") String totalFee,
                                                           @Field("pricePhoneId") String pricePhoneId, @Field("address") String address,
                                                           @Field("name") String name, @Field("phone") String phone);

    /**
     * Takes the same ten fields as prewxpay and returns the same WechatPayParameter type; only the
     * path differs.
     */
    @FormUrlEncoded
    @POST("pay/prezfbpay")
    Observable<NewHttpResult<WechatPayParameter>> prezfbpay(@Field("orderId") String orderId, @Field("userId") String userId,
                                                            @Field("productId") String productId, @Field("couponId") String couponId,
                                                            @Field("count") String count, @Field("totalFee") String totalFee,
                                                            @Field("pricePhoneId") String pricePhoneId, @Field("address") String address,
                                                            @Field("name") String name, @Field("phone") String phone);

    /**
     * orderId is a String here but an int in orderDetail, so callers need both forms.
     */
    @GET("pay/status")
    Observable<NewHttpResult<Order>> payStatus(@Query("orderId") String orderId);

    /**
     * Answers in HttpResult rather than NewHttpResult, so callers check a different envelope.
     */
    @GET("order/detail")
    Observable<HttpResult<Order>> orderDetail(@Query("orderId") int orderId, @Query("userId") String userId);

    /**
     * pageNum counts from 1, and OrderListPresenter passes its arguments through unchanged.
     */
    @GET("order/list")
    Observable<NewHttpResult<OrderListBean>> orderList(@Query("userId") String userId, @Query("pageNum") int pageNum,
                                                       @Query("pageSize") int pageSize);

    /**
     * address is the joined area and detail string that AddressActivity submits after saving it.
     */
    @FormUrlEncoded
    @POST("order/edit")
    Observable<NewHttpResult<String>> editOrder(@Field("orderId") String orderId, @Field("name") String name,
                                                @Field("phone") String phone, @Field("address") String address);

    /**
     * userId, orderId and folder are multipart parts too, so the caller must wrap each one, not
     * pass plain strings.
     */
    @Multipart
    @POST("order/uploadzjz")
    Observable<NewHttpResult<UpPhotoResult>> uploadzjz(@Part MultipartBody.Part photo, @Part MultipartBody.Part userId,
                                                       @Part MultipartBody.Part orderId, @Part MultipartBody.Part folder);

    // ---- album ----
    @GET("album/list")
    Observable<NewHttpResult<OrderListBean>> albumList(@Query("userId") String userId, @Query("limit") int limit,
                                                       @Query("pageIndex") int pageIndex);

    /**
     * The photo is identified by its id alone, with no userId sent.
     */
    @FormUrlEncoded
    @POST("album/delete")
    Observable<NewHttpResult<String>> deletePhoto(@Field("id") String id);
}
