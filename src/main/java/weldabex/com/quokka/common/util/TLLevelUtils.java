/*
 * Maps a user level to a tier, an icon size and an avatar border color; the tier is the base that
 * size and color are worked out from.
 */
package weldabex.com.quokka.common.util;

import android.graphics.Color;

import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.widgets.TLHeadView;

/**
 * 用户等级: 等级图标的大小档 (ic_level_N), 等级段, 头像框
 */
public class TLLevelUtils {
    /**
     * 各等级段的头像框颜色, 0 段没有
     */
    private static final int[] TIER_COLORS = {Color.TRANSPARENT, 0xFF8BC34A, 0xFF03A9F4, 0xFFFFC107};

    /**
     * 头像框按用户的等级段
     */
    public static void setHeadLevel(TLUserChat user, TLHeadView headView) {
        // Picks the color by tier, e.g. level 45 gives tier 2 and the third color in TIER_COLORS.
        headView.setBorderColor(TIER_COLORS[getLevelTier(user.level)]);
    }

    /**
     * @return 等级图标的大小档, 1 到 4: 等级 1-9, 10-29, 30-59, 60 以上
     */
    public static int getLevelSize(int level) {
        // Tier plus one, e.g. level 45 gives tier 2 and size 3.
        return getLevelTier(level) + 1;
    }

    /**
     * @return 等级段: 0 (10 级以下), 1 (10-29), 2 (30-59), 3 (60 以上)
     */
    public static int getLevelTier(int level) {
        // Zero and negative levels fall into tier 0; level 10 gives 1 and level 60 gives 3.
        return level < 10 ? 0 : level < 30 ? 1 : level < 60 ? 2 : 3;
    }
}
