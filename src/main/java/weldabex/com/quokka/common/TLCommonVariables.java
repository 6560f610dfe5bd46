/*
 * Typed get and put wrappers over one SharedPreferences file chosen by prefs(); TLUserSpHelper
 * overrides prefs() to point the same methods at a file for the signed-in account. Each getter
 * returns defValue when the key is absent, and each put uses apply, so the write reaches disk
 * asynchronously.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldabex.base.BaseApp;

/**
 * App-wide settings, kept in SharedPreferences; TLUserSpHelper keeps each account's in a file of its own.
 */
public class TLCommonVariables {
    private static final String PREFS_NAME = "tl_common";
    private static final TLCommonVariables instance = new TLCommonVariables();

    /**
     * Protected so that a subclass can extend the class while other code goes through getInstance.
     */
    protected TLCommonVariables() {
    }

    public static TLCommonVariables getInstance() {
        return instance;
    }

    /**
     * Looked up on each call, so BaseApp's context must already be set.
     */
    protected SharedPreferences prefs() {
        return BaseApp.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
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

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
