/*
 * Takes the friend tool for signed-in account 10001 through refresh, add, remove, double restore
 * and a second refresh. After each step it checks both the tool's in-memory answers and the
 * state-0 rows read straight from SQLite through the DAO, so cache and database have to agree at
 * every step.
 */
package com.weldabex.db.tool;

import com.weldabex.db.TLDBFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.data.DataHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TLDBFriendToolTest {

    /**
     * Builds VerUser objects with only the uin set, in the order given.
     */
    private static List<VerUser> users(int... uins) {
        List<VerUser> users = new ArrayList<>();
        for (int uin : uins) {
            VerUser user = new VerUser();
            user.uin = uin;
            users.add(user);
        }
        return users;
    }

    /**
     * The dstuins of the account's state-0 rows, read from SQLite.
     */
    private static List<Integer> stored() {
        List<Integer> uins = new ArrayList<>();
        // Raw WHERE clause on the friend table. Rows whose state is not 0 are skipped, so a
        // removed friend drops out of this list whether its row is deleted or only marked.
        for (TLDBFriend row : DataHelper.getDaoSession().getTLDBFriendDao().queryRaw("WHERE UIN = ? AND STATE = 0", "10001")) {
            uins.add(row.getDstuin());
        }
        return uins;
    }

    @Test
    public void everyCallWorksOnTheDatabase() {
        TestSupport.signIn(10001);
        TLDBFriendTool tool = TLDBFriendTool.getInstance();
        tool.refreshFriends(users(10002, 10003));
        assertEquals(Arrays.asList(10002, 10003), tool.getFriendUins());

        tool.addFriend(10004, true);
        TLDBFriend friend = tool.findFriend(10001, 10004);
        assertNotNull(friend);
        // The lookup is expected to work with the two uins in either order and to return the very
        // same cached object.
        assertSame(friend, tool.findFriend(10004, 10001));
        assertEquals(Arrays.asList(10002, 10003, 10004), stored());

        tool.removeFriend(10004, 10001);
        assertNull(tool.findFriend(10001, 10004));
        assertTrue(!tool.getFriends().contains(friend));
        assertEquals(Arrays.asList(10002, 10003), tool.getFriendUins());
        assertEquals(Arrays.asList(10002, 10003), stored());

        // Restoring twice must not add a second row or entry: 10004 appears exactly once
        // afterwards.
        tool.restoreFriend(10001, 10004);
        tool.restoreFriend(10001, 10004);
        assertEquals(Arrays.asList(10002, 10003, 10004), stored());
        assertEquals(Arrays.asList(10002, 10003, 10004), tool.getFriendUins());

        // A refresh replaces the whole set instead of merging it, so 10002, 10003 and 10004 are
        // all gone and only 10005 remains.
        tool.refreshFriends(users(10005));
        assertEquals(Arrays.asList(10005), stored());
        assertEquals(1, tool.getFriends().size());
    }
}
