package weldabex.com.quokka.module.stream;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.web.TLWebViewActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.stream.chatpanel.RewardFlyView;
import weldabex.com.quokka.module.stream.chatpanel.RoomPrizeHandler;
import weldabex.com.quokka.module.stream.chatpanel.TLChatMessageAdapter;
import weldabex.com.quokka.module.stream.chatpanel.TLMessage;
import weldabex.com.quokka.module.stream.widget.MarqueeTextView;
import weldabex.com.quokka.module.stream.widget.MarqueeTextViewClickListener;
import weldabex.com.quokka.module.stream.widget.TLGiftView;

/**
 * 聊天室页面: opened with extra "entity", a TLRoomEntity, and extra "host" when the account hosts
 * the room. Loads the room by id and shows its audience, chat, notices, latest reward and gift combo;
 * the room's prize notices and time reach the chat through a RoomPrizeHandler.
 */
public class TLMultStreamActivity extends TLParentActivity implements TLUsersHeadAdapter.UserHeadItemClickListener,
        TLChatMessageAdapter.UserMessageClickListener, RoomPrizeHandler.Callback, MarqueeTextViewClickListener {

    private TLRoomEntity entity;
    /**
     * 当前账号是房主
     */
    private boolean isHost;

    private final ArrayList<TLUserChat> users = new ArrayList<>();
    private final ArrayList<TLMessage> messages = new ArrayList<>();
    private TLUsersHeadAdapter headAdapter;
    private TLChatMessageAdapter chatAdapter;
    private RoomPrizeHandler prizeHandler;

    private TextView titleView;
    private RecyclerView chatList;
    private MarqueeTextView noticeView;
    private RewardFlyView rewardView;
    private TLGiftView giftView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_stream);
        entity = (TLRoomEntity) getIntent().getSerializableExtra("entity");
        isHost = getIntent().getBooleanExtra("host", false);
        titleView = findViewById(R.id.tv_title);
        noticeView = findViewById(R.id.mv_notice);
        rewardView = findViewById(R.id.rf_reward);
        giftView = findViewById(R.id.gv_combo);

        RecyclerView heads = findViewById(R.id.rv_heads);
        heads.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headAdapter = new TLUsersHeadAdapter(this, users);
        headAdapter.setItemClickListener(this);
        heads.setAdapter(headAdapter);

        chatList = findViewById(R.id.rv_chat);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new TLChatMessageAdapter(this, messages);
        chatAdapter.setClickListener(this);
        chatList.setAdapter(chatAdapter);

        prizeHandler = new RoomPrizeHandler(this);
        titleView.setText(entity.title);
        load();
    }

    /**
     * 从服务端加载聊天室
     */
    private void load() {
        new TLQuokkaHttpRequestManager().requestRoomDetail(entity.id, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                showRoom(GsonBinder.fromJson(json.optString("retData"), RoomDetail.class));
            }
        });
    }

    private void showRoom(RoomDetail detail) {
        entity = detail.room;
        titleView.setText(entity.title);
        TLRoleConstant.getInstance().putRoles(detail.roles);
        users.addAll(detail.users);
        headAdapter.setTopCount(detail.topCount);
        headAdapter.notifyDataSetChanged();
        messages.addAll(detail.messages);
        chatAdapter.notifyDataSetChanged();
        noticeView.setItems(detail.notices, this);
        if (detail.reward != null) {
            TLLiveEntity live = GsonBinder.fromJson(GsonBinder.toJson(entity), TLLiveEntity.class);
            rewardView.showReward(live, detail.reward, detail.rewardGift);
            rewardView.setVisibility(View.VISIBLE);
        }
        if (detail.combo != null) {
            giftView.setData(detail.combo);
            giftView.setVisibility(View.VISIBLE);
        }
        for (Prize prize : detail.prizes) {
            int what = prize.times > 0 ? RoomPrizeHandler.WHAT_MESSAGE_WITH_ARG : RoomPrizeHandler.WHAT_MESSAGE;
            prizeHandler.obtainMessage(what, prize.times, 0, prize.text).sendToTarget();
        }
        if (detail.prizeTime != null) {
            prizeHandler.obtainMessage(RoomPrizeHandler.WHAT_TIME, detail.prizeTime).sendToTarget();
        }
    }

    /**
     * 系统消息加到聊天列表
     */
    private void addSystemMessage(String text) {
        TLMessage message = new TLMessage();
        message.type = 1;
        message.content = text;
        messages.add(message);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        chatList.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void onItemClick(TLUserChat user) {
        T.show(this, user.nick);
    }

    @Override
    public void onUserClick(TLUserChat user) {
        T.show(this, user.nick);
    }

    @Override
    public void onDetailClick(String content) {
        TLWebViewActivity.start(this, content, 0);
    }

    /**
     * 点击消息里的高亮短语 (礼物面板由礼物功能打开)
     */
    @Override
    public void onMessageActionClick() {
    }

    @Override
    public void onMessageWithArg(String message, int arg) {
        addSystemMessage(getString(R.string.room_prize_times, message, arg));
    }

    @Override
    public void onMessage(String message) {
        addSystemMessage(message);
    }

    @Override
    public void onTime(String time) {
        addSystemMessage(getString(R.string.room_prize_time, time));
    }

    /**
     * 点击一条公告
     */
    @Override
    public void onClick(View v) {
        T.show(this, ((TextView) v).getText());
    }

    @Override
    protected void onDestroy() {
        noticeView.release();
        super.onDestroy();
    }

    /**
     * 聊天室详情
     */
    static class RoomDetail {
        TLRoomEntity room;
        /**
         * 观众列表开头的贡献榜人数
         */
        int topCount;
        ArrayList<TLUserChat> users;
        ArrayList<TLMessage> messages;
        String[] notices;
        TLGiftCombo combo;
        ChatFly reward;
        Gift rewardGift;
        ArrayList<Prize> prizes;
        /**
         * 开奖时间 (毫秒)
         */
        Long prizeTime;
        /**
         * 角色, 按 identifier
         */
        HashMap<String, String> roles;
    }

    /**
     * 奖池消息, times > 0 时带倍数
     */
    static class Prize {
        String text;
        int times;
    }
}
