package com.weldabex.base.http;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;

import org.json.JSONObject;

/**
 * Parses retData into T, then passes it on with the envelope.
 */
public abstract class TLHttpDataResponseHandler<T> extends TLHttpResponseHandler {

    /**
     * @param data retData as text, or null when the response has none
     */
    protected abstract T parseData(String data);

    protected abstract void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, T data);

    @Override
    protected void onSuccess(@NonNull String tag, JSONObject json) {
        Object retData = json.opt("retData");
        T data = parseData(retData == null || retData == JSONObject.NULL ? null : retData.toString());
        onDataSuccess(tag, new TLApiResponse(json), data);
    }
}
