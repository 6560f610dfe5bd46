package weldabex.com.quokka.module.toplist.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import weldabex.com.quokka.common.model.TLNavIndex;

/**
 * 首页的列表页面
 */
public abstract class HomeListedView extends HomeViewImpl {

    public HomeListedView(Context context, Callback callback) {
        super(context, callback);
    }

    /**
     * The nav entry used when none is set.
     */
    @NonNull
    protected abstract TLNavIndex getDefaultNavIndex();

    public String getItemTag() {
        return (getData() == null ? getDefaultNavIndex() : getData()).getTag();
    }

    public abstract boolean hasEnoughItems();

    /**
     * @return whether the list is long enough for the title bar to scroll away with it
     */
    public boolean isScrollable() {
        return hasEnoughItems();
    }

    public abstract void scrollToPosition(int position);

    /**
     * @param enabled whether pulling down refreshes
     */
    public abstract void setLoadEnabled(boolean enabled);

    /**
     * The pager shows the page at this position.
     */
    public void onSelected(int position) {
        onPageSelected(position);
    }

    public abstract void onPageSelected(int position);

    /**
     * @param force     load even when loaded a moment ago
     * @param jumpToTop show the top of the list
     * @return whether a load started
     */
    public abstract boolean refreshData(boolean force, boolean jumpToTop);

    /**
     * @param pageIdx 1 loads from the first page, any other the next page
     */
    public abstract void loadPage(int pageIdx);

    public abstract void onLoadMore();

    public abstract void onRetry();

    public abstract RecyclerView getRecyclerView();

    @Override
    public void refresh() {
        refreshData(true, false);
    }

    @Override
    public void onAppBarOffsetChanged(boolean pullingUp) {
        // A pull on a partly hidden title bar brings the bar back instead of refreshing.
        setLoadEnabled(!pullingUp);
    }
}
