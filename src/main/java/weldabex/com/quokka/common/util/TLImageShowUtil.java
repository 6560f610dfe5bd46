/*
 * Loads images into views with Glide; avatars are logged, then loaded the same way.
 */
package weldabex.com.quokka.common.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldabex.common.util.TLLogger;

/**
 * Loads images into views through Glide.
 */
public class TLImageShowUtil {
    private static final String TAG = "TLImageShowUtil";

    /**
     * Uses the view's context for the Glide request, then loads the url into the view.
     */
    public static void showImage(String url, ImageView view) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    /**
     * @param uin the avatar's owner
     */
    public static void showAvatar(String url, ImageView view, long uin) {
        // The uin is used only in this log line.
        TLLogger.log(TAG, "showAvatar() uin:" + uin + " url:" + url);
        showImage(url, view);
    }
}
