/*
 * Robolectric tests of the mic-seat dialog that the room screen's mic button opens, run once as
 * host account 20004 and once as guest 10001. openMics signs in, launches TLMultStreamActivity for
 * room 4 with the host flag, taps the mic button and waits until two seats are loaded and laid
 * out. Each step is then checked both on the dialog's views and currentState and, through
 * seatState, on the server's own data. The server is started before every test and stopped after
 * it.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;
import weldabex.com.quokka.R;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The mic seats as the room screen's mic button opens them, for the host and for a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMicDialogTest {
    private StubServer server;
    /**
     * Set by openMics from the latest shown dialog; every helper below reads it, so openMics must
     * run first.
     */
    private MultiMicDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens room 4, whose seats hold 10002 applying and 10003 on the mic, and its mic dialog.
     */
    private void openMics(int uin, boolean host) throws Exception {
        TestSupport.signIn(uin);
        TLRoomEntity room = new TLRoomEntity();
        room.id = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TLMultStreamActivity.class)
                .putExtra("entity", room).putExtra("host", host);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the mic button is clicked.
        TLMultStreamActivity activity = Robolectric.buildActivity(TLMultStreamActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_mic).performClick();
        dialog = (MultiMicDialog) ShadowDialog.getLatestDialog();
        // Waiting for the laid-out rows as well as the list matters:
        // findViewHolderForAdapterPosition gives null for a position not yet laid out, and row
        // would then dereference it.
        TestSupport.waitFor(() -> dialog.micUsers.size() == 2 && dialog.recyclerViews[0].getChildCount() == 2);
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private View row(int position, int id) {
        return dialog.recyclerViews[0].findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Scans room 4's seat array in the server data for uin's seat and gives its state, or -1 when
     * uin holds no seat, as after a cancel; the tests expect 1 after an application and 3 once on
     * the mic.
     */
    private int seatState(int uin) {
        for (JsonElement seat : server.data.getAsJsonObject("mics").getAsJsonArray("4")) {
            JsonObject object = seat.getAsJsonObject();
            if (object.getAsJsonObject("user").get("uin").getAsInt() == uin) {
                return object.get("state").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void hostAgreesToAnApplication() throws Exception {
        openMics(20004, true);
        assertEquals("连麦管理", text(R.id.mudlg_title_tv));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mudlg_on_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.mudlg_apply_tv).getVisibility());
        // Row 0 is 10002, still applying, so it offers agree; row 1 is 10003, already on the mic,
        // so it offers the offline action.
        assertEquals(View.VISIBLE, row(0, R.id.multitem_agree).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.multitem_offline).getVisibility());

        // The host goes on, off and on again.
        View onMic = dialog.findViewById(R.id.mudlg_on_tv);
        onMic.performClick();
        TestSupport.waitFor(() -> "下麦".equals(text(R.id.mudlg_on_tv)));
        onMic.performClick();
        TestSupport.waitFor(() -> "上麦".equals(text(R.id.mudlg_on_tv)));
        assertEquals(0, dialog.currentState);
        onMic.performClick();
        // The third click is checked on the server rather than on the label: the host's own seat
        // reaches state 3.
        TestSupport.waitFor(() -> seatState(20004) == 3);

        // Agreeing puts 10002 in state 3 both in the dialog's list and on the server, and the
        // dialog closes.
        row(0, R.id.multitem_agree).performClick();
        TestSupport.waitFor(() -> dialog.micUsers.get(0).getState() == 3);
        assertEquals(3, seatState(10002));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guestAppliesCancelsAndAppliesAgain() throws Exception {
        openMics(10001, false);
        assertEquals("申请连麦", text(R.id.mudlg_title_tv));
        assertEquals(View.GONE, dialog.findViewById(R.id.mudlg_on_tv).getVisibility());
        // A guest's rows hide the host's actions.
        assertEquals(View.VISIBLE, row(0, R.id.multitem_wait).getVisibility());
        assertEquals(View.INVISIBLE, row(0, R.id.multitem_agree).getVisibility());

        dialog.findViewById(R.id.mudlg_apply_tv).performClick();
        // Applying switches the button to its cancel label and sets both the seat state and
        // currentState to 1.
        TestSupport.waitFor(() -> "取消连麦".equals(text(R.id.mudlg_apply_tv)));
        assertEquals(1, seatState(10001));
        assertEquals(1, dialog.currentState);

        dialog.findViewById(R.id.mudlg_apply_tv).performClick();
        // Cancelling removes the guest's seat, so the list drops back to the two seeded seats and
        // seatState gives -1.
        TestSupport.waitFor(() -> dialog.micUsers.size() == 2);
        assertEquals(-1, seatState(10001));
        TestSupport.waitFor(() -> "申请连麦".equals(text(R.id.mudlg_apply_tv)));
        assertEquals(0, dialog.currentState);

        // A new application after the cancel brings the seat back in state 1.
        dialog.findViewById(R.id.mudlg_apply_tv).performClick();
        TestSupport.waitFor(() -> seatState(10001) == 1);
    }
}
