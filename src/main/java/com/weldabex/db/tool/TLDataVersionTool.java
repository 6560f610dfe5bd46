/*
 * Keeps one long version per request path in the tl_data_version preferences file, and reads 0 for
 * a path that has never been saved.
 */
package com.weldabex.db.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldabex.base.BaseApp;

/**
 * 数据版本号表: 每个请求路径一个版本号, 保存在 SharedPreferences 中
 */
public class TLDataVersionTool {
    private static final TLDataVersionTool instance = new TLDataVersionTool();

    public static TLDataVersionTool getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApp.getContext().getSharedPreferences("tl_data_version", Context.MODE_PRIVATE);
    }

    /**
     * @return 0:没有保存过版本号
     */
    public long getVersion(String path) {
        return prefs().getLong(path, 0);
    }

    public void saveVersion(String path, long version) {
        // Overwrites any earlier version for the path; apply writes to disk asynchronously, but
        // reads in the same process see the new value at once.
        prefs().edit().putLong(path, version).apply();
    }
}
