package weldabex.com.quokka.common.util.network.http.upload;

/**
 * Receives an upload's end.
 */
public interface GUploadCallBack {

    /**
     * @param errno  0 when the upload succeeded, else the error code
     * @param errmsg the server's list of the uploaded files as JSON, or null when it failed
     */
    void onFinishWithError(int errno, String errmsg);

    class EmptyUploadCallBack implements GUploadCallBack {
        @Override
        public void onFinishWithError(int errno, String errmsg) {
        }
    }
}
