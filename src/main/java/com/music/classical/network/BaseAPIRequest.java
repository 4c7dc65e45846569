/*
 * Hands out Retrofit endpoint proxies for four base URLs. Each proxy is created on first use with
 * RxJava2 call adapters and Gson conversion, then cached by its URL.
 */
package com.music.classical.network;

import android.content.Context;

import com.music.classical.util.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The base URLs are the Constants settings, read on every call, so a changed setting takes effect
 * on the next request. One instance is kept per base URL.
 */
public class BaseAPIRequest {

    /**
     * Read and written only inside the synchronized getInstance, which keeps this plain HashMap
     * consistent across threads.
     */
    private static final Map<String, APIEndpoints> instances = new HashMap<>();

    public static APIEndpoints getInstanceRequest(Context context) {
        return getInstance(Constants.BASE_URL);
    }

    public static APIEndpoints getInstanceRequestV2(Context context) {
        return getInstance(Constants.BASE_URL_V2);
    }

    public static APIEndpoints getInstanceRequestSC(Context context) {
        return getInstance(Constants.BASE_URL_SC);
    }

    public static APIEndpoints getInstanceRequestTrap(Context context) {
        return getInstance(Constants.BASE_URL_TRAP);
    }

    private static synchronized APIEndpoints getInstance(String baseUrl) {
        APIEndpoints endpoints = instances.get(baseUrl);
        if (endpoints == null) {
            // Retrofit rejects a base URL whose path does not end in a slash, so each Constants
            // URL must end with one.
            endpoints = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIEndpoints.class);
            // Stored after creation, so a second request for the same URL returns the same proxy.
            instances.put(baseUrl, endpoints);
        }
        return endpoints;
    }
}
