/*
 * Stores each account's remarks in the tl_db_remark preferences file, one string per account and
 * user pair.
 */
package com.weldabex.db.tool;

import android.content.Context;

import com.weldabex.base.BaseApp;

/**
 * 备注表: 账号给每个用户的备注, 保存在 SharedPreferences 中
 */
public class TLDBRemarkDaoTool {
    private static final TLDBRemarkDaoTool instance = new TLDBRemarkDaoTool();

    public static TLDBRemarkDaoTool getInstance() {
        return instance;
    }

    /**
     * 保存账号 account 给用户 uin 的备注
     */
    public void saveRemark(int account, int uin, String remark) {
        // The key is account_uin, e.g. account 7 and uin 42 give "7_42"; apply writes to disk
        // asynchronously.
        BaseApp.getContext().getSharedPreferences("tl_db_remark", Context.MODE_PRIVATE).edit()
                .putString(account + "_" + uin, remark).apply();
    }
}
