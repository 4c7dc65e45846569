/*
 * Retrofit endpoint for a GET to a full URL given per call, with the body streamed.
 */
package com.music.classical.helper.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadService {
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWidthDynamicUrlSyns(@Url String fileUrl);
}
