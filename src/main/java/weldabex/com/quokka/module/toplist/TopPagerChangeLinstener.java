package weldabex.com.quokka.module.toplist;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 首页翻页监听: tells the host which page is selected
 */
public class TopPagerChangeLinstener extends ViewPager.SimpleOnPageChangeListener {

    public interface ChangeCallbackListener {
        void onSelected(int position);
    }

    private ChangeCallbackListener changeCallbackListener;

    /**
     * @param rockImage the title's icon, appBar the tab bar, pageCount the number of pages; the
     *                  title stays as it is while paging
     */
    public TopPagerChangeLinstener(View rockImage, View appBar, int pageCount) {
    }

    public void setChangeCallbackListener(ChangeCallbackListener listener) {
        changeCallbackListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        if (changeCallbackListener != null) {
            changeCallbackListener.onSelected(position);
        }
    }
}
