package weldabex.com.quokka.module.stream.widget;

import android.view.View;

/**
 * 点击 MarqueeTextView 的一条文字, 收到那条的 TextView
 */
public interface MarqueeTextViewClickListener extends View.OnClickListener {
}
