/*
 * Starts the stub server and the main activity, then waits until the pager is on page 1 and holds
 * two room pages that each show at least one row. It then prints each tab's label with the titles
 * of the rooms on its page. Apart from the wait it asserts nothing, so it runs the app and shows
 * what it displays.
 */
package weldabex.com.quokka;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.toplist.widget.TLRoomAttenView;

/**
 * Starts the app (README): the server replacement, then TLMainActivity; prints the tabs and the
 * rooms each page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.startServer();
        TLMainActivity activity = Robolectric.setupActivity(TLMainActivity.class);
        LinearLayout tabs = activity.findViewById(R.id.ll_tab);
        ViewPager pager = activity.findViewById(R.id.vp_top);
        // waitFor gives up with a failed assertion after ten seconds if the pages never fill.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1 && pager.getChildCount() == 2
                && ((TLRoomAttenView) pager.getChildAt(0)).getRecyclerView().getChildCount() > 0
                && ((TLRoomAttenView) pager.getChildAt(1)).getRecyclerView().getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TLRoomAttenView page = (TLRoomAttenView) pager.getChildAt(i);
            StringBuilder rooms = new StringBuilder();
            for (int j = 0; j < page.getRecyclerView().getChildCount(); j++) {
                // Titles come from the rows the RecyclerView has laid out, so only rooms that are
                // on screen are printed.
                rooms.append(j == 0 ? "" : ", ").append(((TextView) page.getRecyclerView().getChildAt(j).findViewById(R.id.tv_title)).getText());
            }
            // The label is chosen by the page's own index, not by the loop counter.
            System.out.println("Tab " + ((TextView) tabs.getChildAt(page.getIndex())).getText() + ": " + rooms);
        }
        server.stop();
    }
}
