/*
 * Loads an image from the stub server into an ImageView hosted by a real activity, and checks that
 * the static progress listener is told about exactly that url. The load has to end with a done
 * report whose bytes read are above zero and equal to the total.
 */
package com.weldabex.image.glide4loader.support;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgressManagerTest {
    private StubServer server;

    @After
    public void tearDown() {
        // The listener is static and outlives the test, so it is cleared here to keep later loads
        // from reporting into this test's list.
        ProgressManager.listener = null;
        server.stop();
    }

    @Test
    public void imageLoadReportsProgressForItsUrl() throws Exception {
        server = TestSupport.startServer();
        final List<long[]> reads = new ArrayList<>();
        final String url = TLUrlManager.getInstance().urlImageDownLoad + "/avatar.png";
        ProgressManager.listener = new ProgressManager.ProgressListener() {
            @Override
            public synchronized void onProgress(String progressUrl, long bytesRead, long totalBytes, boolean done) {
                assertEquals(url, progressUrl);
                // Each report is kept as {bytesRead, totalBytes, 1 when done else 0}; the method
                // is synchronized, so reports append one at a time.
                reads.add(new long[]{bytesRead, totalBytes, done ? 1 : 0});
            }
        };
        ActivityController<TLParentActivity> controller = Robolectric.buildActivity(TLParentActivity.class).setup();

        ImageView view = new ImageView(controller.get());
        view.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        TLImageShowUtil.showImage(url, view);

        // Waits until the newest report carries the done flag, since earlier reports may show
        // partial reads.
        TestSupport.waitFor(() -> !reads.isEmpty() && reads.get(reads.size() - 1)[2] == 1);
        long[] last = reads.get(reads.size() - 1);
        assertTrue(last[0] > 0);
        // A finished load read the whole body, e.g. 120 of 120 bytes.
        assertEquals(last[1], last[0]);
    }
}
