/*
 * Text view for a lucky gift's big prize: it stores a multiple, formats it into its text, and can
 * append a reminder line and give haptic feedback. setRewardMultiple must come before showReward,
 * because showReward reads the stored value.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

import weldabex.com.quokka.R;

/**
 * 幸运礼物的大奖: 倍率, 中奖的是自己时加上提醒
 */
public class BigRewardView extends AppCompatTextView {
    private int multiple;

    public BigRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRewardMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void showReward() {
        // Replaces the whole text, dropping any reminder that was appended earlier.
        setText(getContext().getString(R.string.gift_big_reward, multiple));
    }

    /**
     * @param remind  加上中奖提醒
     * @param vibrate 同时振动
     */
    public void showRemind(boolean remind, boolean vibrate) {
        if (remind) {
            // Appends to the current text, so it belongs after showReward; a second call adds a
            // second reminder.
            append("\n" + getContext().getString(R.string.gift_big_reward_remind));
        }
        if (vibrate) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }
}
