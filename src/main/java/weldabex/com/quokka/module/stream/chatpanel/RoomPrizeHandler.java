/*
 * Handler that turns posted messages into calls on a Callback: what 1 delivers obj's text with
 * arg1, what 2 delivers the text alone, and what 4 formats a Long time with DateUtils, then passes
 * it on and logs it.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.os.Handler;
import android.os.Message;

import com.weldabex.common.util.TLLogger;

import java.lang.ref.WeakReference;

import weldabex.com.quokka.common.util.DateUtils;

public class RoomPrizeHandler extends Handler {
    public static final int WHAT_MESSAGE_WITH_ARG = 1;
    public static final int WHAT_MESSAGE = 2;
    public static final int WHAT_TIME = 4;
    /**
     * Held weakly so pending messages do not keep the callback alive; once it is collected,
     * incoming messages are dropped.
     */
    private WeakReference<Callback> callbackRef;

    public RoomPrizeHandler(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public void handleMessage(Message msg) {
        Callback callback = this.callbackRef.get();
        if (callback != null) {
            String time;
            // Other what values are ignored.
            switch(msg.what) {
                case WHAT_MESSAGE_WITH_ARG:
                    callback.onMessageWithArg(msg.obj.toString(), msg.arg1);
                    break;
                case WHAT_MESSAGE:
                    callback.onMessage(msg.obj.toString());
                    break;
                case WHAT_TIME:
                    // For this what value, obj must be a Long, or the cast throws.
                    time = DateUtils.formatTime((Long) msg.obj);
                    callback.onTime(time);
                    TLLogger.log("TLChatPanelFragment", time);
            }

        }
    }

    public interface Callback {
        void onMessageWithArg(String message, int arg);

        void onMessage(String message);

        void onTime(String time);
    }
}
