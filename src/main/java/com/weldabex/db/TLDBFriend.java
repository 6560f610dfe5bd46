/*
 * Plain entity for one friend row; TLDBFriendDao maps its four fields to the TLDBFRIEND columns
 * and reads them back.
 */
package com.weldabex.db;

/**
 * 好友关系表的一行: uin 的好友 dstuin, state 0 为有效关系
 */
public class TLDBFriend {
    /**
     * Null until the row is inserted; the DAO then stores the database row id here.
     */
    private Long id;
    private int uin;
    private int dstuin;
    private int state;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public int getDstuin() {
        return dstuin;
    }

    public void setDstuin(int dstuin) {
        this.dstuin = dstuin;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
