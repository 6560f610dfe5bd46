/*
 * Robolectric tests of TLCreateActivity with account 10001 signed in against a StubServer.
 * LiveEngine.failAtStep makes the live engine fail at a chosen step, and tearDown resets it to 0
 * so it cannot carry into later tests. report waits for the statistics the screen posts and
 * formats the latest entry for 10001 as "action step status". image reads which drawable resource
 * an ImageView was built from, which is how the toggle states are checked.
 */
package weldabex.com.quokka.module.stream;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.TLOptFrame;

import stub.live.LiveEngine;
import stub.server.StubServer;
import weldabex.com.quokka.R;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLRoomEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pre-live screen as the room home opens it, with the live-engine stand-in's states.
 */
@RunWith(RobolectricTestRunner.class)
public class TLCreateActivityTest {
    private StubServer server;
    private TLCreateActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(10001);
    }

    @After
    public void tearDown() {
        // LiveEngine's failure step is static, so it is reset here rather than left for the next
        // test.
        LiveEngine.failAtStep(0);
        server.stop();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private int image(int id) {
        // Robolectric's shadow records the resource id a drawable was created from, so a selected
        // icon differs from an unselected one.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The start-live report that reached the server, as "step status".
     */
    private String report() throws Exception {
        TestSupport.waitFor(() -> server.data.has("statistics"));
        // Statistics are grouped by uin string, and each entry holds one report.
        JsonArray reports = server.data.getAsJsonObject("statistics").getAsJsonArray("10001");
        // The last entry is the most recent report.
        JsonObject data = reports.get(reports.size() - 1).getAsJsonObject().getAsJsonObject("data");
        // JsonElement.toString prints numbers bare, which gives strings like "102 0 0".
        return data.get("action") + " " + data.get("step") + " " + data.get("status");
    }

    @Test
    public void preLiveScreenStartsTheShowAsHost() throws Exception {
        // A stored room title should fill the introduce field once and then be removed.
        TLCommonVariables.getInstance().putString("key_roomtitle", "My show");
        activity = Robolectric.setupActivity(TLCreateActivity.class);
        TestSupport.waitFor(() -> text(R.id.tv_start_video).isEnabled());

        assertEquals(activity.getString(R.string.waiting_start_video), text(R.id.tv_start_video).getText().toString());
        // A clean start reports step 0 with status 0, while the failure test below expects status
        // 1 at step 3.
        assertEquals("102 0 0", report());
        assertEquals("My show", text(R.id.edt_introduce).getText().toString());
        assertNull(TLCommonVariables.getInstance().getString("key_roomtitle", null));
        assertEquals(R.drawable.pengyouquan_s_wait, image(R.id.iv_circle));
        assertEquals(R.drawable.location_s_wait, image(R.id.iv_location));
        // The cover and its tip come from the server.
        TestSupport.waitFor(() -> (server.url() + "/web/cover_tips.html").equals(activity.findViewById(R.id.iv_cover).getTag()));
        assertEquals("高清 的封面更容易上推荐", text(R.id.tv_cover_hit).getText().toString());

        // Toggles: location off, privacy on clears the share choice, then weibo is chosen.
        activity.findViewById(R.id.iv_location).performClick();
        assertEquals(R.drawable.location_n_wait, image(R.id.iv_location));
        // The wait fragment is the first fragment, and its popupWindow field holds whichever tip
        // is showing.
        TLWaitFragment waitFragment = (TLWaitFragment) activity.getSupportFragmentManager().getFragments().get(0);
        PopupWindow locationTip = waitFragment.popupWindow;
        assertTrue(locationTip.isShowing());
        activity.findViewById(R.id.iv_privacy).performClick();
        assertEquals(R.drawable.lock_s_wait, image(R.id.iv_privacy));
        // The privacy tip replaces the location tip.
        assertFalse(locationTip.isShowing());
        assertTrue(waitFragment.popupWindow.isShowing());
        // Turning privacy on also clears the circle share choice.
        assertEquals(R.drawable.pengyouquan_n_wait, image(R.id.iv_circle));
        activity.findViewById(R.id.iv_weibo).performClick();
        assertEquals(R.drawable.weibo_s_wait, image(R.id.iv_weibo));

        // The beauty dialog writes TLOptFrame's levels.
        activity.findViewById(R.id.tv_beauty).performClick();
        SeekBar blur = ShadowDialog.getLatestDialog().findViewById(R.id.sb_blur);
        // Half of the bar's range gives a blur level of 3.
        blur.setProgress(blur.getMax() / 2);
        assertEquals(3f, TLOptFrame.mFaceBeautyBlurLevel, 0.01f);

        ((EditText) activity.findViewById(R.id.edt_introduce)).setText("Night show");
        activity.findViewById(R.id.tv_start_video).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TLMultStreamActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("host", false));
        TLRoomEntity room = (TLRoomEntity) intent.getSerializableExtra("entity");
        // The room entity carries the typed title and the host's uin.
        assertEquals("Night show 10001", room.title + " " + room.uin);
        // The pre-live screen finishes once it hands over to the room screen.
        assertTrue(activity.isFinishing());
        JsonArray rooms = server.data.getAsJsonArray("rooms");
        JsonObject created = rooms.get(rooms.size() - 1).getAsJsonObject();
        // The created room records weibo sharing, privacy 1 and location 0, which matches the
        // toggles above.
        assertEquals("weibo 1 0", created.get("share").getAsString() + " " + created.get("privacy") + " " + created.get("location"));

        // The next pre-live screen opens with the channel chosen last.
        activity = Robolectric.setupActivity(TLCreateActivity.class);
        // Only the share channel is checked here; weibo stays selected because it was chosen last.
        assertEquals(R.drawable.weibo_s_wait, image(R.id.iv_weibo));
        assertEquals(R.drawable.pengyouquan_n_wait, image(R.id.iv_circle));
    }

    @Test
    public void failedStepShowsItsFailureAndReportsIt() throws Exception {
        // The engine fails at step 3, the step whose failure text is awaited below.
        LiveEngine.failAtStep(3);
        activity = Robolectric.setupActivity(TLCreateActivity.class);
        TestSupport.waitFor(() -> activity.getString(R.string.waiting_prepare_login_room_fail).equals(text(R.id.tv_start_video).getText().toString()));

        // After a failure the start button stays disabled.
        assertFalse(text(R.id.tv_start_video).isEnabled());
        assertEquals("102 3 1", report());
    }
}
