/*
 * Banner view that shows a gift reward: the sender's avatar, the gift image and a message text.
 * The constructors inflate the layout and look up its child views, and showReward then fills them
 * from a ChatFly message and a Gift.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLWindowUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class RewardFlyView extends LinearLayout {
    private static final String TAG = "TLFlyView";
    private static final String SRC_NICK_KEY = "srcNick";
    private static final String DST_NICK_KEY = "dstNick";
    private static final String GIFT_NAME_KEY = "giftName";
    private static final String FAMILY_NAME_KEY = "family_name";
    public RelativeLayout rootLayout;
    public TextView contentView;
    private Context context;
    private ImageView giftImageView;
    private TLLiveEntity liveEntity;
    private ChatFly chatFly;
    private Gift gift;
    private SelectableRoundedImageView avatarView;

    public RewardFlyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RewardFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RewardFlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The inflated child is added at the full screen width rather than the parent's width,
        // with a wrapped height.
        addView(LayoutInflater.from(context).inflate(R.layout.ui_reward_fly, this, false),
                TLWindowUtil.getScreenWidth(getContext()), LayoutParams.WRAP_CONTENT);
        contentView = findViewById(R.id.tv_content);
        rootLayout = findViewById(R.id.rl_root);
        avatarView = findViewById(R.id.sriv_avatar);
        giftImageView = findViewById(R.id.iv_gift);
    }

    public void showReward(TLLiveEntity liveEntity, ChatFly chatFly, Gift gift) {
        this.liveEntity = liveEntity;
        this.chatFly = chatFly;
        this.gift = gift;
        String src = chatFly.srcNick;
        long srcUin = chatFly.srcUin;
        // ip holds JSON for GiftIpObj. When it parses, its image URL becomes the avatar and its
        // giftid overrides gift.giftId for the gift image; otherwise the avatar URL stays null and
        // only srcUin is passed on.
        GiftIpObj giftIpObj = GsonBinder.fromJson(chatFly.ip, GiftIpObj.class);
        String giftImageUrl = TLUrlManager.getGiftImageUrl(gift.giftId);
        String url = null;
        if (giftIpObj != null) {
            url = giftIpObj.getSrcImageUrl();
            giftImageUrl = TLUrlManager.getGiftImageUrl(giftIpObj.getGiftid());
        }
        TLImageShowUtil.showAvatar(url, avatarView, srcUin);
        TLImageShowUtil.showImage(giftImageUrl, giftImageView);
        String content = chatFly.msg;
        // Only the srcNick placeholder is replaced. Example: msg "srcNick sent a gift" with nick
        // abc becomes abc, a line break, then " sent a gift".
        content = content.replace(SRC_NICK_KEY, src + "\n");
        contentView.setText(content);
    }

}
