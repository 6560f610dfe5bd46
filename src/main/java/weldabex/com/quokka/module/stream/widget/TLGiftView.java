/*
 * Custom row view that shows one gift combo in a stream: the sender's avatar with rank and role
 * badges, level, name, gift text and image, plus a reward-multiplier display. Each constructor
 * inflates the layout and starts an async config load that may raise or lower the big-prize
 * threshold. setData binds a TLGiftCombo and picks one of three reward displays.
 * onAttachedToWindow reads the win-reminder setting, so until the view is attached a bound combo
 * never shows the reminder.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.natives.TLChatParams;

import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.earnings.LuckyGiftBigPrizePlayBean;
import weldabex.com.quokka.module.stream.util.GiftRewardUtil;

public class TLGiftView extends LinearLayout implements View.OnClickListener {
    private TLHeadView headView;
    private TextView nameView;
    private TextView giftDesView;
    private ImageView giftImage;
    private LinearLayout giftInfoLayout;
    private TLUserLevelView levelView;
    private TextView multipleText;

    /**
     * Copies of the last bound combo's sender, gift and count, refreshed on every setData call.
     */
    public long srcUin;
    public long giftId;
    public long comboCount;
    private BigRewardView mBigRewardView;

    private Context context;
    /**
     * Zero or negative means no reward display at all.
     */
    public int multiple =0;	//倍率
    /**
     * Stays 500 unless the config callback delivers a positive threshold; rows bound before that
     * callback are judged against 500.
     */
    int rewardThreshold = 500;		// 大奖倍率阈值
    /**
     * Starts false and is only set in onAttachedToWindow.
     */
    private boolean winingRemindEnabled;

    public TLGiftView(Context context)
    {
        super(context);
        this.context = context;

        initViews(context);
    }
    public TLGiftView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        initViews(context);
    }

    public TLGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews(context);

    }
    /**
     * Inflates with attachToRoot false and then adds the view by hand, so the inflated root
     * becomes this layout's only child.
     */
    private void initViews(Context context)
    {
        View convertView= LayoutInflater.from(getContext()).inflate(R.layout.gift_item_layout, this, false);
        this.addView(convertView);

        headView = convertView.findViewById(R.id.fl_head);
        nameView = convertView.findViewById(R.id.tv_name);
        giftDesView = convertView.findViewById(R.id.tv_gift);
        giftImage = convertView.findViewById(R.id.iv_gift);
        giftInfoLayout = convertView.findViewById(R.id.ll_gift_info);
        levelView = convertView.findViewById(R.id.lv_level);
        multipleText = findViewById(R.id.tv_multiple);	// 倍率
        mBigRewardView = convertView.findViewById(R.id.big_reward_view);

        // A positive threshold from the server config replaces the default one
        DataHelper.getInstance().loadConfig(new DataCallback<ConfigBean>() {
            @Override
            public void onDataLoaded(@NonNull ConfigBean data) {
                LuckyGiftBigPrizePlayBean prizePlay = data.getLuckyGiftBigPrizePlay();
                if (prizePlay != null) {
                    int threshold = prizePlay.getThreshold();
                    // A zero or negative threshold from the server keeps the current value.
                    if (threshold > 0) {
                        rewardThreshold = threshold;
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, @Nullable String errorMsg) {
            }
        });
    }

    public void setData(TLGiftCombo combo)
    {
        // Ranks 0 to 2 get a rank badge. Otherwise a non-empty activeIdentity gets its icon
        // instead. For example, rank 3 with an empty activeIdentity hides the top-left badge.
        if (combo.rank <= 2 && combo.rank >= 0) {
            String url = TLUrlManager.getRankIconUrl(combo.rank);
            headView.setLeftTop(url);
            headView.setIvLeftTopVisibility(true);
        } else {
            if(!TextUtils.isEmpty(combo.activeIdentity)) {
                String url = TLUrlManager.getActiveIdentityIconUrl(combo.activeIdentity);
                headView.setIvLeftTopVisibility(true);
                headView.setLeftTop(url);
            }else {
                headView.setIvLeftTopVisibility(false);
            }
        }

        headView.setHead(combo.headUrl, combo.mSrcUin, true);
        TLLevelUtils.setHeadLevel(combo.mSrcUser,this.headView);
        levelView.setUserLevel(combo.mSrcUser.level);
        nameView.setText(combo.userName);
        giftDesView.setText(combo.giftDes);
        // With a null URL the image view keeps whatever it showed before.
        if(combo.giftUrl != null){
            TLImageShowUtil.showImage(combo.giftUrl, giftImage);
        }
        // identity is a bit set. The superman bit wins over the caretaker and roomman bits and
        // selects the other manager icon variant; with none of these bits set, the badge is
        // hidden.
        if ((combo.identity & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0)
        {
            headView.setIvRightBottomVisibility(true);
            String url = TLUrlManager.getManagerIconUrl(true);
            headView.setRightBottom(url);
        }else if (((combo.identity) & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0
                || ((combo.identity) & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE)!= 0)
        {
            headView.setIvRightBottomVisibility(true);
            String url = TLUrlManager.getManagerIconUrl(false);
            headView.setRightBottom(url);
        }else {
            headView.setIvRightBottomVisibility(false);
        }

        srcUin = combo.mSrcUin;
        giftId = combo.mGiftId;
        comboCount = combo.mComboCount;
        multiple = combo.getMultiple();

        // Exactly one reward display stays visible. With the default threshold, multiple 500 or
        // more shows the big-reward view, multiple 20 shows the text "中20倍奖金", and 0 hides both.
        if (multiple >= rewardThreshold) {
            multipleText.setVisibility(GONE);
            mBigRewardView.setVisibility(VISIBLE);
            mBigRewardView.setRewardMultiple(multiple);
            mBigRewardView.showReward();
            // The reminder appears only for the current user's own gift and only when the setting
            // read at attach time is on.
            if (winingRemindEnabled && TLUserManager.isCurrentUser(srcUin)) {
                mBigRewardView.showRemind(true, true);
            }
        } else if (multiple > 0) {
            multipleText.setVisibility(VISIBLE);
            mBigRewardView.setVisibility(GONE);
            // A fixed locale keeps the %d digits formatted the same regardless of the device
            // language.
            String text = String.format(Locale.CHINA, "中%d倍奖金", multiple);
            SpannableString spanText = GiftRewardUtil.getRewardSpan(multipleText, text);
            multipleText.setText(spanText);
        } else {
            multipleText.setVisibility(GONE);
            mBigRewardView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-read on every attach; an unset preference counts as enabled.
        winingRemindEnabled = TLUserSpHelper.getInstance().getBoolean("settings_wining_remind", true);
    }
}
