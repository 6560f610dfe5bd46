package weldabex.com.quokka.common;

import android.content.SharedPreferences;

import com.weldabex.base.BaseApp;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * Settings of the signed-in account, one SharedPreferences file per account.
 */
public class TLUserSpHelper {
    private static final TLUserSpHelper instance = new TLUserSpHelper();

    public static TLUserSpHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        TLUserInfo user = TLUserManager.getUserInfo();
        int uin = user == null ? 0 : user.numUin();
        return BaseApp.getContext().getSharedPreferences("tl_user_" + uin, 0);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
