/*
 * One ad from the server: its kind, sort order, image, text and title, plus column items and a
 * live room it may carry.
 */
package weldabex.com.quokka.common.model;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.module.column.TLSpecialInfo;

/**
 * 广告: type 0 网页, 1 视频, 2 栏目
 */
public class TLADInfo {
    public int id;
    public int type;
    /**
     * Ordering value for the ad.
     */
    public int sort;
    /**
     * Picture shown for the ad.
     */
    public String imgUrl;
    /**
     * Page or video address, by type.
     */
    public String content;
    public String opr_time;
    public String title;
    public String special_content;
    /**
     * 栏目的条目
     */
    public List<TLSpecialInfo> list = new ArrayList<>();
    /**
     * Live room tied to the ad; null unless the data set it.
     */
    public TLLiveEntity mLiveEntity;
}
