/*
 * Builds one Retrofit client when the class loads and hands out its RetrofitInt proxy, so every
 * caller shares the same OkHttp client and settings.
 */
package com.pelvelia.syncplus;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static final RetrofitManager mInstance = new RetrofitManager();
    private final RetrofitInt retrofitInt;

    private RetrofitManager() {

        // Connect, read and write each time out after 5 seconds, so a slow server shows up quickly
        // as a failed call.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StaticParameter.base_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofitInt = retrofit.create(RetrofitInt.class);
    }

    public static RetrofitManager getInstance() {
        return mInstance;
    }

    /**
     * Returns the same proxy on every call.
     */
    public RetrofitInt getAPI() {
        return retrofitInt;
    }

}
