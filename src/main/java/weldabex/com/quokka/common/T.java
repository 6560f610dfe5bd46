/*
 * Shows a short-duration toast with the given text in the given context.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class T {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
