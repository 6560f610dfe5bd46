package weldabex.com.quokka.module.toplist.widget;

import android.content.Context;
import android.widget.FrameLayout;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;

/**
 * 首页的一个页面, built from one nav entry
 */
public abstract class HomeViewImpl extends FrameLayout {

    /**
     * What a page asks of the screen that hosts it.
     */
    public interface Callback {
        int getCurrentItem();

        void setCurrentItem(int item);

        void requestUpdateScrollFlags();

        void cancelAutoSelect();

        void onLoginStateChanged(boolean isJustLoggedIn);

        boolean isGuideShowing();

        /**
         * The page's first load failed.
         */
        void onFirstLoadError();

        void onLoadError();

        /**
         * Loads again from this page on.
         */
        void retry(int page);
    }

    private int index;

    private TLNavIndex data;

    /**
     * @param callback the host's callback; a page keeps it when it uses it
     */
    public HomeViewImpl(Context context, Callback callback) {
        super(context);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TLNavIndex getData() {
        return data;
    }

    public void setData(TLNavIndex data) {
        this.data = data;
    }

    /**
     * 加载数据
     */
    public abstract void refresh();

    /**
     * @param pullingUp the title bar is no longer fully shown
     */
    public void onAppBarOffsetChanged(boolean pullingUp) {
    }

    /**
     * @return whether the title bar should collapse
     */
    public boolean onVisibilityChanged(boolean visible, boolean byUser) {
        return false;
    }

    public void onLiveSync(TLLiveEntity live) {
    }

    public void onAudienceSync(TLLiveEntity live) {
    }

    public void onLiveBlack(TLLiveEntity live) {
    }
}
