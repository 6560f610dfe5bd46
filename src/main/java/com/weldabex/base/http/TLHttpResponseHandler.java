package com.weldabex.base.http;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives one request's outcome. Every callback runs on the main thread; onFinish follows each
 * outcome. A response whose retCode is 0 is a success, any other retCode a failure, and a
 * response that cannot be read an error.
 */
public abstract class TLHttpResponseHandler {
    private static final String TAG = "TLHttpResponseHandler";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract void onSuccess(@NonNull String tag, JSONObject json);

    /**
     * Called with the raw body before it is parsed.
     */
    protected void onResponse(String body) {
    }

    protected void onFailure(String tag, int errorCode, JSONObject json) {
        TLLogger.log(TAG, "onFailure() tag:" + tag + " errorCode:" + errorCode + " json:" + json);
    }

    protected void onError(String strError) {
        TLLogger.log(TAG, "onError() " + strError);
    }

    protected void onFinish(String tag) {
    }

    /**
     * Hands a response body to the callbacks on the main thread.
     */
    public void sendResponse(final String tag, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(body);
                try {
                    JSONObject json = new JSONObject(body);
                    int retCode = json.optInt("retCode", -1);
                    if (retCode == 0) {
                        onSuccess(tag, json);
                    } else {
                        onFailure(tag, retCode, json);
                    }
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
                onFinish(tag);
            }
        });
    }

    /**
     * Hands a transport error to the callbacks on the main thread.
     */
    public void sendError(final String tag, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
                onFinish(tag);
            }
        });
    }
}
