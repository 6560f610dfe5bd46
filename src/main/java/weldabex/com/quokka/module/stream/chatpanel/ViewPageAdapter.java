package weldabex.com.quokka.module.stream.chatpanel;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import weldabex.com.quokka.module.toplist.adapter.TopPagerAdapter;

/**
 * Pages of the gift panel, one per gift grid.
 */
public class ViewPageAdapter extends TopPagerAdapter<RecyclerView> {

    public ViewPageAdapter(List<RecyclerView> pages) {
        super(pages);
    }
}
