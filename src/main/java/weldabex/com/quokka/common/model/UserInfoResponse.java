/*
 * User profile from the server that can be turned into a database record.
 */
package weldabex.com.quokka.common.model;

import com.weldabex.db.TLDBUserInfo;

/**
 * 服务端返回的用户资料, version 为资料版本号
 */
public class UserInfoResponse extends TLUserInfo {
    public long version;

    /**
     * Copies uin, nick, customFace and version into a new record; pid and identifier are left out.
     */
    public TLDBUserInfo toTLDBUserInfo() {
        TLDBUserInfo info = new TLDBUserInfo();
        info.uin = uin;
        info.nick = nick;
        info.customFace = customFace;
        info.version = version;
        return info;
    }
}
