/*
 * One tab of the home navigation: its tag, title, kind, and the page address it may open with its
 * address type.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页导航项
 */
public class TLNavIndex {
    /**
     * Identifier of the tab.
     */
    private String tag;
    private String title;
    /**
     * 0 推荐, 1 关注
     */
    private int type;
    /**
     * Page address the tab opens.
     */
    private String url;
    /**
     * The JSON key "url_type" fills this field through the Gson annotation.
     */
    @SerializedName("url_type")
    private int urlType;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * urlType has a setter but no getter in this class.
     */
    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }
}
