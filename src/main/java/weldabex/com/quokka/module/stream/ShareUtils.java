/*
 * One eager shared instance forwards activity results to ShareService; the activity argument is
 * accepted but not passed on.
 */
package weldabex.com.quokka.module.stream;

import android.app.Activity;
import android.content.Intent;

import stub.share.ShareService;

/**
 * 分享工具: hands share results on to the share service
 */
public class ShareUtils {
    private static final ShareUtils instance = new ShareUtils();

    public static ShareUtils getInstance() {
        return instance;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ShareService.onActivityResult(requestCode, resultCode, data);
    }
}
