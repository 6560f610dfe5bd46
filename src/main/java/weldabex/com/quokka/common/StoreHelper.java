package weldabex.com.quokka.common;

/**
 * 应用商店相关的设置
 */
public class StoreHelper {
    public static final String KEY_SHOW_ADS = "key_show_ads";

    /**
     * @return whether ads are shown: on unless the setting turns them off
     */
    public static boolean shouldShowAds() {
        return TLCommonVariables.getInstance().getBoolean(KEY_SHOW_ADS, true);
    }
}
