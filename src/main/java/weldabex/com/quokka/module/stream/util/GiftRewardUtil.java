/*
 * Builds a span that enlarges the first run of digits in a text to 1.5 times the given view's text
 * size and colours it yellow.
 */
package weldabex.com.quokka.module.stream.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 中奖文字: 倍数放大加亮
 */
public class GiftRewardUtil {

    /**
     * @param view 显示文字的 TextView, 倍数为它字号的 1.5 倍
     */
    public static SpannableString getRewardSpan(TextView view, String text) {
        SpannableString span = new SpannableString(text);
        int start = 0;
        // Example: for "x12 won", start stops at 1 on '1' and end stops at 3 after '2', so only
        // "12" is styled.
        while (start < text.length() && !Character.isDigit(text.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        // AbsoluteSizeSpan takes pixels, so the view's pixel text size is scaled and truncated to
        // an int.
        span.setSpan(new AbsoluteSizeSpan((int) (view.getTextSize() * 1.5f)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.YELLOW), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
