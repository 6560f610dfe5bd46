/*
 * Shows a tabbed screen of room lists under a collapsing title bar, with one page and one tab
 * label for each entry of a built-in navigation list. initData parses that list and builds the
 * shared page callback and the handler. initViews then creates the pages and tabs, wires them into
 * a ViewPager and starts a delayed jump to the second page. Tab selection runs through onSelected,
 * which restyles the tabs and calls updateScrollFlags so the title bar scrolls only when the
 * selected page can. Network calls fetch the user's own room, a room list and room-creation
 * eligibility, while EventBus events pass live, audience and blacklist updates to every page.
 */
package weldabex.com.quokka.module.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.web.TLWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.TLAudienceSyncEvent;
import weldabex.com.quokka.common.event.TLLiveBlackEvent;
import weldabex.com.quokka.common.event.TLLiveSyncEvent;
import weldabex.com.quokka.common.event.TLTopMatchEvent;
import weldabex.com.quokka.common.event.TLTopMenuEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.nearby.DragFloatActionButton;
import weldabex.com.quokka.module.stream.TLCreateActivity;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.toplist.TLSearchActivity;
import weldabex.com.quokka.module.toplist.TopPagerChangeLinstener;
import weldabex.com.quokka.module.toplist.adapter.TopPagerAdapter;
import weldabex.com.quokka.module.toplist.widget.HomeListedView;
import weldabex.com.quokka.module.toplist.widget.HomeViewImpl;
import weldabex.com.quokka.module.toplist.widget.TLHomeWebView;
import weldabex.com.quokka.module.toplist.widget.TLRoomAttenView;

/**
 * Tab selection reaches this fragment through the ChangeCallbackListener set on
 * pagerChangeListener in initViews, and onPageSelected also forwards to onSelected.
 */
public class TLRoomFragment extends TLParentFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, TopPagerChangeLinstener.ChangeCallbackListener {

    /**
     * Log TAG
     */
    private static final String TAG = "TLRoomFragment";

    /**
     * Cached in onActivityCreated and used for resources, new views and intents, so nothing that
     * reads it may run before that callback.
     */
    Activity activity = null;
    /**
     * 根布局
     */
    private View rootView = null;

    /**
     * 各子视图的viewpager
     */
    ViewPager viewPager;

    AppBarLayout appBarLayout = null;

    /**
     * Wait before selectSecondPageTask moves a normal (not newly logged in) start from page 0 to
     * page 1.
     */
    private static final long DELAY_MILLIS = 1000;

    private static boolean sDataReady;


    /**
     * 是否处于resume状态
     */
    private boolean isResumed;

    private FrameLayout appBarContainer = null;

    private RelativeLayout titleLayout;

    private LinearLayout tabLayout;

    private ImageView searchImage;

    /**
     * Handed with appBarContainer to TopPagerChangeLinstener, which receives them when the pager
     * is wired up.
     */
    private ImageView rockImage;

    private DragFloatActionButton dragFloatButton;

    TextView createRoomButton;

    private CoordinatorLayout coordinatorLayout;

    /**
     * 各子视图
     */
    private ArrayList<HomeViewImpl> pageViews = new ArrayList<>();

    /**
     * Kept parallel to pageViews: the tab at position i belongs to the page at position i, because
     * initViews adds both only when createPageView returned a page.
     */
    private ArrayList<TextView> tabTextViews = new ArrayList<>();

    private boolean hasPendingLoad = false;

    /**
     * 实时直播列表
     */
    private Vector<TLLiveEntity> liveEntities = null;

    /**
     * Read from TLCommonVariables in initViews; when true, page 1 is shown at once and the stored
     * flag is written back as false so later starts take the normal path.
     */
    private boolean isNewLogin = false;


    /**
     * Built in initData and passed to every page, so it must exist before initViews calls
     * createPageView.
     */
    private HomeViewImpl.Callback viewCallback;
    private TopPagerAdapter<HomeViewImpl> pagerAdapter;

    /**
     * Held so updateScrollFlags can change the title's scroll flags and reapply them with
     * setLayoutParams.
     */
    private AppBarLayout.LayoutParams titleLayoutParams;

    /**
     * Parsed from the built-in JSON only when empty, so a list that is already set is kept when
     * the view is rebuilt.
     */
    private List<TLNavIndex> navIndexes;

    private boolean isUserLoggedIn;

    private TopPagerChangeLinstener pagerChangeListener;

    /**
     * AppBar偏移的绝对值
     */
    int absOffset;

    /**
     * AppBar可见高度
     */
    int visibleHeight;

    /**
     * 是否是新登录进来的标记key
     */
    private static final String EXTRA_IS_NEW_LOGIN = "is_new_login";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the root is looked up here; the other views are found in initViews once the
        // activity exists.
        rootView = inflater.inflate(R.layout.fragment_room_layout, container, false);
        coordinatorLayout = rootView.findViewById(R.id.root);
        coordinatorLayout.setVerticalScrollBarEnabled(false);
        return rootView;
    }


    /**
     * Built lazily by animateOffsetTo and dropped in onDestroyView along with the pages it
     * updates.
     */
    ValueAnimator offsetAnimator;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initData supplies navIndexes, viewCallback and handler, initViews needs
        // all three, and loadRoomList then switches pages on the finished ViewPager.
        super.onActivityCreated(savedInstanceState);
        Log.i("---", "---TLRoomFragment()---");
        activity = getActivity();
        // Registered here and unregistered in onDestroyView, so events arrive only while the pages
        // exist.
        EventBus.getDefault().register(this);
        initData();
        initViews();
        loadRoomList();
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
        // Tells the current page it is visible, which may move the title bar; setPageVisible
        // returns early while viewPager is still null.
        setPageVisible(true);
        MobclickAgent.onPageStart(TAG);
        // Refetched on every resume so the create button's label follows the server's latest
        // answer.
        loadMyRoom();
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * fragment 销毁
     */
    @Override
    public void onDestroyView() {
        // Matches the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
        // The pages, tabs and title-bar animator belong to this view; the next view builds its own.
        pageViews.clear();
        tabTextViews.clear();
        offsetAnimator = null;
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化导航数据和子视图回调
     */
    private void initData() {
        // Login state is read once per view creation; nothing here refreshes it later.
        isUserLoggedIn = TLUserManager.isLoggedIn();
        if (TLListUtils.isEmpty(navIndexes)) {
            // TypeToken keeps the generic element type that erasure would drop, so Gson builds
            // TLNavIndex objects rather than maps.
            Type type = new TypeToken<ArrayList<TLNavIndex>>() {
            }.getType();
            // Two built-in entries, with types 1 and 0, both handled by createPageView; entry
            // order decides page order, so the first entry becomes page 0 and the second page 1.
            String indexData = "[{\"adUrl\":\"\",\"tag\":\"GUANZHU\",\"title\":\"\u5173\u6ce8\",\"type\":1,\"url\":\"/mapi/video/list.html\",\"url_type\":5},{\"adUrl\":\"/mapi/ads/list.html\",\"tag\":\"REMEN\",\"title\":\"\u63a8\u8350\",\"type\":0,\"url\":\"/mapi/video/list.html\",\"url_type\":7}]\n";
            navIndexes = new Gson().fromJson(indexData, type);
        }

        viewCallback = new HomeViewImpl.Callback() {
            @Override
            public int getCurrentItem() {
                return viewPager.getCurrentItem();
            }

            @Override
            public void setCurrentItem(int item) {
                viewPager.setCurrentItem(item);
            }

            @Override
            public void requestUpdateScrollFlags() {
                updateScrollFlags();
            }

            // Lets a page stop the pending jump to page 1 by removing selectSecondPageTask from
            // the handler.
            @Override
            public void cancelAutoSelect() {
                if (handler != null) {
                    handler.removeCallbacks(selectSecondPageTask);
                }
            }

            @Override
            public void onLoginStateChanged(boolean isJustLoggedIn) {
            }

            @Override
            public boolean isGuideShowing() {
                return false;
            }

            @Override
            public void onFirstLoadError() {
            }

            @Override
            public void onLoadError() {
            }

            // The page number is ignored; every page refreshes.
            @Override
            public void retry(int page) {
                refreshPages();
            }
        };

        // A no-argument Handler binds to the looper of the thread running onActivityCreated, the
        // main thread, so posted tasks touch views safely; it must exist before initViews posts
        // selectSecondPageTask.
        handler = new Handler();
    }

    Handler handler;

    /**
     * Non-null only after loadMyRoom saw exist equal to "1"; then the create button opens this
     * room instead of checking whether one can be created.
     */
    TLRoomEntity myRoomEntity;

    /**
     * Only assigns myRoomEntity and never clears it, so once a room is found it stays set for this
     * fragment's life.
     */
    private void loadMyRoom() {
        TLQuokkaHttpRequestManager quokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
        quokkaHttpRequestManager.requestMyRoomInfo(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String requestTag, JSONObject json) {

                if (json == null) {
                    return;
                }
                try {
                    // Comparing the value's toString with "1" accepts both the string "1" and the
                    // number 1; a missing key throws JSONException, which is caught and printed,
                    // leaving the previous entity in place.
                    if (json.optJSONObject("retData").get("exist").toString().equals("1")) {
                        myRoomEntity = GsonBinder.fromJson(json.optJSONObject("retData").getString("roomInfo"), TLRoomEntity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a caught exception, so an earlier room keeps the button label.
                if (myRoomEntity != null) {
                    createRoomButton.setText(" 我的聊天室 ");

                }

            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                super.onFailure(tag, errorCode, json);

            }
        });
    }

    private void initViews() {
        appBarLayout = rootView.findViewById(R.id.bl_title);
        appBarContainer = rootView.findViewById(R.id.app_bar);
        titleLayout = rootView.findViewById(R.id.rl_title);
        titleLayoutParams = (AppBarLayout.LayoutParams) titleLayout.getLayoutParams();
        tabLayout = rootView.findViewById(R.id.ll_tab);
        viewPager = rootView.findViewById(R.id.vp_top);
        rockImage = rootView.findViewById(R.id.iv_title_rock);
        createRoomButton = rootView.findViewById(R.id.tv_create);
        createRoomButton.setOnClickListener(this);
        searchImage = rootView.findViewById(R.id.iv_search);
        searchImage.setOnClickListener(this);
        HomeViewImpl pageView;
        TextView tv;
        TLNavIndex info;
        // Counts only created pages, so tab and page indices stay contiguous: entries with types
        // 0, 5, 1 give pages at 0 and 1, and the type 5 entry gets neither page nor tab.
        int index = 0;
        for (int i = 0; i < navIndexes.size(); i++) {
            info = TLListUtils.getItem(navIndexes, i);
            pageView = createPageView(info);
            if (pageView != null) {
                pageView.setIndex(index);
                tv = createTabView(index, info.getTitle());
                pageViews.add(pageView);
                addTabView(tv);
                index++;
            }
        }

        // Created after the loop so it receives the final page count.
        pagerChangeListener = new TopPagerChangeLinstener(rockImage, appBarContainer, pageViews.size());
        viewPager.addOnPageChangeListener(pagerChangeListener);
        pagerChangeListener.setChangeCallbackListener(this);
        // The adapter holds the same list the fragment fills, so pages and tabs share indices.
        pagerAdapter = new TopPagerAdapter<>(pageViews);
        viewPager.setAdapter(pagerAdapter);

        isNewLogin = TLCommonVariables.getInstance().getBoolean(EXTRA_IS_NEW_LOGIN, false);
        TLLogger.log(TAG, "mIsNewLogin" + isNewLogin);
        // Every page loads its content once here, before the initial page is chosen.
        refreshPages();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Starts at 0, so a first callback reporting offset 0 returns early without touching
            // the pages.
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                TLLogger.log("AppBarOffset", "" + offset);
                // Updated before the duplicate check, so absOffset tracks every callback even when
                // nothing else changes.
                absOffset = Math.abs(offset);
                if (lastOffset == offset) {
                    return;
                }
                lastOffset = offset;
                int height = TLRoomFragment.this.appBarLayout.getHeight();
                // Before layout the bar reports height 0; 48dp stands in so visibleHeight is not
                // negative on early callbacks.
                if (height == 0) {
                    height = PixelsUtils.dpToPx(activity, 48.0f);
                }
                // Offset is 0 when expanded and negative when pushed up; with height 144 and
                // offset -48, visibleHeight is 96.
                visibleHeight = height + offset;
                TLLogger.log("Jcc onOffsetChanged height", visibleHeight + ":" + absOffset);
                updatePagesTopState(offset);
            }
        });

        if (isNewLogin) {
            viewPager.setCurrentItem(1);
            // setCurrentItem on the item already current does not fire page-selected, so
            // onSelected is called directly to style the tabs and set scroll flags.
            onSelected(1);
            /* 清除新登录标记 */
            TLCommonVariables.getInstance().putBoolean(EXTRA_IS_NEW_LOGIN, false);

        } else {
            // Page 0 shows first and the handler moves to page 1 after DELAY_MILLIS unless
            // onSelected(1) or cancelAutoSelect removes the task sooner.
            viewPager.setCurrentItem(0);
            onSelected(0);
            handler.postDelayed(selectSecondPageTask, DELAY_MILLIS);

        }
        // Stored top-match settings are replayed through the same handler that receives a live
        // TLTopMatchEvent.
        boolean topMatchOpen = TLCommonVariables.getInstance().getBoolean(TLConst.KEY_TOP_MATCH_OPEN, false);
        String topMatchLink = TLCommonVariables.getInstance().getString(TLConst.KEY_TOP_MATCH_LINK, "");
        onEvent(new TLTopMatchEvent(topMatchOpen, topMatchLink));
    }

    /**
     * Returns null for a null entry or a type other than 0 or 1, and initViews skips such entries.
     */
    private HomeViewImpl createPageView(TLNavIndex index) {
        if(index == null) {
            return null;
        }
        HomeViewImpl v = null;
        switch (index.getType()) {
            case 0:
            case 1:
                final TLRoomAttenView attenView = new TLRoomAttenView(activity, viewCallback, true, index.getType());
                attenView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    int lastScrollState = 0;

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Scroll states are ignored while the list is refreshing.
                        if (!attenView.isRefreshing()) {
                            // Dragging or coming to rest on a loaded list asks for page 2;
                            // settling, or a list not yet loaded, does nothing.
                            switch (newState) {
                                case RecyclerView.SCROLL_STATE_DRAGGING: //拖动中
                                case RecyclerView.SCROLL_STATE_IDLE: //滚动停止
                                    if (attenView.isLoaded()) {
                                        TLLogger.log(TAG, "near:laodrMore");
                                        // 加载更多
                                        attenView.loadPage(2);
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
                v = attenView;
                break;
            default:
                break;
        }
        if (v != null) {
            // Only a created page gets its navigation entry.
            v.setData(index);
        }
        return v;
    }

    private TextView createTabView(final int index, String title) {
        // An empty title falls back to a string resource, so no tab is left blank.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.live_tab_default);
        }
        TextView v = new TextView(activity);
        v.setText(title);
        v.setSingleLine();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        // Only the first tab starts in the selected style; onSelected restyles every tab on each
        // later change.
        if (index == 0) {
            v.setTextColor(activity.getResources().getColor(R.color.instead_top_bar_selected));
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.instead_top_bar_selected));
        } else {
            v.setTextColor(activity.getResources().getColor(R.color.instead_top_bar_normal));
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.instead_top_bar_normal));
        }
        return v;
    }

    /**
     * 滑动AppBar
     */
    private void animateOffsetTo(final int offset) {
        TLLogger.log(TAG, "animateOffsetTo() called with: offset = [" + offset + "]");
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        // A bar without an AppBarLayout.Behavior cannot be moved this way, so nothing animates.
        if (behavior == null) {
            return;
        }
        layoutParams.getBehavior();
        // The animator is created once per view and reused. Its listeners keep the behavior found
        // on this first call. Later calls cancel a running animation and restart from the current
        // offset.
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();

            offsetAnimator.setInterpolator(new DecelerateInterpolator());
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    behavior.setTopAndBottomOffset((int) animation.getAnimatedValue());
                }
            });
            offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Reads the final offset from the behavior so every page learns the resting
                    // state after the animation.
                    int offset = behavior.getTopAndBottomOffset();
                    updatePagesTopState(offset);
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        // Starts from the behavior's current offset, so a cancelled run continues from where it
        // stopped.
        offsetAnimator.setIntValues(behavior.getTopAndBottomOffset(), offset);
        offsetAnimator.start();
    }

    /**
     * 监听appbar偏移作用到pager
     * @param offset
     */
    final void updatePagesTopState(int offset) {
        // Any non-zero offset counts as pulled up: 0 gives false, while -1 or -48 give true.
        boolean pullingUp = offset != 0;
        for (HomeViewImpl home : pageViews) {
            home.onAppBarOffsetChanged(pullingUp);
        }
    }

    /*
     * 刷新每个视图
     */
    private void refreshPages() {
        // Null entries are skipped; initViews adds only non-null pages.
        for (HomeViewImpl home : pageViews) {
            if (home != null) {
                home.refresh();
            }
        }
    }

    /**
     * Public hooks for the host; only the page at the current pager position is told.
     */
    public void onPageShown() {
        setPageVisible(true);
    }

    public void onPageHidden() {
        setPageVisible(false);
    }

    private void setPageVisible(boolean v) {
        if (viewPager == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        // With no page at the current position there is nothing to notify.
        HomeViewImpl home = TLListUtils.getItem(pageViews, current);
        if (home == null) {
            return;
        }
        // Only a HomeListedView's answer acts: true moves the bar through collapseAppBar; other
        // page types are told and nothing more happens.
        if (home instanceof HomeListedView) {
            if (home.onVisibilityChanged(v, true)) {
                collapseAppBar();
            }
        } else {
            home.onVisibilityChanged(v, true);
        }
    }

    /**
     * Uses the same 48dp fallback as the offset listener when the bar has not been laid out.
     */
    private void collapseAppBar() {
        int height = appBarLayout.getHeight();
        if (height == 0) {
            height = PixelsUtils.dpToPx(activity, 48.0f);
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams()).getBehavior();
        if (behavior == null) {
            return;
        }
        // Feeds the behavior a nested pre-scroll of minus the bar height in y, with the bar as
        // both child and target; the behavior decides how far it moves, and the consumed-pixels
        // array is thrown away.
        behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, appBarLayout,
                0, -height, new int[]{0, 0});
    }


    /**
     * 监听实时列表变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLLiveSyncEvent event) {
        // Only type 1 sync events reach the pages; other types are ignored.
        if (event.type == 1) {
            for (HomeViewImpl home : pageViews) {
                if (home != null)
                    home.onLiveSync(event.data);
            }
        }
    }

    /**
     * 监听观众数据，观众变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLAudienceSyncEvent event) {
        for (HomeViewImpl home : pageViews) {
            if (home != null)
                home.onAudienceSync(event.data);
        }
    }

    /**
     * 房间列表同步事件 黑名单操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLLiveBlackEvent event) {
        for (HomeViewImpl home : pageViews) {
            if (home != null)
                home.onLiveBlack(event.data);
        }
        // List contents may have changed, so scroll flags are recomputed for the current page.
        updateScrollFlags();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The search icon opens search in room mode; the create button opens the user's room when
        // one is known, else asks the server whether one can be made.
        if (id != R.id.iv_search) {
            if (id == R.id.tv_create) {
                MobAgentTools.getInstance().onEvent(getActivity(), "TriggerLiveOnclicked");
                if (myRoomEntity != null) {
                    Intent intent = new Intent(activity, TLMultStreamActivity.class);
                    intent.putExtra("entity", myRoomEntity);
                    activity.startActivity(intent);
                } else {
                    checkCanCreateRoom();
                }
            }
        } else {
            Intent intent = new Intent(activity, TLSearchActivity.class);
            intent.putExtra("isRoom", true);
            startActivity(intent);
        }
    }

    /**
     * 检查是否可以创建聊天室
     */
    private void checkCanCreateRoom() {
        new TLQuokkaHttpRequestManager().requestCanCreateRoom(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String requestTag, JSONObject json) {
                if (json == null) {
                    return;
                }
                try {
                    // "1" leads on to the certification check; any other value shows the server's
                    // reason string as a toast.
                    if (json.optJSONObject("retData").get("isCanCreate").toString().equals("1")) {
                        UserCertificatedInfoUtil.getInfo(info -> handleCertificatedInfo(info));
                    } else {
                        Toast.makeText(activity, json.optJSONObject("retData").get("reason").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void handleCertificatedInfo(UserCertificatedInfo info) {
                // The lookup can finish after the fragment is detached, when startActivity would
                // throw, so it stops here.
                if (!isAdded()) {
                    return;
                }
                if (info == null) {
                    return;
                }
                // Status 1 opens room creation; any other status opens the returned page in a web
                // view, or does nothing when the URL is empty.
                if (info.getStatus() == 1) {
                    Intent intent = new Intent(activity, TLCreateActivity.class);
                    startActivity(intent);
                } else {
                    String url = info.getUrl();
                    if (TextUtil.isEmpty(url)) {
                        return;
                    }
                    TLWebViewActivity.start(getContext(), url, 0);
                }
            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                super.onFailure(tag, errorCode, json);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLTopMenuEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLTopMatchEvent event) {
    }

    /**
     * 延时切换到第二页
     */
    Runnable selectSecondPageTask = new Runnable() {
        @Override
        public void run() {
            // Guards against the task running before initViews has set viewPager.
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        }
    };

    /**
     * 选中tab
     */
    @Override
    public void onSelected(int position) {
        TLLogger.log(TAG, "onSelected() called with: pos = [" + position + "]");
        // updateScrollFlags reads the pager's current item rather than position.
        updateScrollFlags();
        int textColor;
        int textSize = -1;
        // Every tab is restyled on each call: the one at position gets the selected color and
        // size, and all others get the normal ones.
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (i != position) {  // 未被选中
                textColor = activity.getResources().getColor(R.color.instead_top_bar_normal);
                textSize = activity.getResources().getInteger(R.integer.instead_top_bar_normal);
                activity.getResources().getInteger(R.integer.instead_top_bar_normal_tv_width);
                // Replaces the zero width set by addTabView, so each tab is measured at its text
                // width before the weight shares out the space left in the row.
                tabTextViews.get(i).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                textColor = activity.getResources().getColor(R.color.instead_top_bar_selected);
                textSize = activity.getResources().getInteger(R.integer.instead_top_bar_selected);
                activity.getResources().getInteger(R.integer.instead_top_bar_selected_tv_width);
                tabTextViews.get(i).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            tabTextViews.get(i).setTextColor(textColor);
            tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tabTextViews.get(i).invalidate();
        }
        // Reaching page 1 by any route removes the pending auto jump, so it cannot fire again
        // later.
        if (position == 1) {
            handler.removeCallbacks(selectSecondPageTask);
        }
        HomeViewImpl home = TLListUtils.getItem(pageViews, position);
        if (home instanceof HomeListedView) {
            ((HomeListedView) home).onSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * 更新标题栏滚动标志
     */
    final void updateScrollFlags() {
        // viewPager is read before the appBarLayout check; both are set in initViews, so this must
        // not run earlier.
        int current = viewPager.getCurrentItem();
        if (appBarLayout == null) {
            return;
        }
        HomeViewImpl home = TLListUtils.getItem(pageViews, current);
        if (home == null) {
            return;
        }
        if (home instanceof HomeListedView) {
            HomeListedView listView = (HomeListedView) home;
            boolean isScrollable = listView.isScrollable();
            // A list that cannot scroll goes back to its top, the bar animates fully open, and
            // dropping SCROLL_FLAG_SCROLL pins the title.
            if (!isScrollable) {
                listView.scrollToPosition(0);
                animateOffsetTo(0);
                titleLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            } else {
                // A scrollable list lets the title scroll away and return as soon as the user
                // scrolls back.
                titleLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            }
            // The flags take effect only once the params are set again.
            titleLayout.setLayoutParams(titleLayoutParams);
        } else if (home instanceof TLHomeWebView) {
            animateOffsetTo(0);
            titleLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            titleLayout.setLayoutParams(titleLayoutParams);
        }
    }

    @Override
    public void onPageSelected(int position) {
        onSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private void addTabView(TextView tv) {
        // Zero width with weight 1 splits the row equally between tabs, each with 10dp side
        // margins.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        lp.setMargins(PixelsUtils.dpToPx(activity, 10.0f),
                0, PixelsUtils.dpToPx(activity, 10.0f), 0);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        tabLayout.addView(tv);
        // Appended in the same order as pageViews so index i matches on both lists.
        tabTextViews.add(tv);
    }

    private void resetState() {
    }

    private void loadRoomList() {
        TLQuokkaHttpRequestManager loadRoomRequestManager = new TLQuokkaHttpRequestManager();
        // Asks for a room list in a request capped at 20 entries; only the parsed list's size
        // decides the branch below.
        loadRoomRequestManager.requestRoomList(1, 0, 20, new TLHttpDefaultResponseHandler() {

            @Override
            protected void onSuccess(@NonNull String requestTag, JSONObject json) {
                if (json == null) {
                    return;
                }
                // Both branches move the pager to page 1, overriding the page chosen in initViews
                // once the reply arrives.
                if (TLRoomEntity.getDataListFromJson(json, true).size() > 0) {
                    if(viewPager != null)
                    viewPager.setCurrentItem(1);
                } else {
                    //暂时没有正在直播的主播
                    if(viewPager != null)
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                super.onFailure(tag, errorCode, json);
                // A failure only logs the code, leaving the current page as it is.
                Log.i("---", "---onError---" + errorCode);
            }
        });

    }

}
