/*
 * Runs a chat-room screen. onCreate reads the room from the intent, builds the audience and chat
 * lists on the users and messages lists, and wires the gift and mic buttons, then load asks the
 * server for the room detail. showRoom fills those shared lists and the notice, reward and combo
 * views, and queues prize notices on the prize handler, whose callbacks end in addSystemMessage.
 * The gift panel and the mic dialog each reload the mic users through loadMicUsers whenever they
 * open, and gift sends and mic actions apply the state the server returns.
 */
package weldabex.com.quokka.module.stream;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TextUtil;
import com.weldabex.web.TLWebViewActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.chatpanel.MultiMicDialog;
import weldabex.com.quokka.module.stream.chatpanel.RewardFlyView;
import weldabex.com.quokka.module.stream.chatpanel.RoomPrizeHandler;
import weldabex.com.quokka.module.stream.chatpanel.TLChatMessageAdapter;
import weldabex.com.quokka.module.stream.chatpanel.TLMessage;
import weldabex.com.quokka.module.stream.widget.MarqueeTextView;
import weldabex.com.quokka.module.stream.widget.MarqueeTextViewClickListener;
import weldabex.com.quokka.module.stream.widget.MultGiftLayout;
import weldabex.com.quokka.module.stream.widget.TLGiftView;

/**
 * 聊天室页面: opened with extra "entity", a TLRoomEntity, and extra "host" when the account hosts
 * the room. Loads the room by id and shows its audience, chat, notices, latest reward and gift combo;
 * the room's prize notices and time reach the chat through a RoomPrizeHandler. The gift button
 * opens the gift panel and the mic button the mic seats.
 */
public class TLMultStreamActivity extends TLParentActivity implements TLUsersHeadAdapter.UserHeadItemClickListener,
        TLChatMessageAdapter.UserMessageClickListener, RoomPrizeHandler.Callback, MarqueeTextViewClickListener,
        MultGiftLayout.GiftListener, MultiMicDialog.ItemClickListener {

    /**
     * Starts as the intent's copy and is replaced by the server's copy in showRoom; its id keys
     * every room request here (detail, mic list, gift send, mic action).
     */
    private TLRoomEntity entity;
    /**
     * 当前账号是房主
     */
    private boolean isHost;

    /**
     * The audience head adapter was built on this list, so it is changed in place and followed by
     * a notify call rather than reassigned.
     */
    private final ArrayList<TLUserChat> users = new ArrayList<>();
    /**
     * The chat adapter was built on this list; addSystemMessage and showRoom append to it and then
     * notify that adapter.
     */
    private final ArrayList<TLMessage> messages = new ArrayList<>();
    private TLUsersHeadAdapter headAdapter;
    private TLChatMessageAdapter chatAdapter;
    /**
     * Given this activity as its Callback, so its notices come back through onMessage,
     * onMessageWithArg and onTime.
     */
    private RoomPrizeHandler prizeHandler;

    private TextView titleView;
    private RecyclerView chatList;
    private MarqueeTextView noticeView;
    private RewardFlyView rewardView;
    private TLGiftView giftView;
    private MultGiftLayout giftPanel;
    private MultiMicDialog micDialog;
    /**
     * Replaced as a whole by each successful mic list response; onInfoClick searches whichever
     * list was loaded last.
     */
    private ArrayList<Chat.MicUserInfo> micUsers = new ArrayList<>();
    /**
     * Set only inside the gift list's success handler, so a failed fetch is tried again the next
     * time the panel opens.
     */
    private boolean giftsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_stream);
        // onCreate reads entity.title and load reads entity.id right after this, so the "entity"
        // extra must be present.
        entity = (TLRoomEntity) getIntent().getSerializableExtra("entity");
        // Without the extra the account is treated as a guest; the flag is handed to the mic
        // dialog when it is first built.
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

        giftPanel = findViewById(R.id.mgl_gift);
        giftPanel.setUiType(0);
        giftPanel.setGiftListener(this);
        findViewById(R.id.tv_gift).setOnClickListener(v -> showGiftPanel());
        findViewById(R.id.tv_mic).setOnClickListener(v -> showMicDialog());

        prizeHandler = new RoomPrizeHandler(this);
        // The intent's title shows at once; showRoom sets it again from the server's copy.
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
                // The room detail is parsed from the "retData" string of the response.
                showRoom(GsonBinder.fromJson(json.optString("retData"), RoomDetail.class));
            }
        });
    }

    /**
     * Appends to the lists rather than replacing them, then notifies each adapter so the new rows
     * are bound.
     */
    private void showRoom(RoomDetail detail) {
        entity = detail.room;
        titleView.setText(entity.title);
        // The room's roles, keyed by identifier, go into the shared role table for other views to
        // read.
        TLRoleConstant.getInstance().putRoles(detail.roles);
        users.addAll(detail.users);
        // The top count is set before the notify so the first bind already sees it.
        headAdapter.setTopCount(detail.topCount);
        headAdapter.notifyDataSetChanged();
        messages.addAll(detail.messages);
        chatAdapter.notifyDataSetChanged();
        noticeView.setItems(detail.notices, this);
        if (detail.reward != null) {
            // Turns the room entity into a TLLiveEntity by a JSON round trip, so only fields whose
            // names match carry over.
            TLLiveEntity live = GsonBinder.fromJson(GsonBinder.toJson(entity), TLLiveEntity.class);
            rewardView.showReward(live, detail.reward, detail.rewardGift);
            rewardView.setVisibility(View.VISIBLE);
        }
        if (detail.combo != null) {
            giftView.setData(detail.combo);
            giftView.setVisibility(View.VISIBLE);
        }
        for (Prize prize : detail.prizes) {
            // For example, a prize with times 3 is sent as WHAT_MESSAGE_WITH_ARG with arg1 = 3;
            // times 0 or below is sent as WHAT_MESSAGE.
            int what = prize.times > 0 ? RoomPrizeHandler.WHAT_MESSAGE_WITH_ARG : RoomPrizeHandler.WHAT_MESSAGE;
            prizeHandler.obtainMessage(what, prize.times, 0, prize.text).sendToTarget();
        }
        // prizeTime is a boxed Long, so a detail without a draw time posts nothing.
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
        // Only the new last row is announced, and then the list scrolls to it so the newest line
        // shows.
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
        // A notice without a detail is one click target too; it opens nothing.
        if (TextUtil.isNotEmpty(content)) {
            TLWebViewActivity.start(this, content, 0);
        }
    }

    /**
     * 点击消息里的高亮短语: 打开礼物面板
     */
    @Override
    public void onMessageActionClick() {
        showGiftPanel();
    }

    @Override
    public void onMessageWithArg(String message, int arg) {
        // The prize text and its multiple are formatted into the room_prize_times string before
        // being added as a system line.
        addSystemMessage(getString(R.string.room_prize_times, message, arg));
    }

    @Override
    public void onMessage(String message) {
        addSystemMessage(message);
    }

    @Override
    public void onTime(String time) {
        // The time string is formatted into room_prize_time and shown as a system line.
        addSystemMessage(getString(R.string.room_prize_time, time));
    }

    /**
     * 点击一条公告
     */
    @Override
    public void onClick(View v) {
        // The view passed in is the notice's TextView, so the cast holds, and its text is shown as
        // a toast.
        T.show(this, ((TextView) v).getText());
    }

    /**
     * 礼物面板: the gifts once, the money and the mic users as recipients each time it opens
     */
    private void showGiftPanel() {
        // One request manager serves both the gift list and the money request below.
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        if (!giftsLoaded) {
            requestManager.requestGiftList(new TLHttpDefaultResponseHandler() {
                @Override
                protected void onSuccess(@NonNull String tag, JSONObject json) {
                    giftsLoaded = true;
                    ArrayList<ArrayList<Gift>> groups = GsonBinder.fromJson(json.optString("retData"),
                            new TypeToken<ArrayList<ArrayList<Gift>>>() {
                            }.getType());
                    // The gift groups, one list per page, go to the panel together with the room's
                    // uin.
                    giftPanel.setGiftData(groups, entity.uin);
                }
            });
        }
        // The balance is fetched each time the panel opens, since sending gifts changes it.
        requestManager.requestMoney(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                giftPanel.setMoney(json.optJSONObject("retData").optLong("money"));
            }
        });
        // The panel shows at once, and the recipients are filled in later, once the mic list
        // arrives.
        loadMicUsers(() -> giftPanel.setNameData(micUsers));
        giftPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The follow-up step runs only on a successful response, after micUsers has been replaced, so
     * it always sees the fresh list.
     */
    private void loadMicUsers(final Runnable then) {
        new TLQuokkaHttpRequestManager().requestMicList(entity.id, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                // A new list object replaces the field, so a list handed to the panel or dialog
                // earlier is not changed by later loads.
                micUsers = GsonBinder.fromJson(json.optString("retData"), new TypeToken<ArrayList<Chat.MicUserInfo>>() {
                }.getType());
                then.run();
            }
        });
    }

    @Override
    public void onSendGift(Gift gift, String touin, int count) {
        new TLQuokkaHttpRequestManager().sendGift(entity.id, gift.giftId, touin, count, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                // A successful send returns the new balance and the current combo, which update
                // the panel and the combo view.
                SendResult result = GsonBinder.fromJson(json.optString("retData"), SendResult.class);
                giftPanel.setMoney(result.money);
                giftView.setData(result.combo);
                giftView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                // The default failure handling runs first, then the server's "retMsg" is shown as
                // a toast.
                super.onFailure(tag, errorCode, json);
                T.show(TLMultStreamActivity.this, json.optString("retMsg"));
            }
        });
    }

    @Override
    public void onCloseClick() {
        giftPanel.setVisibility(View.GONE);
    }

    @Override
    public void onInfoClick(int uin) {
        // The uin is matched against each loaded mic user, and the matching user's nick is shown.
        for (Chat.MicUserInfo info : micUsers) {
            if (info.getUser().getUin() == uin) {
                T.show(this, info.getUser().getOnlynick());
            }
        }
    }

    @Override
    public void onChargeClick() {
        TLWebViewActivity.startByPath(this, null, "charge.html", false);
    }

    @Override
    public void onDismiss() {
        giftPanel.setVisibility(View.GONE);
    }

    /**
     * 连麦: the dialog for the host or a guest, with the room's mic users
     */
    private void showMicDialog() {
        // The dialog is built once and then reused; the host flag is set before updateButtons so
        // the buttons match the account's role.
        if (micDialog == null) {
            micDialog = new MultiMicDialog(this);
            micDialog.host = isHost;
            micDialog.setItemClickListener(this);
            micDialog.updateButtons();
        }
        // The mic users are reloaded each time the dialog opens, and the dialog shows before they
        // arrive.
        loadMicUsers(() -> micDialog.setMicUsers(micUsers));
        micDialog.show();
    }

    /**
     * 主播处理一行: 同意或拒绝申请, 让麦上用户下麦
     */
    @Override
    public void onMicItemAction(int state, MultiMicDialog dialog, int uin, boolean isAgree) {
        // State 1 with isAgree gives "agree", state 1 without it gives "refuse", state 3 gives
        // "off", and any other state gives "apply".
        String action = state == 1 ? (isAgree ? "agree" : "refuse") : state == 3 ? "off" : "apply";
        micAction(uin, action);
    }

    /**
     * 自己上麦下麦 (主播), 申请或取消申请 (观众)
     */
    @Override
    public void onActionClick(int type, int state) {
        String action;
        // Example: ACTION_ON_MIC at state 3 gives "off" and at any other state "on"; for the other
        // type, state 0 gives "apply", 3 gives "off", and 2 gives "cancel".
        if (type == MultiMicDialog.ACTION_ON_MIC) {
            action = state == 3 ? "off" : "on";
        } else {
            action = state == 0 ? "apply" : state == 3 ? "off" : "cancel";
        }
        // These actions always concern the current account, so its own uin is sent.
        micAction(TLUserManager.getUserInfo().numUin(), action);
    }

    private void micAction(int uin, String action) {
        // Called only from the dialog's callbacks, so micDialog exists by the time a response
        // arrives here.
        new TLQuokkaHttpRequestManager().requestMicAction(entity.id, uin, action, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                // The response holds the seat's "info" and a "removed" flag.
                JSONObject seat = json.optJSONObject("retData");
                Chat.MicUserInfo info = GsonBinder.fromJson(seat.optString("info"), Chat.MicUserInfo.class);
                // A removed seat comes back at state 0: upserting it first puts the account's own
                // label and state back to 0, since removeMicUser leaves them alone.
                micDialog.upsertMicUser(info);
                // Only seats the server reports as removed are taken off the dialog after the
                // upsert.
                if (seat.optBoolean("removed")) {
                    micDialog.removeMicUser(info);
                }
            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                super.onFailure(tag, errorCode, json);
                T.show(TLMultStreamActivity.this, json.optString("retMsg"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The marquee is released before the activity is torn down.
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
        /**
         * Audience members, appended to the head list in the order received.
         */
        ArrayList<TLUserChat> users;
        ArrayList<TLMessage> messages;
        /**
         * Texts for the marquee, each one a click target.
         */
        String[] notices;
        TLGiftCombo combo;
        /**
         * The latest reward; when it is null, the reward view stays as laid out.
         */
        ChatFly reward;
        /**
         * The gift shown with the reward.
         */
        Gift rewardGift;
        /**
         * Iterated in showRoom, each one posted to the prize handler.
         */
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
     * 送礼的结果
     */
    static class SendResult {
        /**
         * The balance after the send, shown on the gift panel.
         */
        long money;
        /**
         * The combo shown on the combo view after a send.
         */
        TLGiftCombo combo;
    }

    /**
     * 奖池消息, times > 0 时带倍数
     */
    static class Prize {
        /**
         * The notice text handed to the prize handler.
         */
        String text;
        /**
         * The multiple; above 0 it picks the message kind that carries an argument.
         */
        int times;
    }
}
