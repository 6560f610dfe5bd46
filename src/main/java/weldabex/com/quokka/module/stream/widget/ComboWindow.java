/*
 * Popup that lists a gift's double-hit counts as tappable rows built at show time. Picking a row
 * reports the gift and count to the callback and then dismisses, and every dismissal, a pick or
 * any other, reports onDismiss, so a pick is always followed by onDismiss.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Gift;

/**
 * 连击数量选择: lists the selected gift's double-hit counts above the count button.
 */
public class ComboWindow extends PopupWindow {
    private final Context context;
    private final LinearLayout countsLayout;
    private Callback callback;

    public ComboWindow(Context context) {
        super(context);
        this.context = context;
        countsLayout = new LinearLayout(context);
        countsLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(countsLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusability, so the popup takes input while
        // shown.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_50)));
        setFocusable(true);
        // Runs on every dismissal, including the one after a count is picked.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows nothing when no gift is selected.
     */
    public void show(View anchor, final Gift gift) {
        if (gift == null) {
            return;
        }
        // Rows are rebuilt on each show, so counts from the gift shown before do not linger.
        countsLayout.removeAllViews();
        // One row per count, in list order; the gift must carry a double-hit gift with its list.
        for (final int count : gift.getDoubleHitGift().getDoubleHitList()) {
            TextView countText = new TextView(context);
            countText.setText(String.valueOf(count));
            countText.setTextColor(context.getResources().getColor(R.color.white));
            // Padding is given in pixels, not dp.
            countText.setPadding(24, 12, 24, 12);
            countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCountSelected(v, gift, count);
                    }
                    // Dismisses after the callback, so onCountSelected comes before onDismiss.
                    dismiss();
                }
            });
            countsLayout.addView(countText);
        }
        // Placed relative to the anchor view by showAsDropDown.
        showAsDropDown(anchor);
    }

    public interface Callback {
        void onCountSelected(View view, @NonNull Gift gift, int count);

        void onDismiss();
    }
}
