/*
 * A clickable text span that draws in a fixed color without an underline and hands each click to
 * the given listener.
 */
package weldabex.com.quokka.common;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 没有下划线的可点击文字, 点击交给 listener
 */
public class ClickSpanWithoutLine extends ClickableSpan {
    private final View.OnClickListener listener;
    private final int color;

    public ClickSpanWithoutLine(View.OnClickListener listener, int color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces the link color and underline that ClickableSpan would otherwise draw.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
