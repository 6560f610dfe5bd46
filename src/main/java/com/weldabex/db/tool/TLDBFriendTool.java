/*
 * Keeps an in-memory cache of the current user's friend relations, backed by a greenDAO table.
 * Each row links an owner uin to a target dstuin with a state, and state 0 marks an active
 * relation. notifyFriendList reloads the cache from the table, and saveFriends, restoreFriend and
 * addFriend with refresh set call it after writing. removeFriend edits the cache directly instead.
 * Every public instance method synchronizes on the singleton, and the getters hand out the cached
 * lists themselves rather than copies.
 */
package com.weldabex.db.tool;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.TLDBFriend;
import com.weldabex.greendao.gen.TLDBFriendDao;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

/**
 * 好友数据库工具类
 */
public class TLDBFriendTool {
    private static final String TAG = "TLDBFriendTool";

    /**
     * 好友关系表
     **/
    private TLDBFriendDao dao = DataHelper.getDaoSession().getTLDBFriendDao();
    /**
     * 好友关系列表
     */
    private List<TLDBFriend> friends;
    /**
     * 好友UIN列表
     */
    private List<Integer> friendUins;

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily and only once.
     */
    private static class Instance {
        private static final TLDBFriendTool instance = new TLDBFriendTool();
    }


    private TLDBFriendTool() {
        friends = new ArrayList<>();
        friendUins = new ArrayList<>();

        // The first reload is posted through HandlerUtil instead of running inside the
        // constructor, so creating the singleton does not query the table itself.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // 通知好友列表改变
                notifyFriendList();
            }
        });
    }

    /**
     * 实例化单例
     *
     * @return
     */
    public static TLDBFriendTool getInstance() {
        return Instance.instance;
    }

    /**
     * 通知好友列表改变
     */
    public void notifyFriendList() {

        synchronized (this) {
            TLLogger.log(TAG, "notifyFriendList() called");
            // Only rows owned by the current uin with state 0 are loaded. Rows with any other
            // state stay in the table but never enter the cache.
            List<TLDBFriend> friendList = dao.queryBuilder()
                    .where(TLDBFriendDao.Properties.Uin.eq(getCurrentUin()), TLDBFriendDao.Properties.State.eq(0)).list();

            friends.clear();
            if (friendList != null)
                friends.addAll(friendList);

            // friendUins is rebuilt to match friends, skipping null entries, so the two lists stay
            // parallel.
            friendUins.clear();
            if (friendList != null) {
                for (TLDBFriend friend : friendList) {
                    if (friend != null)
                        friendUins.add(friend.getDstuin());
                }
                TLLogger.log(TAG, "notifyFriendList: end");
            }
        }
    }

    /**
     * 获取好友数据列表
     */
    public synchronized List<TLDBFriend> getFriends() {
        // An empty cache triggers a reload, so a user with no friends queries the table on every
        // call.
        if (TLListUtils.isEmpty(friends)) {
            notifyFriendList();
        }
        return friends;
    }

    /**
     * 获取好友UIN列表
     */
    public synchronized List<Integer> getFriendUins() {
        // There is no reload here. The list holds whatever the last notifyFriendList left, and it
        // is empty until the first reload has run.
        return friendUins;
    }


    /**
     * 刷新好友列表
     *
     * @param friends
     */
    public synchronized void refreshFriends(List<VerUser> friends) {

        // Reloading first makes this.friends hold exactly the current user's active rows, and
        // those are the rows deleted next. If the new list is empty, saveFriends returns early and
        // the cache stays cleared.
        notifyFriendList();

        dao.deleteInTx(this.friends);
        this.friends.clear();

        // 保存好友信息到数据库中
        saveFriends(friends);

    }

    /**
     * 保存好友信息
     *
     * @param friendFromNet
     */
    public void saveFriends(List<VerUser> friendFromNet) {

        synchronized (this) {
            if (TLListUtils.isEmpty(friendFromNet))
                return;

            // The cache list doubles as the batch to insert, then notifyFriendList refills it from
            // the table.
            friends.clear();
            for (VerUser friend : friendFromNet) {
                TLDBFriend tlDBFriend = new TLDBFriend();
                tlDBFriend.setUin(getCurrentUin());
                tlDBFriend.setDstuin(friend.uin);
                tlDBFriend.setState(0);
                friends.add(tlDBFriend);
            }
            dao.insertInTx(friends);
            notifyFriendList();
        }
    }

    /**
     * 增加好友
     *
     * @param uin
     * @param refresh 是否刷新好友列表
     */
    public synchronized void addFriend(int uin, boolean refresh) {

        TLDBFriend dbFriend = new TLDBFriend();
        dbFriend.setUin(getCurrentUin());
        dbFriend.setDstuin(uin);
        // 保存到数据库中
        dao.insert(dbFriend);

        // With refresh false the new friend is in the table but not in the cache until some later
        // reload.
        if (refresh)
            notifyFriendList();
    }


    /**
     * 恢复好友关系
     *
     * @param uin
     */
    public synchronized void restoreFriend(int currentUin, int uin) {
        TLDBFriend dbFriend = findFriend(currentUin, uin);
        if (dbFriend != null) {
            if (dbFriend.getState() == 0) {
                // 此好友关系已存在,退出方法
                return;
            }
            dbFriend.setState(0);
            // 更新到数据库中
            dao.update(dbFriend);
        } else {
            // findFriend may swap the pair for its query, but a new row is always stored as
            // currentUin to uin with state 0.
            dbFriend = new TLDBFriend();
            dbFriend.setUin(currentUin);
            dbFriend.setDstuin(uin);
            dbFriend.setState(0);
            dao.insert(dbFriend);
        }
        notifyFriendList();
    }

    /**
     * 查找好友关系，存在 state=0 的关系时返回该关系对象
     *
     * @param uin
     * @param dstuin
     * @return null:关系不存在
     */
    public TLDBFriend findFriend(int uin, int dstuin) {

        synchronized (this) {

            // When dstuin is the logged-in user, the pair is swapped so the query looks for the
            // row owned by the current user. For example, findFriend(42, me) queries uin=me,
            // dstuin=42.
            if (TLUserManager.isCurrentUser(dstuin)) {
                int tempUin = uin;
                uin = dstuin;
                dstuin = tempUin;
            }

            // Rows are sorted newest first by Id, so if duplicates exist, the most recent row with
            // state 0 is returned.
            List<TLDBFriend> friend = dao.queryBuilder()
                    .where(TLDBFriendDao.Properties.Uin.eq(uin), TLDBFriendDao.Properties.Dstuin.eq(dstuin))
                    .orderDesc(TLDBFriendDao.Properties.Id).list();
            if (!TLListUtils.isEmpty(friend)) {
                // 返回state=0的好友关系
                for (TLDBFriend f : friend) {
                    if (f.getState() == 0)
                        return f;
                }

                return null;
            } else {
                return null;
            }

        }

    }

    /**
     * 删除好友
     *
     * @param uin
     */
    public synchronized void removeFriend(int currentUin, int uin) {
        TLDBFriend dbFriend = findFriend(currentUin, uin);
        if (dbFriend != null) {
            // Only the one row found by findFriend is deleted, and the friends and uin caches are
            // updated in place without reloading.
            dao.delete(dbFriend);
            if (friends.remove(dbFriend))
                friendUins.remove(Integer.valueOf(dbFriend.getDstuin()));
        }
    }

    /**
     * The uin is read on each call, so writes follow whichever user is logged in at that moment.
     */
    private int getCurrentUin() {
        return TLUserManager.getUserInfo().numUin();
    }

}
