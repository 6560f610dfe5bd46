/*
 * Checks that RoomPrizeHandler hands each known message kind to the matching callback method, in
 * send order, and drops a message whose what is 3.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomPrizeHandlerTest {

    @Test
    public void deliversEachMessageKindToTheCallback() {
        final List<String> received = new ArrayList<>();
        RoomPrizeHandler.Callback callback = new RoomPrizeHandler.Callback() {
            @Override
            public void onMessageWithArg(String message, int arg) {
                received.add(message + "/" + arg);
            }

            @Override
            public void onMessage(String message) {
                received.add(message);
            }

            @Override
            public void onTime(String time) {
                received.add("time " + time);
            }
        };
        RoomPrizeHandler handler = new RoomPrizeHandler(callback);
        Calendar at = Calendar.getInstance();
        // A fixed clock time of 09:05:30, so the expected string pins the time format, including
        // the leading zero for hour 9.
        at.set(2026, Calendar.DECEMBER, 16, 9, 5, 30);

        handler.obtainMessage(RoomPrizeHandler.WHAT_MESSAGE_WITH_ARG, 3, 0, "prize").sendToTarget();
        handler.obtainMessage(RoomPrizeHandler.WHAT_MESSAGE, "notice").sendToTarget();
        handler.obtainMessage(RoomPrizeHandler.WHAT_TIME, at.getTimeInMillis()).sendToTarget();
        // What 3 is none of the three handled kinds, and the expected list has no entry for it.
        handler.obtainMessage(3, "ignored").sendToTarget();
        // sendToTarget only queues; idling the main looper runs the four queued messages in order
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[prize/3, notice, time 09:05:30]", received.toString());
    }
}
