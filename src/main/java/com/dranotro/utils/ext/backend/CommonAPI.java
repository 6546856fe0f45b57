/*
 * Retrofit interface for the shared backend calls. Each path resolves against the base URL the
 * Retrofit instance was built with, and callers run the returned Call through Api.unwrap.
 */
package com.dranotro.utils.ext.backend;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Calls that every app of the library makes to its backend: heartbeat, reports and update check.
 */
public interface CommonAPI {

    @POST("Heartbeat")
    Call<Void> postHeartbeat(@Body Map<String, String> state);

    /**
     * Sends the log as a single multipart part, with nightly as a query flag.
     */
    @Multipart
    @POST("DebugReport")
    Call<Void> postDebugReport(@Query("nightly") boolean nightly, @Part MultipartBody.Part log);

    @POST("SystemReport")
    Call<Void> postSystemReport(@Body Map<String, String> state);

    @GET("Update")
    Call<Update> getUpdate(@Query("appType") String appType, @Query("flavor") String flavor);

    /**
     * Latest release reported by getUpdate. UpdateChecker compares VersionCode with the installed
     * code and downloads from Url.
     */
    class Update {
        public int VersionCode;
        public String VersionName;
        public String Url;
    }
}
