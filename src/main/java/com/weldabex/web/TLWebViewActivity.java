/*
 * Hosts a single TLWebViewFragment that displays a web page. The static starters pass the URL and
 * a parameter map holding uin, pid, session key and language to TLUrlManager.buildUrl. They put
 * the result in the launch Intent along with the display mode and a flag for the right app-bar
 * icon, and onCreate reads these back to build the fragment. Back presses and activity results go
 * to the fragment, and results also go to ShareUtils.
 */
package com.weldabex.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.weldabex.base.R;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;

import java.util.LinkedHashMap;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.ShareUtils;

/**
 * 跳转到网页页面
 */
public class TLWebViewActivity extends TLParentActivity {

    /**
     * Intent extra key read in onCreate for the page address.
     */
    public final static String EXTRA_URL = "weburl";

    public final static String EXTRA_MODE = "mode";

    private final static String TAG = "TLWebViewActivity";

    private TLWebViewFragment webViewFragment;

    /**
     * 获取打开网页的 Intent
     *
     * @param c
     * @param url
     * @return
     */
    public static Intent newIntent(final Context c, final String url) {
        // Unlike the start methods, the URL is passed unchanged, with no session parameters, and
        // the mode falls back to 0 in onCreate.
        Intent intent = new Intent(c, TLWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * @param c
     * @param url
     * @param mode
     */
    public static void start(Context c, @NonNull String url, int mode) {
        // Starts with no extra query parameters and the right app-bar icon hidden.
        startWithExtras(c, url, null, mode);
    }

    /**
     * @param c
     * @param baiduUrl        完整地址,为空时使用目标地址拼接 url
     * @param url             路径
     * @param showAppbarRigth
     */
    public static void startByPath(Context c, String baiduUrl, String url, boolean showAppbarRigth) {
        // An empty full address is replaced by urlTarget plus the path, so a path of "help.html"
        // becomes urlTarget + "help.html".
        if (TextUtils.isEmpty(baiduUrl)) {
            baiduUrl = TLUrlManager.getInstance().urlTarget + url;
        }
        startWithExtrasAndAppbar(c, baiduUrl, null, 0, showAppbarRigth);
    }

    /**
     * @param c
     * @param url
     * @param extParams
     * @param mode
     */
    public static void startWithExtras(Context c, String url, LinkedHashMap<String, String> extParams, int mode) {
        startWithExtrasAndAppbar(c, url, extParams, mode, false);
    }

    /**
     * @param c
     * @param url
     * @param extParams
     * @param mode
     * @param showAppbarRigth
     */
    public static void startWithExtrasAndAppbar(Context c, String url, LinkedHashMap<String, String> extParams, int
            mode, boolean showAppbarRigth) {
        TLLogger.log(TLWebViewActivity.TAG, "starter() called with: context = [" + c + "], url = [" + url + "], " +
                "extParams = [" + extParams + "]");
        Intent intent = new Intent(c, TLWebViewActivity.class);
        LinkedHashMap<String, String> params = extParams;
        // A caller-supplied map is not copied, so the user and session entries are added into the
        // caller's own map.
        if (params == null) {
            params = new LinkedHashMap<>();
        }

        TLUserInfo userInfo = TLUserManager.getUserInfo();
        if (userInfo != null) {
            // uin is added only when a user is logged in, while pid falls back to "1" when there
            // is none.
            params.put("uin", userInfo.numUin() + "");
        }
        params.put("pid", userInfo == null ? 1 + "" : userInfo.numPid() + "");
        // If no session key has been stored, the lookup default of null is put into the map.
        params.put("sessionkey", TLCommonVariables.getInstance().getString("key_request_session_key",
                null));
        params.put("language", AppUtils.getLanguage(QuokkaApp.getContext()));
        intent.putExtra(EXTRA_URL, TLUrlManager.buildUrl(url, params));
        intent.putExtra(EXTRA_MODE, mode);
        // This key is a plain literal and must match the one read when building the fragment in
        // onCreate.
        intent.putExtra("appbar_rigth_iv", showAppbarRigth);

        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Only on Android 4.4 are the system bars made translucent, and the status bar is tinted
        // black so content is not shown through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //4.4 全透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }

        webViewFragment = TLWebViewFragment.newInstance(getIntent().getStringExtra(EXTRA_URL), getIntent().getIntExtra
                (EXTRA_MODE, 0), getIntent().getBooleanExtra("appbar_rigth_iv", false));

        this.setContentView(weldabex.com.quokka.R.layout.empty_layout);

        // The fragment is created anew in each onCreate and placed into rl_content of empty_layout
        // with replace, so any fragment already in that container is swapped out.
        getSupportFragmentManager().beginTransaction().replace(weldabex.com.quokka.R.id.rl_content, webViewFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity never finishes on its own here and leaving the page
        // is up to the fragment's onBackPressed.
        if (null != webViewFragment && webViewFragment.isAdded()) {
            webViewFragment.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets the result first, and then ShareUtils is given the same result.
        if (null != webViewFragment) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
        //注意此处不要忘记了处理回调
        ShareUtils.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
