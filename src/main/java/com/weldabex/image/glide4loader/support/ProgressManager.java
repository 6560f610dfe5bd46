/*
 * Lazily builds one shared OkHttp client whose network interceptor replaces each response body
 * with a ProgressResponseBody carrying the request's URL and the current listener.
 * ProgressGlideModule hands this client to Glide, so image loads report their progress.
 */
package com.weldabex.image.glide4loader.support;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Download progress of images: the OkHttp client that Glide loads with reports each response's
 * progress to {@link #listener}.
 */
public class ProgressManager {

    /**
     * Read once as each response arrives, so a new listener only affects responses that arrive
     * after it is set; volatile makes the new value visible to OkHttp's threads.
     */
    public static volatile ProgressListener listener;

    private static OkHttpClient okHttpClient;

    /**
     * Synchronized so that concurrent first calls still build only one client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new Interceptor() {
                        /**
                         * 为响应体添加下载进度监听的拦截器
                         *
                         */
                        @Override
                        public Response intercept(@NonNull Chain chain) throws IOException {
                            //拦截
                            Request request = chain.request();
                            // The body is wrapped only after the network call returns.
                            Response originalResponse = chain.proceed(request);
                            //包装响应体并返回
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(request.url().toString(), originalResponse.body(), ProgressManager.listener))
                                    .build();
                        }
                    })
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
