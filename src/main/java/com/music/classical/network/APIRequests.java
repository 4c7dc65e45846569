/*
 * Builds query-parameter maps and sends them through Retrofit clients obtained from
 * BaseAPIRequest. Each static method fills a fresh HashMap, picks one of the BaseAPIRequest
 * accessors and calls the matching APIEndpoints method. It returns that Observable without
 * subscribing, so no request runs until a caller subscribes. Retrofit turns each map entry into a
 * query parameter by string conversion, so int limits and offsets go out as decimal text, and a
 * null value fails the call instead of being sent.
 */
package com.music.classical.network;

import android.content.Context;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.HashMap;

public class APIRequests {
    /**
     * Only client_id goes in the query, while trackId and versionId fill the path of the stream
     * endpoint.
     */
    public static Observable<JsonElement> stream(Context context, String trackId, String versionId, String clientId) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("client_id", clientId);
        return BaseAPIRequest.getInstanceRequestSC(context).stream(trackId, versionId, options);
    }

    /**
     * ids is sent as one query value exactly as given, and nothing here splits or joins it.
     */
    public static Observable<JsonElement> getUrlProgressive(Context context, String ids, String clientId, String appVersion) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("ids", ids);
        options.put("client_id", clientId);
        options.put("app_version", appVersion);
        return BaseAPIRequest.getInstanceRequestSC(context).getUrlProgressive(options);
    }

    /**
     * Uses the getInstanceRequestV2 client and pages by offset. For example, limit 20 with offset
     * 40 skips the first forty items and asks for the next twenty.
     */
    public static Observable<JsonElement> charts(Context context, String kind, String genre, int limit, int offset, String clientId) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("kind", kind);
        options.put("genre", genre);
        options.put("limit", limit);
        options.put("offset", offset);
        options.put("client_id", clientId);
        return BaseAPIRequest.getInstanceRequestV2(context).charts(options);
    }

    /**
     * Hits the same tracks endpoint as tracks below, and the q entry carrying key is the only
     * added parameter.
     */
    public static Observable<JsonElement> search(Context context, String clientId, String key, int limit, int offset) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("client_id", clientId);
        options.put("q", key);
        options.put("limit", limit);
        options.put("offset", offset);
        return BaseAPIRequest.getInstanceRequest(context).tracks(options);
    }

    /**
     * Sends page as the offset value unchanged, so the caller decides what unit it counts in.
     */
    public static Observable<JsonElement> tracks(Context context, String clientId, String isCharts, String isMusic, int trackSize, int page) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("client_id", clientId);
        options.put("limit", trackSize);
        options.put("offset", page);
        return BaseAPIRequest.getInstanceRequest(context).tracks(options);
    }

    /**
     * Takes the same parameters as search but sends them to the playlists endpoint.
     */
    public static Observable<JsonElement> searchPlaylists(Context context, String clientId, String key, int pageSize, int page) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("client_id", clientId);
        options.put("q", key);
        options.put("limit", pageSize);
        options.put("offset", page);
        return BaseAPIRequest.getInstanceRequest(context).playlists(options);
    }

    /**
     * The int id goes into the path of the playlist-tracks endpoint, and the map carries the
     * client and paging values.
     */
    public static Observable<JsonElement> trackInPlaylist(Context context, int id, String clientId, int pageSize, int page) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("client_id", clientId);
        options.put("limit", pageSize);
        options.put("offset", page);
        return BaseAPIRequest.getInstanceRequest(context).tracksInPlaylist(id, options);
    }

    /**
     * Pages with a page parameter instead of offset and carries a ts timestamp and a hash that the
     * caller supplies. This method only forwards both and computes neither.
     */
    public static Observable<JsonElement> trap(Context context, String cmd, String timeStamp, String hash, int trackSize, int page) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("cmd", cmd);
        options.put("ts", timeStamp);
        options.put("hash", hash);
        options.put("limit", trackSize);
        options.put("page", page);
        return BaseAPIRequest.getInstanceRequestTrap(context).trap(options);
    }

    /**
     * Works like trap but is keyed by playlist_id and sent to the tracks variant of that endpoint.
     */
    public static Observable<JsonElement> trapTrack(Context context, String id, String timeStamp, String hash, int trackSize, int page) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("playlist_id", id);
        options.put("ts", timeStamp);
        options.put("hash", hash);
        options.put("limit", trackSize);
        options.put("page", page);
        return BaseAPIRequest.getInstanceRequestTrap(context).trapTrack(options);
    }

    /**
     * Sends an empty map, so the request carries only the api_key fixed in the endpoint path.
     */
    public static Observable<JsonElement> trapConfig(Context context) {
        HashMap<String, Object> options = new HashMap<>();
        return BaseAPIRequest.getInstanceRequestTrap(context).trapConfig(options);
    }
}
