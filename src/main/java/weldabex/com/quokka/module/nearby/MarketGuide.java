/*
 * Shows the market guide text through T at most once, keyed by a boolean in TLCommonVariables.
 */
package weldabex.com.quokka.module.nearby;

import android.app.Activity;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;

/**
 * 列表操作引导, shown once
 */
public class MarketGuide {
    private static final String KEY_SHOWN = "key_market_guide_shown";

    public void show(Activity activity) {
        if (TLCommonVariables.getInstance().getBoolean(KEY_SHOWN, false)) {
            return;
        }
        // The flag is stored before the text is shown, so any later call returns early.
        TLCommonVariables.getInstance().putBoolean(KEY_SHOWN, true);
        T.show(activity, activity.getString(R.string.market_guide));
    }
}
