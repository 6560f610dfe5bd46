package weldabex.com.quokka.common;

/**
 * 常量
 */
public class TLConst {
    /**
     * 顶部赛事入口是否打开
     */
    public static final String KEY_TOP_MATCH_OPEN = "key_top_match_open";
    /**
     * 顶部赛事入口链接
     */
    public static final String KEY_TOP_MATCH_LINK = "key_top_match_link";
}
