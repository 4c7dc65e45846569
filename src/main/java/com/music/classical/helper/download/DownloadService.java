/*
 * Downloads one track per intent into the public MP3 directory, reporting progress by notification
 * and local broadcast. onHandleIntent takes the URL and title, initDownload sends a streaming
 * Retrofit request over a TLS 1.2 client, and a successful response is written by downloadFile on
 * an AsyncTask. Progress goes through sendNotification, which also broadcasts a Download through
 * sendIntent; completion broadcasts progress 100 and clears the notification, and a failure
 * replaces it with a failure message. All notices share id 0, so each replaces the last.
 */
package com.music.classical.helper.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.music.classical.util.Constants;
import com.music.classical.util.NotificationUtil;
import com.music.classical.white.noise.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadService extends IntentService {

    private String TAG = "DownloadService";
    private String urlFileDownload;
    private String trackTitle;
    /**
     * Whole megabytes of the current file, set in downloadFile and shown in the notification text.
     */
    private int totalFileSize;
    private NotificationUtil mNotificationUtil;

    Notification.Builder builderChannel = null;
    NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Runs on the IntentService worker thread; the notification helper is rebuilt for each intent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Get data from intent services
        urlFileDownload = intent.getStringExtra("url_filedownload");
        trackTitle = intent.getStringExtra("trackTitle");
        mNotificationUtil = new NotificationUtil(this);
        initDownload();
    }

    private void initDownload() {
        // Limits connections to TLS 1.2 with three AES-128-GCM suites; a server offering none of
        // them ends in onFailure.
        ConnectionSpec spec = new ConnectionSpec
                .Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(spec))
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.google.com/")  // the real URL is passed per call via @Url
                .client(client)
                .build();

        // The URL passed here replaces the base URL, and @Streaming keeps the body unbuffered so
        // it is read as it arrives.
        FileDownloadService downloadService = retrofit.create(FileDownloadService.class);
        Call<ResponseBody> call = downloadService.downloadFileWidthDynamicUrlSyns(urlFileDownload);
        // enqueue is asynchronous, so onHandleIntent returns before any bytes are read, and the
        // next intent may set trackTitle first: the title is kept with the call. Retrofit on
        // Android calls back on the main thread, so the body is read on an AsyncTask.
        final String title = trackTitle;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Responses with a non-2xx status reach onResponse as unsuccessful and get the
                // same failure notice as network errors.
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                downloadFile(response, title);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The failure notice replaces any progress notice already shown.
                                onDownloadFailed();
                            }
                            return null;
                        }


                    }.execute();

                } else {
                    Log.d(TAG, "server contact failed");
                    onDownloadFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "error");
                onDownloadFailed();
            }
        });
    }

    private void downloadFile(Response<ResponseBody> response, String trackTitle) throws IOException {

        ResponseBody body = response.body();
        // The title is used unchanged as the file name, for example Nocturne gives Nocturne.mp3 in
        // the PATH_MP3 directory; an existing file of that name is overwritten.
        String filename = trackTitle+".mp3";
        // Reads in 4 KB chunks from an 8 KB buffered stream.
        byte[] buffer = new byte[4*1024];
        long totalBytesRead = 0;
        long fileSize = body.contentLength();
        InputStream is = new BufferedInputStream(body.byteStream(), 1024 * 8);
        File outputDir = Environment.getExternalStoragePublicDirectory(Constants.PATH_MP3);
        File outputFile  = new File(outputDir, filename);
        // Rejects titles whose path resolves outside the directory, such as one starting with ../,
        // before any file is opened.
        if (!isInsideDirectory(outputDir, outputFile)) {
            is.close();
            throw new IOException("Invalid file name: " + filename);
        }
        OutputStream output = new FileOutputStream(outputFile);
        long startTime = System.currentTimeMillis();
        int timeCount = 1;

        // A failed read or write closes both streams and deletes the partial file, so it is not
        // taken for a downloaded track.
        try {
            while (true) {
                int read = is.read(buffer);
                if (read == -1)
                    break;

                totalBytesRead += read;
                // For a 5,242,880-byte body this is 5; with 2,621,440 bytes read, current rounds
                // 2.5 to 3 and progress is 100 * 2621440 / 5242880 = 50.
                totalFileSize  = (int)(fileSize / (Math.pow(1024, 2)));
                double current = Math.round(totalBytesRead / (Math.pow(1024, 2)));
                int progress = (int) (100L * totalBytesRead / fileSize);

                // Report progress at most once per second
                long currentTime = System.currentTimeMillis() - startTime;
                Download download = new Download();
                download.setTotalFileSize(totalFileSize);
                // timeCount rises by one per report, so after a stall of several seconds the next
                // few reads each report until it catches up with the elapsed time.
                if (currentTime > 1000 * timeCount) {
                    download.setCurrentFileSize((int) current);
                    download.setProgress(progress);
                    sendNotification(download);
                    timeCount++;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            output.close();
            is.close();
            outputFile.delete();
            throw e;
        }

        // Reached only after the read loop ends at -1, that is once the whole body has been read.
        onDownloadComplete();

        output.flush();
        output.close();
        is.close();
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // Canonical paths resolve .. and links; the trailing separator keeps a sibling such as
        // /music/mp3x from matching the base /music/mp3.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void sendNotification(Download download){

        // Broadcasts first, so listeners get every progress step even though each notification
        // replaces the previous one.
        sendIntent(download);

        // Create API oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builderChannel = mNotificationUtil.builderChannel();
            builderChannel.setSmallIcon(R.drawable.ic_file_download);
            builderChannel.setProgress(100, download.getProgress(), false);
            builderChannel.setContentText("Downloading file "+download.getCurrentFileSize()+"/"+totalFileSize+" MB");
            mNotificationUtil.getManager().notify(0, builderChannel.build());
        } else {
            builder = mNotificationUtil.builder();
            builder.setSmallIcon(R.drawable.ic_file_download);
            builder.setProgress(100, download.getProgress(), false);
            builder.setContentText("Downloading file "+download.getCurrentFileSize()+"/"+totalFileSize+" MB");
            mNotificationUtil.getManager().notify(0, builder.build());
        }

    }

    private void sendIntent(Download download){

        Intent intent = new Intent(Constants.ACTION.DOWNLOADED_ACTION);
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sends only progress 100, with no sizes, and removes the progress notification.
     */
    private void onDownloadComplete(){
        Download download = new Download();
        download.setProgress(100);
        sendIntent(download);
        mNotificationUtil.getManager().cancel(0);
    }

    /**
     * Notification 0 then says that the download failed, in place of its progress.
     */
    private void onDownloadFailed(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builderChannel = mNotificationUtil.builderChannel();
            builderChannel.setSmallIcon(R.drawable.ic_file_download);
            builderChannel.setContentText("Download failed");
            mNotificationUtil.getManager().notify(0, builderChannel.build());
        } else {
            builder = mNotificationUtil.builder();
            builder.setSmallIcon(R.drawable.ic_file_download);
            builder.setContentText("Download failed");
            mNotificationUtil.getManager().notify(0, builder.build());
        }
    }

    /**
     * Removes notification 0 when the app's task is swiped away.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        mNotificationUtil.getManager().cancel(0);
    }

}
