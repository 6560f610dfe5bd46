/*
 * Checks the web page activity's starters and the page itself under Robolectric. The first test
 * reads the url each starter puts into the started intent. Signed out, the query gets pid, an
 * empty session key and the language. Signed in, it also gets the account's uin and session key,
 * and the caller's own uin extra is replaced. The second test builds the activity from newIntent,
 * checks the url loaded into the fragment's WebView, then back navigation and how a share result
 * is passed on.
 */
package com.weldabex.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stub.share.ShareService;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TLWebViewActivityTest {

    private Activity host;

    private String startedUrl() {
        // Takes the next intent the host started off Robolectric's queue, so each call reads the
        // following start.
        return shadowOf(host).getNextStartedActivity().getStringExtra(TLWebViewActivity.EXTRA_URL);
    }

    @Test
    public void urlCarriesTheAccountAndGoesThroughTheStarters() {
        host = Robolectric.setupActivity(Activity.class);
        TLWebViewActivity.start(host, "http://h/a.html", 0);
        assertEquals("http://h/a.html?pid=1&sessionkey=&language=en", startedUrl());

        TestSupport.signIn(10001);
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        extras.put("uin", "7");
        extras.put("x", "1");
        TLWebViewActivity.startWithExtras(host, "http://h/a.html", extras, 2);
        // The LinkedHashMap keeps the extras in insertion order, and the caller's uin 7 gives way
        // to the signed-in 10001 while keeping its place.
        assertEquals("http://h/a.html?uin=10001&x=1&pid=0&sessionkey=session-10001&language=en", startedUrl());
        TLWebViewActivity.startByPath(host, "", "b.html", true);
        // startByPath puts the path after urlTarget before adding the same account query.
        assertEquals(TLUrlManager.getInstance().urlTarget + "b.html?uin=10001&pid=0&sessionkey=session-10001&language=en", startedUrl());
    }

    @Test
    public void pageShowsUrlGoesBackThenClosesAndPassesResultsOn() {
        Intent intent = TLWebViewActivity.newIntent(RuntimeEnvironment.getApplication(), "http://h/a.html");
        TLWebViewActivity activity = Robolectric.buildActivity(TLWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("http://h/a.html", shadowOf(web).getLastLoadedUrl());

        // the page's history: the page, then a link followed in it
        shadowOf(web).pushEntryToHistory("http://h/a.html");
        shadowOf(web).pushEntryToHistory("http://h/b.html");
        // With two history entries, the first back steps back inside the WebView and the activity
        // stays open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // There is no earlier page left now, so back closes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        List<Boolean> shares = new ArrayList<>();
        ShareService.await(shares::add);
        // The activity passes a RESULT_OK share result on to the share service's waiting callback,
        // which receives true.
        activity.onActivityResult(ShareService.REQUEST_SHARE, Activity.RESULT_OK, null);
        assertEquals("[true]", shares.toString());
    }
}
