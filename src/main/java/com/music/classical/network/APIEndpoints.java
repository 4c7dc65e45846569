/*
 * Declares HTTP GET calls as a Retrofit interface. Each returns an RxJava Observable that emits
 * the response body as an untyped Gson JsonElement and leaves parsing to callers. Every path
 * starts with a slash, so Retrofit resolves it from the host root of the base URL and drops any
 * path segment that base URL carries.
 */
package com.music.classical.network;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface APIEndpoints {

    @GET("/api/new/charts")
    Observable<JsonElement> charts(@QueryMap Map<String, Object> options);

    @GET("/api/new/v1/tracks")
    Observable<JsonElement> tracks(@QueryMap Map<String, Object> options);

    @GET("/api/new/v1/playlists")
    Observable<JsonElement> playlists(@QueryMap Map<String, Object> options);

    @GET("/api/new/v1/playlists/{id}/tracks")
    Observable<JsonElement> tracksInPlaylist(@Path("id") int id, @QueryMap Map<String, Object> options);

    /**
     * Retrofit substitutes the two Path values into the URL and URL-encodes them before sending.
     */
    @GET("/media/{track_id}/{version_id}/stream/progressive")
    Observable<JsonElement> stream(@Path("track_id") String track_id, @Path("version_id") String version_id, @QueryMap Map<String, Object> options);

    @GET("/tracks")
    Observable<JsonElement> getUrlProgressive(@QueryMap Map<String, Object> options);

    /**
     * The api_key query is fixed in the path, and Retrofit appends the QueryMap entries after it.
     */
    @GET("/api/rap?api_key=YOUR_API_KEY")
    Observable<JsonElement> trap(@QueryMap Map<String, Object> options);

    @GET("/api/rap/tracks?api_key=YOUR_API_KEY")
    Observable<JsonElement> trapTrack(@QueryMap Map<String, Object> options);

    @GET("/api/config?api_key=YOUR_API_KEY")
    Observable<JsonElement> trapConfig(@QueryMap Map<String, Object> options);
}
