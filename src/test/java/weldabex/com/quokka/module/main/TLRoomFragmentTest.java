/*
 * Robolectric tests that drive TLMainActivity's room home against a StubServer that is started
 * before each test and stopped after it. Tests sign in through launch, then use page to find a
 * top-pager page by its own index, waiting until the page has laid out the expected number of room
 * rows. Screen changes are checked through the shadow activity's queue of started intents: started
 * waits for the next intent and takes it off the queue, and startedRoom also requires the room
 * screen and returns its entity id. Some tests rewrite the server's JSON data under the server's
 * lock and then refresh a page to see the new answer.
 */
package weldabex.com.quokka.module.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldabex.db.tool.TLDataVersionTool;
import com.weldabex.web.TLWebViewActivity;
import com.zhouwei.mzbanner.MZBannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import weldabex.com.quokka.R;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.event.TLAudienceSyncEvent;
import weldabex.com.quokka.common.event.TLLiveBlackEvent;
import weldabex.com.quokka.common.event.TLLiveSyncEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.column.TLColumnActivity;
import weldabex.com.quokka.module.stream.TLCreateActivity;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.toplist.TLSearchActivity;
import weldabex.com.quokka.module.toplist.widget.TLRoomAttenView;

import static android.support.design.widget.AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
import static android.support.design.widget.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room home screen as TLMainActivity shows it, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TLRoomFragmentTest {
    /**
     * Read and rewritten by tests through its data object, and replaced for each test by setUp.
     */
    private StubServer server;
    private TLMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The account is stored before the activity is created, so the new screen starts with it; a
     * second call replaces activity, and later started calls read the new activity's queue.
     */
    private void launch(int uin) {
        TestSupport.signIn(uin);
        activity = Robolectric.setupActivity(TLMainActivity.class);
    }

    /**
     * The page of this index once its rooms are shown.
     */
    private TLRoomAttenView page(int index, int rooms) throws Exception {
        // Pager children are searched by their getIndex rather than their position, because the
        // child order need not match the page order.
        ViewPager pager = activity.findViewById(R.id.vp_top);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TLRoomAttenView page = (TLRoomAttenView) pager.getChildAt(i);
            if (page.getIndex() == index) {
                // This counts laid-out rows, not adapter items, so a page of 20 only passes once
                // all 20 rows are on screen.
                TestSupport.waitFor(() -> page.getRecyclerView().getChildCount() == rooms);
                return page;
            }
        }
        // Reached when no created page carries the index.
        throw new AssertionError("no page " + index);
    }

    /**
     * The room of the started room screen.
     */
    private int startedRoom() throws Exception {
        // The intent is taken off the queue, so each call checks the next launch in order.
        Intent intent = started();
        assertEquals(TLMultStreamActivity.class.getName(), intent.getComponent().getClassName());
        return ((TLRoomEntity) intent.getSerializableExtra("entity")).id;
    }

    private Intent started() throws Exception {
        // peek leaves the intent queued while waiting, so only the return line consumes it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The holder exists only if that position is laid out; otherwise
     * findViewHolderForAdapterPosition gives null and the click throws.
     */
    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Without a stored account, the app signs in on its own as 10001.
     */
    @Test
    public void launchSignsInAndShowsRoomHome() throws Exception {
        // No account is stored yet.
        activity = Robolectric.setupActivity(TLMainActivity.class);

        // The automatic sign-in must land on uin 10001, and the room home must fill the content
        // area.
        assertEquals(10001, TLUserManager.getUserInfo().uin);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof TLRoomFragment);
        // The background sync: friends stored, wallet cached, device uploaded.
        TestSupport.waitFor(() -> TLDataVersionTool.getInstance().getVersion("/mapi/msg/friendsList.html") != 0
                && "120".equals(TLUserSpHelper.getInstance().getString("user_wallet", null))
                && server.data.has("devices"));
    }

    /**
     * Checks the tab labels, which tab opens first, the title-bar scroll flags for each tab,
     * paging, refresh, and a view rebuild.
     */
    @Test
    public void tabsPagesPagingRefreshAndTitleBar() throws Exception {
        launch(10001);
        LinearLayout tabs = activity.findViewById(R.id.ll_tab);
        ViewPager pager = activity.findViewById(R.id.vp_top);
        View title = activity.findViewById(R.id.rl_title);
        assertEquals("关注", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("推荐", ((TextView) tabs.getChildAt(1)).getText());
        // The followed page has the two followed hosts' rooms, the recommended one a page of 20.
        page(0, 2);
        TLRoomAttenView recommended = page(1, 20);
        // After loading, the recommended tab at index 1 becomes the current one.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1);

        tabs.getChildAt(0).performClick();
        // On the followed tab the title bar has only ENTER_ALWAYS, without SCROLL.
        assertEquals(SCROLL_FLAG_ENTER_ALWAYS, ((AppBarLayout.LayoutParams) title.getLayoutParams()).getScrollFlags());
        tabs.getChildAt(1).performClick();
        assertEquals(SCROLL_FLAG_SCROLL | SCROLL_FLAG_ENTER_ALWAYS, ((AppBarLayout.LayoutParams) title.getLayoutParams()).getScrollFlags());
        assertEquals(activity.getResources().getColor(R.color.instead_top_bar_selected), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.instead_top_bar_normal), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        // A drag loads the next page: the last 5 rooms.
        RecyclerView list = recommended.getRecyclerView();
        // Both events share one timestamp; the finger moves from y 600 to y 300, an upward drag of
        // 300 px that scrolls toward the list end.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        // 20 rooms on the first page plus 5 on the next gives 25.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);

        // A pull starts again from the first page.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(recommended.findViewById(R.id.llListView))).onRefresh();
        // A refresh drops the extra 5 rooms and shows only the 20 of the first page.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Loading more asks for the next page.
        recommended.onLoadMore();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);

        // A rebuilt view has the same tabs and pages.
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        // commitNow runs each step at once, so detach destroys the fragment's view and attach
        // builds it again before the assertion.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_top)).getAdapter().getCount());
    }

    @Test
    public void adsBannerOpensEachKind() throws Exception {
        launch(10001);
        TLRoomAttenView recommended = page(1, 20);
        MZBannerView banner = recommended.findViewById(R.id.mz_roombanner);
        // The seeded server data has three ads, and only the recommended page shows a banner.
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getAdapter().getCount() == 3);
        assertEquals(View.GONE, page(0, 2).findViewById(R.id.mz_roombanner).getVisibility());

        // Each click hits the banner's first child after the current item has been set without
        // animation.
        banner.getChildAt(0).performClick();
        // A web ad opens its relative URL joined to the server address.
        assertEquals(server.url() + "/web/news.html", started().getStringExtra(TLWebViewActivity.EXTRA_URL));
        banner.setCurrentItem(1, false);
        banner.getChildAt(0).performClick();
        // The second ad is a room ad for room 5, and the third opens a column titled Picks.
        assertEquals(5, startedRoom());
        banner.setCurrentItem(2, false);
        banner.getChildAt(0).performClick();
        Intent column = started();
        assertEquals("Picks", column.getStringExtra("title"));

        // The column lists its two items; the web one opens its page, the live one its room.
        TLColumnActivity columnActivity = Robolectric.buildActivity(TLColumnActivity.class, column).setup().get();
        LinearLayout items = columnActivity.findViewById(R.id.ll_items);
        assertEquals("Rooms of the week", ((TextView) items.getChildAt(1)).getText());
        // Items sit at children 2 and 3 below the heading at child 1; the web item passes its URL
        // as stored, without the server address.
        assertEquals(4, items.getChildCount());
        items.getChildAt(3).performClick();
        Intent web = shadowOf(columnActivity).getNextStartedActivity();
        assertEquals(TLWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("/web/news.html", web.getStringExtra(TLWebViewActivity.EXTRA_URL));
        items.getChildAt(2).performClick();
        Intent live = shadowOf(columnActivity).getNextStartedActivity();
        assertEquals(7, ((TLRoomEntity) live.getSerializableExtra("entity")).id);

        // A column ad without items is skipped; an ad without a title ends the list there.
        synchronized (server) {
            JsonArray seeded = server.data.getAsJsonArray("ads");
            // deepCopy keeps the seeded objects unchanged for the ads that are added again as they
            // are.
            JsonObject empty = seeded.get(2).getAsJsonObject().deepCopy();
            empty.addProperty("special_url", "");
            JsonObject untitled = seeded.get(1).getAsJsonObject().deepCopy();
            untitled.remove("title");
            // The new order is an empty column, the web ad, the untitled ad, then the room ad;
            // skipping the first and stopping at the third leaves 1.
            JsonArray ads = new JsonArray();
            ads.add(empty);
            ads.add(seeded.get(0));
            ads.add(untitled);
            ads.add(seeded.get(1));
            server.data.add("ads", ads);
        }
        recommended.refresh();
        TestSupport.waitFor(() -> banner.getAdapter().getCount() == 1);

        // With ads turned off the banner goes.
        TLCommonVariables.getInstance().putBoolean(StoreHelper.KEY_SHOW_ADS, false);
        recommended.refresh();
        TestSupport.waitFor(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void tappingRoomOpensIt() throws Exception {
        launch(10001);
        // Position 3 opens room 4, so the recommended list starts at room 1.
        tap(page(1, 20).getRecyclerView(), 3);
        assertEquals(4, startedRoom());
    }

    @Test
    public void createButtonFollowsTheAccount() throws Exception {
        // 20001 hosts room 1.
        launch(20001);
        TextView create = activity.findViewById(R.id.tv_create);
        // The button's label turns to the host text only after the account's room is loaded, so
        // clicking earlier would not open room 1.
        TestSupport.waitFor(() -> " 我的聊天室 ".equals(create.getText().toString()));
        create.performClick();
        assertEquals(1, startedRoom());

        // 10002 is refused, 10001 is certified, 10003 is not.
        launch(10002);
        activity.findViewById(R.id.tv_create).performClick();
        TestSupport.waitFor(() -> ShadowToast.showedToast("Level 5 is needed to create a room"));
        launch(10001);
        activity.findViewById(R.id.tv_create).performClick();
        assertEquals(TLCreateActivity.class.getName(), started().getComponent().getClassName());
        launch(10003);
        activity.findViewById(R.id.tv_create).performClick();
        // The certify link carries the uin first, and further query parameters follow the "&".
        assertTrue(started().getStringExtra(TLWebViewActivity.EXTRA_URL).startsWith(server.url() + "/web/certify.html?uin=10003&"));
    }

    @Test
    public void searchListsMatchingRooms() throws Exception {
        launch(10001);
        activity.findViewById(R.id.iv_search).performClick();
        Intent intent = started();
        assertTrue(intent.getBooleanExtra("isRoom", false));
        TLSearchActivity search = Robolectric.buildActivity(TLSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("room 2");
        RecyclerView list = search.findViewById(R.id.rv_result);
        // Room 2 and Rooms 20 to 25
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 7 && list.findViewHolderForAdapterPosition(1) != null);
        tap(list, 1);
        assertEquals(20, ((TLRoomEntity) shadowOf(search).getNextStartedActivity().getSerializableExtra("entity")).id);
    }

    /**
     * Collects the SubscriberExceptionEvent that EventBus posts when a subscriber method throws,
     * so a failure inside a page's handler shows in the test.
     */
    public static class Failures {
        final List<Throwable> list = new ArrayList<>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent event) {
            list.add(event.throwable);
        }
    }

    @Test
    public void liveEventsReachThePages() throws Exception {
        launch(10001);
        page(1, 20);
        TestSupport.waitFor(() -> ((ViewPager) activity.findViewById(R.id.vp_top)).getCurrentItem() == 1);
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        TLLiveEntity live = new TLLiveEntity();
        AppBarLayout.LayoutParams title = (AppBarLayout.LayoutParams) activity.findViewById(R.id.rl_title).getLayoutParams();
        // Clearing the flags first makes any change by the events visible.
        title.setScrollFlags(0);

        EventBus.getDefault().post(new TLLiveSyncEvent(1, live));
        EventBus.getDefault().post(new TLAudienceSyncEvent(live));
        TestSupport.waitFor(() -> true);
        // The sync and audience events leave the title flags untouched.
        assertEquals(0, title.getScrollFlags());
        // A blacklisted room can change whether the list scrolls, so the title bar follows it.
        EventBus.getDefault().post(new TLLiveBlackEvent(live));
        TestSupport.waitFor(() -> title.getScrollFlags() == (SCROLL_FLAG_SCROLL | SCROLL_FLAG_ENTER_ALWAYS));
        EventBus.getDefault().unregister(failures);
        // An empty list prints as "[]"; any subscriber exception would appear in the failure
        // message.
        assertEquals("[]", failures.list.toString());
    }
}
