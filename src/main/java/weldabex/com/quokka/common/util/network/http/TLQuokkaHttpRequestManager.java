package weldabex.com.quokka.common.util.network.http;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * The app's requests to its server. Each one goes to its path with the account's uin and session
 * key; the path is the tag that the handler gets back.
 */
public class TLQuokkaHttpRequestManager {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts a form.
     *
     * @param keyValues parameter names and values, alternating
     */
    void post(String path, TLHttpResponseHandler handler, Object... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.add(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        send(path, form.build(), handler);
    }

    /**
     * Posts the body, with the uin and session key in the query.
     */
    public void send(final String path, RequestBody body, final TLHttpResponseHandler handler) {
        TLUserInfo user = TLUserManager.getUserInfo();
        String sessionKey = TLCommonVariables.getInstance().getString(TLUserManager.KEY_SESSION_KEY, null);
        HttpUrl url = HttpUrl.get(TLUrlManager.getInstance().urlServer + path).newBuilder()
                .addQueryParameter("uin", String.valueOf(user == null ? 0 : user.numUin()))
                .addQueryParameter("sessionkey", sessionKey == null ? "" : sessionKey)
                .build();
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (handler != null) {
                    handler.sendError(path, e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String body = response.body().string();
                if (handler != null) {
                    handler.sendResponse(path, body);
                }
            }
        });
    }

    // ---- Room home, search and web pages ----

    // ---- Background sync ----

    // ---- Pre-live screen and uploads ----

    /**
     * 直播封面: the callback gets retData {pic, hit, color, param}
     */
    public void requestCover(final VolleyRequestCallback callback) {
        final String path = "/mapi/live/cover.html";
        post(path, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                callback.onResult(json.opt("retData"), tag);
            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                callback.onFail(errorCode, json.optString("retMsg"), tag);
            }

            @Override
            protected void onError(String strError) {
                callback.onException(new IOException(strError), path);
            }
        });
    }

    // ---- Room screen ----

    // ---- Gift panel and mic seats ----
}
