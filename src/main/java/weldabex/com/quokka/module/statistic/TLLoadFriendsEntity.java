/*
 * Records one friend-list load for statistics under action code 101. It holds the request and
 * response times, a result code, the count of newly fetched friends and the stale-version flag,
 * and report sends them all.
 */
package weldabex.com.quokka.module.statistic;

/**
 * 加载好友列表的统计
 */
public class TLLoadFriendsEntity extends TLStatisticEntity {
    public static final int ACTION_LOAD_FRIENDS = 101;

    /**
     * 请求时间
     */
    public long requestTime;
    /**
     * 响应时间
     */
    public long responseTime;
    /**
     * 结果代码, 0 为成功
     */
    public int resultCode;
    /**
     * 新拉取的好友数
     */
    private int newCount;
    /**
     * 本地版本号是否过期
     */
    private boolean expired;

    public TLLoadFriendsEntity() {
        super(ACTION_LOAD_FRIENDS);
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
