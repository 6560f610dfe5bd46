/*
 * Dialog base class that can resize and reposition its window after construction.
 */
package weldabex.com.quokka.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs.
 */
public class TLBaseDialog extends Dialog {

    public TLBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * @param gravity where the window sits, e.g. Gravity.BOTTOM
     */
    public void setWindowLayout(int width, int height, int gravity) {
        Window window = getWindow();
        // The window's current attributes are edited and then passed back through setAttributes,
        // which applies them.
        WindowManager.LayoutParams params = window.getAttributes();
        // width and height take pixels or LayoutParams.MATCH_PARENT or WRAP_CONTENT.
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }
}
