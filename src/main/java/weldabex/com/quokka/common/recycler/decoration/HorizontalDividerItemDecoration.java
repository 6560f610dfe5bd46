/*
 * Draws a horizontal line between the rows of a vertical list; instances come only from the
 * Builder.
 */
package weldabex.com.quokka.common.recycler.decoration;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A horizontal line between the rows of a vertical list.
 */
public class HorizontalDividerItemDecoration extends DividerItemDecoration {

    /**
     * Private, so instances come only from Builder; VERTICAL is the list orientation, so lines sit
     * between stacked rows.
     */
    private HorizontalDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }

    /**
     * Holds the context for building the decoration.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns a new decoration on each call.
         */
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(context);
        }
    }
}
