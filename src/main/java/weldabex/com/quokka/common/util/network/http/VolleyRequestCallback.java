package weldabex.com.quokka.common.util.network.http;

/**
 * Receives a request's retData, or why it failed.
 */
public interface VolleyRequestCallback {
    void onResult(Object object, String requestID);

    void onException(Exception exception, String requestID);

    void onFail(int code, String message, String requestID);
}
