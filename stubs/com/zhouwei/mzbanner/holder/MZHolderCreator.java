package com.zhouwei.mzbanner.holder;

/**
 * Stand-in for the MZBannerView library (the README names it): makes a page's holder.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH a();
}
