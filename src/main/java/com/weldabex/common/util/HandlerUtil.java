package com.weldabex.common.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs work on the app's single worker thread, in the order it is posted.
 */
public class HandlerUtil {

    private static Handler workerHandler;

    private static synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("TLWorker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }

    public static void post(Runnable runnable) {
        getWorkerHandler().post(runnable);
    }
}
