/*
 * Shows followed rooms in a two-column grid below an ad banner, both inside a nested scroll view.
 * The constructor inflates the layout, builds the adapter and request manager, asks for ads at
 * once and makes this view the item click listener. One AttenHandler receives both the ad response
 * and the room-list response and tells them apart by URL. Ads go through parseAds into adList and
 * the banner; rooms are appended to dataList and pushed into the adapter. loadPage(1) restarts
 * paging from index 0, while later page loads advance pageIndex, and every page load also asks for
 * ads again.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.TLNoAlphaItemAnimator26;
import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.column.TLColumnActivity;
import weldabex.com.quokka.module.column.TLSpecialInfo;
import weldabex.com.quokka.module.nearby.MarketGuide;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.toplist.TopSwipeRefreshLayout;
import weldabex.com.quokka.module.toplist.adapter.TLAttenRoomAdapter;

public class TLRoomAttenView extends RoomListedView implements TLAttenRoomAdapter.OnItemClickListener
{
    private static final String LOG_TAG = "TLRoomAttenView";

    public static final String ATTEN_TAG = "GUANZHU";

    /**
     * Sent as the page size with every room-list request.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Number of grid columns used by the only layout manager this view creates.
     */
    private static final int SPAN_COUNT = 2;

    private TopSwipeRefreshLayout refreshLayout  = null;

    private RecyclerView          recyclerView     = null;

    private TLAttenRoomAdapter    adapter      = null;

    private ArrayList<TLRoomEntity> dataList         = null;

    /**
     * Its size is where loadVisibleItems starts reading items, so clearing it on refresh makes
     * that scan restart from position 0.
     */
    private Map<String, TLRoomEntity> roomMap        = null;

    /**
     * Compared by refreshData against a 60-second window; only setLastRefreshTime changes it.
     */
    private long                  lastRefreshTime  = 0;

    /**
     * Cleared in AttenHandler.onFinish whenever a request finishes, whatever its URL.
     */
    private boolean               refreshingAtten   = false;

    private TLHttpDefaultResponseHandler              responseHandler  = null;

    private TLQuokkaHttpRequestManager                requestManager   = null;

    /**
     * Becomes true once a room-list response has been applied, and nothing shown resets it.
     */
    private boolean               loaded           = false;

    /**
     * Lets onFirstLoadError fire at most once for this view; onError flips it on the first
     * failure.
     */
    private boolean               firstLoad        = true;

    public NestedScrollView scrollView;

    /**
     * Zero-based page number sent to the server. loadPage(1) sets it to 0, and loadMore
     * pre-increments it, so a refresh followed by one loadMore requests pages 0 and then 1.
     */
    private int                   pageIndex         = 0;

    public MZBannerView bannerView; // 轮播部分
    /**
     * Shared by parseAds, updateBanner and the banner click listener, which indexes it by banner
     * page position.
     */
    ArrayList<TLADInfo> adList = null;
    Activity activity;
    private HomeViewImpl.Callback callback;
    /**
     * Handed to the adapter; createLayoutManager ignores it and always builds a grid.
     */
    private final boolean gridLayout;

    /**
     * Sent with every list request; the banner is only made visible when this is 0.
     */
    private int navType;

    /**
     * Fields are assigned before init because init reads activity and gridLayout.
     */
    public TLRoomAttenView(Activity activity, @NonNull HomeViewImpl.Callback callback, boolean gridLayout, int navType){
        super(activity,callback);
        this.activity = activity;
        this.callback = callback;
        this.gridLayout = gridLayout;
        this.navType = navType;
        init();

    }


    /**
     * Order matters: bindViews needs the views from inflate and the adapter built in initData.
     */
    private void init() {
        inflate(activity, R.layout.room_attention_list_view,this);
        initData();
        bindViews();

    }

    /**
     * The request manager must exist before getAds, which returns silently while it is null.
     * setOnItemClickListener only reaches the adapter because the adapter is built first.
     */
    private void initData(){
        dataList = new ArrayList<>();
        adList = new ArrayList<>();

        adapter = new TLAttenRoomAdapter(activity,dataList,gridLayout);

        roomMap = new HashMap<>();

        requestManager = new TLQuokkaHttpRequestManager();
        responseHandler = new AttenHandler();

        getAds();
        setOnItemClickListener(this);
    }

    private void bindViews(){
        refreshLayout = findViewById(R.id.llListView);
        recyclerView = findViewById(R.id.lv);
        bannerView = findViewById(R.id.mz_roombanner);
        scrollView = findViewById(R.id.nsv);
        //屏幕外的View只会保留一个，在滚动时不需要重现绑定页面
        recyclerView.setItemViewCacheSize(1);
        recyclerView.setItemAnimator(new TLNoAlphaItemAnimator26());
        recyclerView.setLayoutManager(createLayoutManager(gridLayout));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh clears roomMap and reloads from page index 0 through loadPage(1).
        setOnRefreshListener(new TopSwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                clearRoomMap();
                loadPage(1);
            }
        });
        scrollToPosition(0);


    }

    /**
     * The argument is ignored. GridLayoutManager extends LinearLayoutManager, so loadVisibleItems'
     * instanceof check passes for the manager built here.
     */
    @NonNull
    private RecyclerView.LayoutManager createLayoutManager(boolean gridLayout) {
        return createGridLayoutManager();
    }


    @NonNull
    private GridLayoutManager createGridLayoutManager() {
        return new GridLayoutManager(activity, SPAN_COUNT);
    }

    /**
     * This and the following forwarders do nothing while their adapter, layout or list is still
     * null.
     */
    public void setOnItemClickListener(TLAttenRoomAdapter.OnItemClickListener listener)
    {
        if (adapter != null)
        {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void notifyAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataChanged();
        }
    }

    public void updateItemAt(int position)
    {
        if (adapter != null)
        {
            adapter.updateItem(position);
        }
    }

    public void refreshItem(int position)
    {
        if (adapter != null)
        {
            adapter.refreshItem(position);
        }
    }

    @Override
    public void setLoadEnabled(boolean enabled)
    {
        if (refreshLayout != null)
        {
            // Writes the layout's field directly instead of calling a setter.
            refreshLayout.loadEnabled = enabled;
        }
    }

    public void setRefreshing(boolean refreshing)
    {
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public void setOnRefreshListener(TopSwipeRefreshLayout.OnRefreshListener listener)
    {
        if (refreshLayout != null)
        {
            refreshLayout.setOnRefreshListener(listener);
        }
    }

    @Override
    public void scrollToPosition(int position)
    {
        if (recyclerView != null)
        {
            recyclerView.scrollToPosition(position);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener)
    {
        if (recyclerView != null)
        {
            recyclerView.addOnScrollListener(listener);
        }
    }

    public void clearRoomMap()
    {
        if (roomMap != null)
        {
            roomMap.clear();
        }
    }

    /**
     * Acts only when the selected pager position equals this view's own index from getIndex.
     */
    @Override
    public void onPageSelected(int position)
    {
        if (position != getIndex())
        {
            return;
        }
        loadVisibleItems(recyclerView, dataList, getItemTag());
    }

    @NonNull
    @Override
    protected TLNavIndex getDefaultNavIndex() {
        TLNavIndex tab = new TLNavIndex();
        tab.setType(1);
        tab.setTitle(getContext().getString(R.string.main_top_atten));
        tab.setTag(ATTEN_TAG);
        tab.setUrlType(5);
        tab.setUrl("/mapi/video/list.html");
        return tab;
    }

    /**
     * Returns early for an empty list, for a layout manager that is not linear, or when firstItem
     * is greater than lastItem. Otherwise it reads each item from roomMap.size() up to lastItem.
     * For example, an empty roomMap and a lastItem of 5 read items 0 through 5.
     */
    private void loadVisibleItems(RecyclerView rv, ArrayList<TLRoomEntity> list, String type)
    {
        if (TLListUtils.isEmpty(list))
        {
            return;
        }

        LinearLayoutManager linearLayoutManager = null;
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
        {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        }
        else
        {
            return;
        }

        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        TLLogger.log(LOG_TAG, list.size() + "-----" + lastItem + "----" + firstItem);

        TLRoomEntity data = null;

        if (firstItem > lastItem)
        {
            return;
        }

        for (int i = roomMap.size(); i <= lastItem; i++)
        {
            data = TLListUtils.getItem(list, i);
        }
}

    /**
     * The result arrives in AttenHandler.onSuccess under the list URL and is appended to dataList.
     */
    public void requestPage(int pageIndex)
    {
        if (requestManager != null)
        {
            requestManager.requestAttenList(navType, pageIndex, PAGE_SIZE, responseHandler);
        }
    }

    public boolean isRefreshingAtten()
    {
        return refreshingAtten;
    }

    public void setbIsRefreshAtten(boolean bIsRefresh)
    {
        refreshingAtten = bIsRefresh;
    }

    public long getLastRefreshTime()
    {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime)
    {
        this.lastRefreshTime = lastRefreshTime;
    }



    /**
     * The response comes back through the same handler and is routed to parseAds by its URL.
     */
    public void getAds(){
        if(requestManager ==null){
            return;
        }

       requestManager.requestAds(responseHandler,true);

    }

    private void parseAds(JSONObject jsonObject) {
        // Each ad response replaces the whole list. A column ad without items is skipped. A
        // JSONException from a required field stops the loop, and the banner and the adapter then
        // show the ads parsed before it.
        adList.clear();
        try {


            JSONArray array = jsonObject.getJSONArray("retData");
            for (int i=0; i<array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                int id = object.optInt("id");
                int type =object.optInt("types"); // 1-视频 0-网页
                int sort = object.optInt("sort");
                String imgUrl = object.optString("imgurl");
                String content=object.optString("content");
                String opr_time=object.optString("opr_time");
                // getString throws when title or special_content is missing, and that ends the
                // whole loop.
                String title=object.getString("title");
                String special_content=object.getString("special_content");


                TLADInfo info =new TLADInfo();

                // For column ads, special_url is first read as a string so that an empty value or
                // the text "null" skips the ad. The same key is then read as an array of column
                // entries.
                if(type==2){

                    String specialUrl=object.getString("special_url");
                    if(TextUtils.isEmpty(specialUrl) || "null".equals(specialUrl)){
                        continue;
                    }
                    JSONArray jsonSpecial_url =object.getJSONArray("special_url");// 如果是栏目的话把栏目所需参数存放
                    List<TLSpecialInfo> list= new ArrayList<TLSpecialInfo>();

                    for (int j=0;j<jsonSpecial_url.length();j++){
                        JSONObject specialObject = jsonSpecial_url.getJSONObject(j);
                        TLSpecialInfo specialInfo=new TLSpecialInfo();
                        String specialImgUrl=specialObject.getString("imgurl");
                        int specialSort=specialObject.getInt("sort");
                        int specialType=specialObject.getInt("types");
                        String specialContent=specialObject.optString("content");
                        // Relative image paths are joined to the download base with a slash, so a
                        // base of B and a path of x.jpg give B/x.jpg.
                        specialInfo.imgUrl= TLUrlManager.getInstance().urlImageDownLoad+"/"+specialImgUrl;
                        specialInfo.sort=specialSort;
                        specialInfo.type=specialType;
                        specialInfo.content=specialContent;
                        // Column entries of type 1 parse their content as a live entity. A parse
                        // error here is not caught locally, so it reaches the outer catch and
                        // stops the loop.
                        if (specialType==1){
                            JSONObject jsonObject1= new JSONObject(specialContent);
                            TLLiveEntity mLiveEntity=TLLiveEntity.getTLLiveEntityFromJSONObject(jsonObject1);
                            specialInfo.liveEntity=mLiveEntity;

                        }
                        list.add(specialInfo);
                    }

                    info.list.addAll(list);
                }


                info.id=id;
                info.type=type;
                info.sort=sort;
                info.imgUrl=TLUrlManager.getInstance().urlImageDownLoad+"/"+imgUrl;
                info.content=content;
                info.opr_time=opr_time;
                info.title=title;
                info.special_content=special_content;
                // A bad content string on a video ad is caught right here, so the ad is still
                // kept, just without a live entity, which makes its banner click do nothing.
                if(type==1 && !TextUtils.isEmpty(content)){


                    try {

                        JSONObject jsonObject1= new JSONObject(content);
                        TLLiveEntity mLiveEntity=TLLiveEntity.getTLLiveEntityFromJSONObject(jsonObject1);
                        info.mLiveEntity=mLiveEntity;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


                // When StoreHelper.shouldShowAds() is false no ad is added, adList stays empty and
                // updateBanner hides the banner.
                if(StoreHelper.shouldShowAds()){
                    adList.add(info);
                }







            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so an exception still leaves the banner showing the ads parsed
        // before it.
        updateBanner();
        notifyAdapter();
    }

    /**
     * An empty or null list hides the banner. A non-zero navType leaves the visibility as it was.
     */
    private void updateBanner()
    {
        if(adList==null || adList.size()==0){

            bannerView.setVisibility(GONE);

            return;
        }

        if(navType == 0){
            bannerView.setVisibility(VISIBLE);
        }


        // Images are collected in adList order, which keeps banner page positions lined up with
        // the adList indexes used by the click listener.
        List<String> images = new ArrayList<>();
        for (int i=0; i<adList.size(); i++) {
            images.add(adList.get(i).imgUrl) ;
        }

        bannerView.a(images, new MZHolderCreator() {
            @Override
            public MZViewHolder a() {
                return new BannerViewHolder();
            }
        });

        // Type 0 opens content as a web URL and ignores empty content. Type 2 opens the column
        // screen with the title, special_content, entry list and id. Type 1 opens the video only
        // when its live entity was parsed.
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void a(View view, int position) {
                if(adList.get(position).type==0){
                    if(TextUtils.isEmpty(adList.get(position).content)){
                        return;
                    }
                    Intent intent = new Intent(activity, TLWebViewActivity.class);
                    intent.putExtra(TLWebViewActivity.EXTRA_URL, adList.get(position).content);
                    activity.startActivity(intent);

                }else if(adList.get(position).type==2){

                    Intent intent = new Intent(activity, TLColumnActivity.class);
                    intent.putExtra("title",adList.get(position).content);
                    intent.putExtra("special_content",adList.get(position).special_content);
                    intent.putExtra("list",(Serializable) adList.get(position).list);
                    intent.putExtra("id",adList.get(position).id);
                    activity.startActivity(intent);


                }else if(adList.get(position).type==1 && adList.get(position).mLiveEntity!=null){

                    TLOpenVideoUtil.openVideo(activity, adList.get(position).mLiveEntity);

                }

            }
        });

    }


    /**
     * 处理请求的后的结果 用于分发结果
     *
     *
     */
    private class AttenHandler extends TLHttpDefaultResponseHandler {

        private MarketGuide marketGuide = new MarketGuide();

        @Override
        protected void onSuccess(@NonNull String url, JSONObject result) {
            // The URL is matched exactly against the ad path; any other URL is treated as a
            // room-list page.
            if(url.equals("/mapi/ads/list.html")){
                parseAds(result);
            }else{
                // Page 0 swaps in a new list, which is why setDataList hands the new reference to
                // the adapter; later pages append to the same list.
                if (pageIndex == 0) {
                    dataList = new ArrayList<>();
                }

                dataList.addAll(TLRoomEntity.getDataListFromJson(result, true));
                adapter.setDataList(dataList);
                notifyAdapter();
                loaded = true;
                // Runs after every applied room page, not only the first one.
                marketGuide.show(activity);
            }
        }

        @Override
        protected void onError(String strError) {
            // onFirstLoadError fires only on the first failure, while onLoadError fires on every
            // failure, the first one included.
            super.onError(strError);

            if(firstLoad){
                firstLoad = false;
                callback.onFirstLoadError();
            }
            callback.onLoadError();

        }

        @Override
        protected void onFinish(String url) {
            // Ad and list requests share this handler, so the refresh flag and the spinner are
            // cleared when either of them finishes.
            super.onFinish(url);
            refreshingAtten = false;
            setRefreshing(false);
        }
    }

    @Override
    public boolean hasEnoughItems() {
        // True from three rooms upward.
        return dataList.size()>2;
    }

    @Override
    public void onItemClick(TLRoomEntity entity, int position) {

        if (activity != null && entity != null)
        {
           Intent intent = new Intent(activity,TLMultStreamActivity.class);
            intent.putExtra("entity",entity);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onLiveAdded(TLLiveEntity entity) {

    }

    @Override
    public void onLiveRemoved(TLLiveEntity entity) {

    }

    @Override
    public void onLiveChanged(TLLiveEntity entity) {

    }

    @Override
    public void onRetry() {
       callback.retry(1);
    }

    @Override
    public boolean refreshData(boolean force, boolean jumpToTop) {
        // Reloads when forced or when at least 60000 ms have passed: a lastRefreshTime of 1000 and
        // a current time of 61000 reload. The method does not update lastRefreshTime itself.
        if (force || System.currentTimeMillis() - getLastRefreshTime() >= (1000 * 60)) {

            // Reattaches this view's adapter if the RecyclerView's adapter was replaced.
            if(adapter != getRecyclerView().getAdapter()){
                getRecyclerView().setAdapter(adapter);
            }

            clearRoomMap();

            if (jumpToTop) {
                scrollToPosition(0);
            }

            loadPage(1);

            return true;
        }
        return false;
    }

    @Override
    public void loadPage(int pageIdx) {
        // Only 1 restarts paging. It resets the index to 0, keeps only the top padding and shows
        // the spinner. Any other value, whatever it is, just moves pageIndex one page further.
        if(pageIdx==1){
            pageIndex=0;
            setPadding(0, getPaddingTop(), 0, 0);
            setRefreshing(true);

        }else{
            pageIndex++;

        }

        // Ads are requested before the page, while loadMore uses the opposite order.
        getAds();

        requestPage(pageIndex);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    public void loadMore(){


        // The pre-increment means the first loadMore after a refresh asks for page index 1.
        requestPage(++pageIndex);
        getAds();
    }

    @Override
    public ArrayList<TLRoomEntity> getDataList() {
        return dataList;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isRefreshing() {
        if(refreshLayout == null)
            return false;

        return refreshLayout.isRefreshing();
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * 网络图片加载辅助类
     */
    public static class BannerViewHolder implements MZViewHolder<String> {
        private ImageView bannerImage;
        private Context context;
        /**
         * Inflates one banner page and keeps its image view and context for the bind call that
         * follows.
         */
        @Override
        public View a(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            bannerImage = view.findViewById(R.id.image_banner);
            this.context=context;
            return view;
        }

        /**
         * Loads the image URL with Glide into the image view kept by the create call, using the
         * context stored there rather than this parameter.
         */
        @Override
        public void a(Context context, int position, String data) {
            // 数据绑定
            Glide.with(this.context).load(data).into(bannerImage);


        }
    }

}
