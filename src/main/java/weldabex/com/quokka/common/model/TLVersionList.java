/*
 * Friend list from the server, with the version that list matches.
 */
package weldabex.com.quokka.common.model;

import java.util.ArrayList;

/**
 * 带版本号的好友列表
 */
public class TLVersionList {
    /**
     * List version the server sent.
     */
    private long version;
    private ArrayList<VerUser> list;

    public long getVersion() {
        return version;
    }

    /**
     * Returns the friends; null when the data had none.
     */
    public ArrayList<VerUser> getList() {
        return list;
    }
}
