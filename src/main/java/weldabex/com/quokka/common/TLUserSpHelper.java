/*
 * Points the typed accessors of TLCommonVariables at a preferences file named by the current
 * user's uin.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldabex.base.BaseApp;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * Settings of the signed-in account, one SharedPreferences file per account.
 */
public class TLUserSpHelper extends TLCommonVariables {
    private static final TLUserSpHelper instance = new TLUserSpHelper();

    public static TLUserSpHelper getInstance() {
        return instance;
    }

    @Override
    protected SharedPreferences prefs() {
        // Resolved on each access, so after an account switch the same helper reads the new
        // account's file.
        TLUserInfo user = TLUserManager.getUserInfo();
        // With no user info the file is tl_user_0; uin 123 gives tl_user_123.
        int uin = user == null ? 0 : user.numUin();
        return BaseApp.getContext().getSharedPreferences("tl_user_" + uin, Context.MODE_PRIVATE);
    }
}
