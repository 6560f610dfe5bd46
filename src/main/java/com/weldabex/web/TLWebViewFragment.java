package com.weldabex.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import weldabex.com.quokka.common.TLParentFragment;

/**
 * 网页页面: loads the URL in a WebView; links open in it too
 */
public class TLWebViewFragment extends TLParentFragment {

    private WebView webView;

    /**
     * @param mode      the page's mode and showRight whether the title bar shows its right icon;
     *                  this page has no title bar and one mode
     */
    public static TLWebViewFragment newInstance(String url, int mode, boolean showRight) {
        TLWebViewFragment fragment = new TLWebViewFragment();
        Bundle args = new Bundle();
        args.putString(TLWebViewActivity.EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(TLWebViewActivity.EXTRA_URL));
        return webView;
    }

    /**
     * Goes back in the page's history, or closes the screen at its start.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }
}
