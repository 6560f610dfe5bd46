/*
 * Hands a ViewPager a fixed list of ready-made views, one page per view. instantiateItem adds the
 * view to the container and returns that same view as the page key, isViewFromObject matches key
 * and view by identity, and destroyItem removes the view again, so the same view objects are
 * reused each time a page comes back.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页各页面的适配器: one page per view of the list
 */
public class TopPagerAdapter<T extends View> extends PagerAdapter {
    private final List<T> views;

    public TopPagerAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
