package weldabex.com.quokka.common.util.user;

import com.weldabex.base.json.GsonBinder;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;

/**
 * The signed-in account, kept across restarts in the app settings.
 */
public class TLUserManager {
    private static final String KEY_USER_INFO = "key_user_info";
    public static final String KEY_SESSION_KEY = "key_request_session_key";

    /**
     * Stores the account that signed in, with its session key.
     */
    public static void login(TLUserInfo info, String sessionKey) {
        TLCommonVariables.getInstance().putString(KEY_USER_INFO, GsonBinder.toJson(info));
        TLCommonVariables.getInstance().putString(KEY_SESSION_KEY, sessionKey);
    }

    /**
     * @return the signed-in account, or null when none is stored
     */
    public static TLUserInfo getUserInfo() {
        return GsonBinder.fromJson(TLCommonVariables.getInstance().getString(KEY_USER_INFO, null), TLUserInfo.class);
    }

    public static boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    public static boolean isCurrentUser(long uin) {
        TLUserInfo info = getUserInfo();
        return info != null && info.numUin() == uin;
    }
}
