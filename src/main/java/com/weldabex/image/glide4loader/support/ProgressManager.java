package com.weldabex.image.glide4loader.support;

import okhttp3.OkHttpClient;

/**
 * Download progress of images: the OkHttp client that Glide loads with reports each response's
 * progress to {@link #listener}. This class holds no anonymous class, since the compiler would name
 * it ProgressManager$1, the interceptor's name.
 */
public class ProgressManager {

    public static volatile ProgressListener listener;

    private static OkHttpClient okHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new ProgressManager$1())
                    .build();
        }
        return okHttpClient;
    }

    public interface ProgressListener {
        /**
         * @param totalBytes -1 when the length is unknown
         */
        void onProgress(String url, long bytesRead, long totalBytes, boolean done);
    }
}
