/*
 * Builds an ApiService against the static baseUrl, with Gson for JSON bodies and callbacks posted
 * to the main looper. Each call builds a new instance, so a changed baseUrl applies to later
 * calls.
 */
package com.garreren.khusbooapplication.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestHandler {

    /** The mail web API; by default the stand-in of stubs/ on this machine. */
    public static String baseUrl = "http://localhost:8080/";

    public static ApiService getApiService() {
        // Callbacks run on the main thread, as on a device.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiService.class);
    }
}
