/*
 * Robolectric tests of the room screen's gift panel against the stub server. setUp signs in
 * account 10001, opens room 4, taps the gift button and waits until the panel has its lucky pages,
 * a balance and two mic users, each of which arrives asynchronously. The tests page through,
 * select, count and send gifts, then check the balance and the combo view. They also feed the
 * panel new gift data, and check the refusals for an exclusive gift and for a gift the wallet
 * can't pay for.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldabex.web.TLWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import weldabex.com.quokka.R;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.stream.chatpanel.GiftAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gift panel as the room screen's gift button opens it, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MultGiftLayoutTest {
    private StubServer server;
    private TLMultStreamActivity activity;
    private MultGiftLayout panel;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(10001);
        TLRoomEntity room = new TLRoomEntity();
        room.id = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TLMultStreamActivity.class).putExtra("entity", room);
        activity = Robolectric.buildActivity(TLMultStreamActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_gift).performClick();
        panel = activity.findViewById(R.id.mgl_gift);
        TestSupport.waitFor(() -> panel.luPages != null && text(R.id.tv_money).length() > 0 && panel.micUsers.size() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private void tapGift(boolean lucky, int position) {
        // Positions count within the first page only, and the cell must already be laid out, or
        // the holder is null.
        RecyclerView page = (lucky ? panel.luPages : panel.normalPages).get(0);
        page.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void send() throws InterruptedException {
        // Taps on send closer than the fast-click interval are dropped.
        Thread.sleep(600);
        panel.findViewById(R.id.gift_content_send).performClick();
    }

    /**
     * Gives the drawable resource the dot's background was created from, which tells a selected
     * dot from a plain one.
     */
    private int dot(int index) {
        LinearLayout dots = panel.findViewById(R.id.ll_lupoints);
        return shadowOf(dots.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void panelPagesSelectsCountsAndSends() throws Exception {
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The server wallet holds 12000 fen, and the panel shows it in yuan: 12000 / 100 = 120.
        assertEquals("余额: 120", text(R.id.tv_money));
        // Ten lucky gifts make two pages with a dot each; four others one page without dots.
        assertEquals(2, ((ViewPager) panel.findViewById(R.id.vp_lugift)).getAdapter().getCount());
        assertEquals(R.drawable.gift_point_select, dot(0));
        ((ViewPager) panel.findViewById(R.id.vp_lugift)).setCurrentItem(1);
        assertEquals(R.drawable.gift_point, dot(0));
        assertEquals(R.drawable.gift_point_select, dot(1));
        assertEquals(View.GONE, panel.findViewById(R.id.ll_points).getVisibility());

        // Tapping the selected lucky gift again steps through its double-hit counts.
        tapGift(true, 0);
        assertEquals("1", text(R.id.gift_content_num_select));
        tapGift(true, 0);
        tapGift(true, 0);
        // The first tap selects the gift at count 1; the next two step through its counts up to
        // 66.
        assertEquals("66", text(R.id.gift_content_num_select));
        TestSupport.waitFor(() -> panel.luPages.get(0).findViewHolderForAdapterPosition(0).itemView.isSelected());

        ((Spinner) panel.findViewById(R.id.gift_spinner)).setSelection(1);
        TestSupport.waitFor(() -> "10003".equals(panel.getSelectedUin()));
        send();
        // The server charges price times count. 66 lucky gifts take the wallet from 12000 to 11340
        // fen, shown as 113.4, so each costs 10 fen.
        TestSupport.waitFor(() -> "余额: 113.4".equals(text(R.id.tv_money)));
        TLGiftView combo = activity.findViewById(R.id.gv_combo);
        assertEquals(View.VISIBLE, combo.getVisibility());
        assertEquals("幸运1 x66", ((TextView) combo.findViewById(R.id.tv_gift)).getText().toString());
        // The server marks a gift lucky by type bit 0x8000 and passes the combo count, 66 on this
        // first send, as the value the view shows as the multiple.
        assertEquals("中66倍奖金", ((TextView) combo.findViewById(R.id.tv_multiple)).getText().toString());

        panel.findViewById(R.id.gift_info).performClick();
        assertEquals("Numbat", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.tv_charge).performClick();
        Intent charge = shadowOf(activity).getNextStartedActivity();
        assertEquals(TLWebViewActivity.class.getName(), charge.getComponent().getClassName());
        // startsWith leaves room for further query parameters after uin.
        assertTrue(charge.getStringExtra(TLWebViewActivity.EXTRA_URL).startsWith(server.url() + "/web/charge.html?uin=10001"));
        panel.findViewById(R.id.gift_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * The gifts of these pages, as the server's gift list gives them.
     */
    private static ArrayList<ArrayList<Gift>> gifts(List<RecyclerView> pages) {
        // Copying each adapter's data into a new list keeps these lists apart from later changes
        // to the adapters' lists.
        ArrayList<ArrayList<Gift>> gifts = new ArrayList<>();
        for (RecyclerView page : pages) {
            gifts.add(new ArrayList<>(((GiftAdapter) page.getAdapter()).getData()));
        }
        return gifts;
    }

    private void tapSecondLuckyPage() throws Exception {
        ((ViewPager) panel.findViewById(R.id.vp_lugift)).setCurrentItem(1);
        // Page 1's RecyclerView lays out only after the pager moves to it; until then its holder
        // is null.
        TestSupport.waitFor(() -> panel.luPages.get(1).findViewHolderForAdapterPosition(0) != null);
        panel.luPages.get(1).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void newGiftDataReplacesDotsAndSelectionAndRefreshFindsTheGift() throws Exception {
        ArrayList<ArrayList<Gift>> all = gifts(panel.luPages);
        // Lucky pages come first, two of them, so the one page of other gifts sits at index 2.
        all.addAll(gifts(panel.normalPages));
        tapSecondLuckyPage();
        panel.setGiftData(all, 10001);
        // The same data, given while a gift on the second lucky page is selected, still yields two
        // dots.
        assertEquals(2, ((LinearLayout) panel.findViewById(R.id.ll_lupoints)).getChildCount());

        // Fewer pages while a gift on the second one is selected.
        tapSecondLuckyPage();
        ArrayList<ArrayList<Gift>> fewer = new ArrayList<>(all);
        fewer.remove(1);
        panel.setGiftData(fewer, 10001);
        // Dropping the second lucky page while its gift is selected leaves a single lucky page.
        assertEquals(1, panel.luPages.size());

        // A refreshed gift redraws its own cell.
        List<Integer> changed = new ArrayList<>();
        // Only the three-argument onItemRangeChanged is overridden; RecyclerView routes a change
        // without payload there too, with a null payload, so both kinds are recorded.
        panel.normalPages.get(0).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed.add(positionStart);
            }
        });
        panel.refreshGift(all.get(2).get(2));
        // all.get(2).get(2) is the third gift on the other gifts' page, so a single range change
        // at position 2 is expected.
        assertEquals("[2]", changed.toString());
    }

    @Test
    public void exclusiveGiftAndShortMoneyAreRefused() throws Exception {
        panel.findViewById(R.id.gift_top_type_luxury).performClick();
        // The luxury tab's gifts show in normalPages, whose first page holds four cells.
        TestSupport.waitFor(() -> panel.normalPages.get(0).getChildCount() == 4);
        // The crown is exclusive to another account: only its tips show.
        tapGift(false, 3);
        // The server sets exclusive only for accounts on a gift's list, and 10001 isn't on the
        // crown's. The toast is read without waiting, so the panel refuses before any request.
        send();
        assertEquals("贵族专属礼物", ShadowToast.getTextOfLatestToast());
        // The castle costs more than the wallet holds.
        tapGift(false, 2);
        send();
        // This refusal comes from the server, which rejects a cost above the wallet with code
        // 1001, so the toast is awaited.
        TestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额: 120", text(R.id.tv_money));
        // The server throws before deducting, so the wallet keeps its 12000 fen.
        assertEquals(12000, server.data.getAsJsonObject("wallets").getAsJsonObject("10001").get("money").getAsLong());
    }
}
