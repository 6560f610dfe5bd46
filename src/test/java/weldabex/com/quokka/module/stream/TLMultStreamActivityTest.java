/*
 * Robolectric tests of TLMultStreamActivity with account 10001 signed in against a StubServer,
 * where rooms 1 and 2 hold different seeded data. open builds the screen from an intent carrying a
 * TLRoomEntity, as the home screen does, and returns once the heads list has laid out a head.
 * chatLines binds a new holder for every adapter position, so it sees every line even when the
 * RecyclerView has laid out only some. tapSpan clicks the first ClickSpanWithoutLine at a
 * character offset, the way a tap on that text would.
 */
package weldabex.com.quokka.module.stream;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.weldabex.web.TLWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import stub.server.StubServer;
import weldabex.com.quokka.R;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.ClickSpanWithoutLine;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.stream.widget.MarqueeTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room screen as the home screen opens it, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TLMultStreamActivityTest {
    private StubServer server;
    private TLMultStreamActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(10001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * Opens the room as the home screen does and waits for its audience.
     */
    private void open(int id) throws Exception {
        TLRoomEntity room = new TLRoomEntity();
        // Only id and title are set; everything else comes from the server for that id.
        room.id = id;
        room.title = "Room " + id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TLMultStreamActivity.class).putExtra("entity", room);
        activity = Robolectric.buildActivity(TLMultStreamActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> list(R.id.rv_heads).getChildCount() > 0);
    }

    /**
     * The chat lines as the adapter renders them.
     */
    private List<TextView> chatLines() {
        RecyclerView chat = list(R.id.rv_chat);
        RecyclerView.Adapter adapter = chat.getAdapter();
        List<TextView> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position is bound into a holder made with view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(chat, 0);
            adapter.bindViewHolder(holder, i);
            lines.add(holder.itemView.findViewById(R.id.tv_content));
        }
        return lines;
    }

    private static void tapSpan(TextView view, int at) {
        ((Spanned) view.getText()).getSpans(at, at, ClickSpanWithoutLine.class)[0].onClick(view);
    }

    @Test
    public void showsTheRoomFromTheServer() throws Exception {
        open(1);
        assertEquals("Room 1", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Room 1 has three audience heads.
        assertEquals(3, list(R.id.rv_heads).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rf_reward).getVisibility());
    }

    @Test
    public void headsShowBadgesLevelAndAtMostHundred() throws Exception {
        open(1);
        RecyclerView heads = list(R.id.rv_heads);
        String badges = "";
        // Each head adds "L" or "-" for its top-left badge, then "R " or "- " for its bottom-right
        // badge.
        for (int i = 0; i < 3; i++) {
            View head = heads.getChildAt(i);
            badges += head.findViewById(R.id.iv_left_top).getVisibility() == View.VISIBLE ? "L" : "-";
            badges += head.findViewById(R.id.iv_right_bottom).getVisibility() == View.VISIBLE ? "R " : "- ";
        }
        // Wombat: ranking and superman; Numbat: identity and room man; Quokka: none.
        assertEquals("LR LR -- ", badges);
        // The first head's border is opaque light blue, given as ARGB.
        assertEquals(0xFF03A9F4, ((CircleImageView) heads.getChildAt(0).findViewById(R.id.iv_head)).getBorderColor());
        heads.getChildAt(1).performClick();
        // Clicking the second head shows that user's name.
        assertEquals("Numbat", ShadowToast.getTextOfLatestToast());

        open(2);
        // Room 2 has more audience than this, and the list stops at 100.
        assertEquals(100, list(R.id.rv_heads).getAdapter().getItemCount());
    }

    @Test
    public void chatRendersEveryTypeAndTapsReachTheRoom() throws Exception {
        open(1);
        List<TextView> lines = chatLines();
        String[] expected = {"欢迎 levelimageNumbat 进入聊天室", "系统消息 请文明聊天", "levelimageWombat 送出 玫瑰 x10",
                "Quokka 关注了主播", "levelQuokka: 大家好", "levelimageNumbat 开通了守护 去看看", "正在看《Wombat》的视频",
                "Numbat 分享了聊天室", "系统消息 幸运礼物开奖结果【点击查看详情】", "levelimageWombat 升到了 35 级",
                "levelQuokka 进入了聊天室", "Wombat 送出 幸运星, 中了 20 倍"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], lines.get(i).getText().toString());
        }
        // "levelimage" takes offsets 0 to 9, so offset 12 lands inside "Wombat" at 10 to 15.
        tapSpan(lines.get(2), 12);
        assertEquals("Wombat", ShadowToast.getTextOfLatestToast());
        // Offset 2 lies in the line's first word, the span that opens the prize page.
        tapSpan(lines.get(8), 2);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(TLWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(TLWebViewActivity.EXTRA_URL).startsWith(server.url() + "/web/prize.html"));

        // A notice without a detail is one click target that opens nothing.
        open(2);
        lines = chatLines();
        assertEquals("系统消息 维护通知", lines.get(0).getText().toString());
        tapSpan(lines.get(0), 2);
        // null means the click started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An entry line from a ranked user has its name alone as the click target; an empty
        // colour and a sender without a name are shown plainly.
        assertEquals("Wombat 来了", lines.get(1).getText().toString());
        Spanned entry = (Spanned) lines.get(1).getText();
        // The name span runs from 0 to the end of "Wombat", so it ends at 6 and the rest of the
        // line is not clickable.
        assertEquals(6, entry.getSpanEnd(entry.getSpans(0, 0, ClickSpanWithoutLine.class)[0]));
        assertEquals("levelimageWombat 升到了 36 级", lines.get(2).getText().toString());
        assertEquals("level: 你好", lines.get(3).getText().toString());
    }

    @Test
    public void prizeNoticesAndTimeBecomeSystemLines() throws Exception {
        open(1);
        // Three more lines arrive after the first 12, for 15 in all.
        TestSupport.waitFor(() -> list(R.id.rv_chat).getAdapter().getItemCount() == 15);
        List<TextView> lines = chatLines();
        assertEquals("系统消息 Wombat won the lucky pot ×20", lines.get(12).getText().toString());
        assertEquals("系统消息 The lucky pot opens soon", lines.get(13).getText().toString());
        assertEquals("系统消息 开奖时间 " + DateUtils.formatTime(1797390330000L), lines.get(14).getText().toString());
    }

    @Test
    public void noticesFlipAndATapShowsTheNotice() throws Exception {
        open(1);
        ViewFlipper flipper = activity.findViewById(R.id.viewFlipper);
        TestSupport.waitFor(() -> flipper.getChildCount() == 3);
        // Robolectric never reports the window as shown to its views, as a device's window manager does.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Four seconds of main-looper time advance the flipper by one child, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, flipper.getDisplayedChild());
        flipper.getCurrentView().performClick();
        assertEquals("Lucky gifts open every hour", ShadowToast.getTextOfLatestToast());

        // Too few texts stop the flipping; more start it again.
        MarqueeTextView notices = activity.findViewById(R.id.mv_notice);
        // Two texts are too few to flip, and three are enough.
        notices.setPairedTexts(new String[]{"One", "Two"});
        assertFalse(flipper.isFlipping());
        notices.setPairedTexts(new String[]{"One", "Two", "Three"});
        assertTrue(flipper.isFlipping());
    }

    @Test
    public void rewardBannerShowsTheSenderAndMessage() throws Exception {
        open(1);
        // The reward view joins the sender, a line break, and the room title with the gift name.
        assertEquals("Numbat\n sent Room 1 a Koala", ((TextView) activity.findViewById(R.id.rf_reward).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void comboShowsTheMultipleBelowAndTheBigRewardAtTheServerThreshold() throws Exception {
        // An array holds the callback's result, because the anonymous class can only assign to a
        // final local through an element.
        final ConfigBean[] config = {null};
        DataHelper.getInstance().loadConfig(new DataCallback<ConfigBean>() {
            @Override
            public void onDataLoaded(ConfigBean data) {
                config[0] = data;
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorInfo) {
            }
        });
        // Once loaded, the config reaches each gift view as it is made.
        TestSupport.waitFor(() -> config[0] != null);

        open(1);
        TextView multiple = activity.findViewById(R.id.tv_multiple);
        // Room 1's combo of 299 is below the server threshold, so only the multiple shows.
        assertEquals("中299倍奖金", multiple.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.big_reward_view).getVisibility());

        open(2);
        TextView big = activity.findViewById(R.id.big_reward_view);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_multiple).getVisibility());
        // Room 2's combo of 300 reaches the threshold, so the big reward shows instead of the
        // multiple.
        assertEquals("中300倍大奖", big.getText().toString());
    }
}
