/*
 * Builds one multipart form from a type number and any number of local files, posts it to
 * UPLOAD_PATH through TLQuokkaHttpRequestManager, and turns the three handler outcomes into one
 * GUploadCallBack call: 0 with the retData text on success, the server's error code on refusal, or
 * -1 on error.
 */
package weldabex.com.quokka.common.util.network.http.file;

import android.support.annotation.NonNull;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;

/**
 * 文件上传
 */
public class FileUpload {
    public static final String UPLOAD_PATH = "/mapi/file/upload.html";

    /**
     * Uploads the files in one request; the callback runs on the main thread.
     *
     * @param image whether the files are JPEG images
     * @param type  what the files are for, as the server files them
     */
    public static void upload(List<String> paths, boolean image, int type, final GUploadCallBack callBack) {
        // The type field goes first, ahead of the file parts, all in one form body; an empty path
        // list sends the type field alone.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type));
        MediaType mediaType = MediaType.parse(image ? "image/jpeg" : "application/octet-stream");
        for (String path : paths) {
            File file = new File(path);
            // Every part has the name "file" and the same media type. OkHttp reads each file only
            // when it writes the body, so a missing path is not caught here.
            body.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
        }
        new TLQuokkaHttpRequestManager().send(UPLOAD_PATH, body.build(), new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                callBack.onFinishWithError(0, json.opt("retData").toString());
            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                callBack.onFinishWithError(errorCode, null);
            }

            @Override
            protected void onError(String strError) {
                callBack.onFinishWithError(-1, null);
            }
        });
    }
}
