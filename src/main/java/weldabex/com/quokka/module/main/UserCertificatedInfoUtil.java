/*
 * Requests the real-name verification info, parses the response's data text into
 * UserCertificatedInfo with GsonBinder, and passes the result to the caller's callback.
 */
package weldabex.com.quokka.module.main;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 获取实名认证信息
 */
public class UserCertificatedInfoUtil {

    public interface Callback {
        /**
         * @param info null when the server's answer can't be read
         */
        void onInfo(UserCertificatedInfo info);
    }

    public static void getInfo(final Callback callback) {
        new TLQuokkaHttpRequestManager().requestCertificatedInfo(new TLHttpDataResponseHandler<UserCertificatedInfo>() {
            @Override
            protected UserCertificatedInfo parseData(String data) {
                return GsonBinder.fromJson(data, UserCertificatedInfo.class);
            }

            // Only success is overridden, and the callback is held only here, so a refusal or a
            // network error never reaches the caller through it.
            @Override
            protected void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, UserCertificatedInfo data) {
                callback.onInfo(data);
            }
        });
    }
}
