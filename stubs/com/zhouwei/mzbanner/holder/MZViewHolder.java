package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the MZBannerView library (the README names it): makes and binds one page.
 */
public interface MZViewHolder<T> {
    /**
     * 创建页面
     */
    View a(Context context);

    /**
     * 绑定数据
     */
    void a(Context context, int position, T data);
}
