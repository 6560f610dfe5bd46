/*
 * PopupWindow subclass that passes content view, size and focusability straight to the framework
 * constructor.
 */
package weldabex.com.quokka.module.stream.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the app's popup windows.
 */
public class TLParentWindow extends PopupWindow {

    public TLParentWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
