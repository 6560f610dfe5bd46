package stub.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the share SDKs, services that are not rebuilt (the README names it): a share
 * waits for its activity result, which tells its listener whether it went through.
 */
public class ShareService {
    public static final int REQUEST_SHARE = 10103;

    public interface Listener {
        void onShareResult(boolean shared);
    }

    private static Listener pending;

    /**
     * Waits for the result of a share that was started with REQUEST_SHARE.
     */
    public static void await(Listener listener) {
        pending = listener;
    }

    /**
     * @return whether the result was a share's
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pending == null) {
            return false;
        }
        Listener listener = pending;
        pending = null;
        listener.onShareResult(resultCode == Activity.RESULT_OK);
        return true;
    }
}
