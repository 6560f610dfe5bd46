/*
 * An ImageView subclass with only a Context constructor, so it is created in code.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮
 */
public class DragFloatActionButton extends ImageView {
    public DragFloatActionButton(Context context) {
        super(context);
    }
}
