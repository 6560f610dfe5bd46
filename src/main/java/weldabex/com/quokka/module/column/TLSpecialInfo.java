/*
 * One serializable column item, passed whole inside an intent; content holds the web address for
 * type 0.
 */
package weldabex.com.quokka.module.column;

import java.io.Serializable;

import weldabex.com.quokka.common.model.TLLiveEntity;

/**
 * 栏目的一个条目: type 0 网页, type 1 直播
 */
public class TLSpecialInfo implements Serializable {
    public String imgUrl;
    public int sort;
    public int type;
    public String content;
    public TLLiveEntity liveEntity;
}
