/*
 * A home page that fills itself with a WebView, which keeps followed links inside the page through
 * a default WebViewClient, and loads its nav entry's url on each refresh.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 首页的网页页面: shows its nav entry's url
 */
public class TLHomeWebView extends HomeViewImpl {
    private final WebView webView;

    public TLHomeWebView(Context context, Callback callback) {
        super(context, callback);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        addView(webView);
    }

    @Override
    public void refresh() {
        // setData must have run before refresh, or getData() returns null and this throws.
        webView.loadUrl(getData().getUrl());
    }
}
