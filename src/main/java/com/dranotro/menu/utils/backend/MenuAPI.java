/*
 * Declares the menu backend's HTTP calls as a Retrofit interface: each method names a path
 * relative to the base URL the Retrofit instance is built with, @Query arguments become URL query
 * parameters, @Header arguments request headers, and each call returns an unexecuted Call whose
 * body is converted to the declared type.
 */
package com.dranotro.menu.utils.backend;

import com.dranotro.menu.content.CardImpl;
import com.dranotro.menu.content.Content;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Login;
import com.dranotro.menu.content.Rating;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface MenuAPI {

    @GET("Additives")
    Call<CustomTag[]> getAdditives(@Query("storeId") long storeId);

    /**
     * AccountUtils.getAuth returns the stored credentials in the usr=…&pwd=… form.
     */
    @GET("NewLogin")
    Call<Login> getLogin(@Header("Authorization") String auth,
                         @Query("filId") String filialId);

    /**
     * The caller passes the Cache-Control header value per request, so cache behaviour can differ
     * from call to call.
     */
    @GET("NewCards")
    Call<CardImpl> getCard(@Query("cardId") long cardId,
                           @Query("version") int version,
                           @Query("date") String date,
                           @Query("lastModified") String lastModified,
                           @Header("Cache-Control") String cacheControl);

    @GET("Content")
    Call<Content[]> getContent(@Query("storeId") long storeId,
                               @Query("deliveryType") int deliveryType);

    /**
     * Sent as a multipart request body carrying the single given file part; recipients travels as
     * a query parameter.
     */
    @Multipart
    @POST("Screenshot")
    Call<Void> postScreenshot(
        @Query("recipients") String recipients,
        @Part MultipartBody.Part file);

    @GET("Ratings")
    Call<Rating[]> getRatings(
        @Query("storeId") long storeId,
        @Query("plu") String plu,
        @Query("date") String date);

    @POST("Ratings")
    Call<Void> postRatings(
        @Query("storeId") long storeId,
        @Query("plu") String plu,
        @Body Rating body);
}
