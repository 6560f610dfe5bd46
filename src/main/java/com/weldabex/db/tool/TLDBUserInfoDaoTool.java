/*
 * Persists TLDBUserInfo records as Gson JSON in the tl_db_user_info preferences file, one entry
 * per uin, and reads them back through GsonBinder.
 */
package com.weldabex.db.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldabex.base.BaseApp;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.db.TLDBUserInfo;

/**
 * 用户资料表: 每个 uin 一条, 保存在 SharedPreferences 中
 */
public class TLDBUserInfoDaoTool {
    private static final TLDBUserInfoDaoTool instance = new TLDBUserInfoDaoTool();

    public static TLDBUserInfoDaoTool getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApp.getContext().getSharedPreferences("tl_db_user_info", Context.MODE_PRIVATE);
    }

    /**
     * @return null:本地没有此用户的资料
     */
    public TLDBUserInfo findByUin(int uin) {
        // Both a missing entry and a stored string that cannot be parsed come back as null.
        return GsonBinder.fromJson(prefs().getString(String.valueOf(uin), null), TLDBUserInfo.class);
    }

    public void save(TLDBUserInfo info) {
        // Saving the same uin again replaces the earlier record; apply writes to disk
        // asynchronously.
        prefs().edit().putString(String.valueOf(info.uin), GsonBinder.toJson(info)).apply();
    }
}
