/*
 * Reads the server envelope out of a JSONObject into public fields, leaving retData as whatever
 * JSON value was there.
 */
package com.weldabex.base.bean;

import org.json.JSONObject;

/**
 * The server's response envelope: {retCode, retMsg, retData}.
 */
public class TLApiResponse {
    public int retCode;
    public String retMsg;
    public Object retData;

    public TLApiResponse(JSONObject json) {
        // A missing or non-numeric retCode becomes -1, which TLHttpResponseHandler treats as a
        // failure.
        retCode = json.optInt("retCode", -1);
        retMsg = json.optString("retMsg");
        retData = json.opt("retData");
    }

    @Override
    public String toString() {
        return "TLApiResponse{retCode=" + retCode + ", retMsg='" + retMsg + "'}";
    }
}
