package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

/**
 * Stand-in for the MZBannerView library (the README names it): a banner on a ViewPager, one
 * page per item, made by the given holders; a tap on the page shown reports its position.
 */
public class MZBannerView extends ViewPager {

    public interface BannerPageClickListener {
        void a(View view, int position);
    }

    private BannerPageClickListener clickListener;

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    /**
     * Shows one page per item.
     */
    public void a(final List<?> data, final MZHolderCreator creator) {
        // The count is the list size, so the pages don't loop in this stub, unlike MZBannerView,
        // which by default repeats its pages to scroll on past the last.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MZViewHolder holder = creator.a();
                View page = holder.a(getContext());
                holder.a(getContext(), position, data.get(position));
                page.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.a(v, getCurrentItem());
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
