/*
 * A SwipeRefreshLayout whose pull-to-refresh is switched off by clearing the public loadEnabled
 * flag, because it then reports that the child can still scroll up, and the layout only starts a
 * pull when it cannot.
 */
package weldabex.com.quokka.module.toplist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新: pulling refreshes only while loadEnabled
 */
public class TopSwipeRefreshLayout extends SwipeRefreshLayout {
    public boolean loadEnabled = true;

    public TopSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        return !loadEnabled || super.canChildScrollUp();
    }
}
