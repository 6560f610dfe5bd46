/*
 * Sends analytics events to MobclickAgent through one shared instance.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class MobAgentTools {
    /**
     * Made when the class loads and never replaced.
     */
    private static final MobAgentTools instance = new MobAgentTools();

    public static MobAgentTools getInstance() {
        return instance;
    }

    /**
     * Passes the event id straight to MobclickAgent.
     */
    public void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
