package weldabex.com.quokka.common.model;

import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 聊天室里的用户
 */
public class TLUserChat extends TLUserInfo {
    public int level;
    /**
     * 角色, 为空或 "0" 时按 identifier 查
     */
    public String roles;
    /**
     * 在聊天室的身份, TLChatParams.RoomUserRankType 的位组合
     */
    public int rank;
    /**
     * 活动标识
     */
    public String activeIdentify;

    public String getAvatarUrl() {
        return TLUrlManager.getAvatarUrl(uin, customFace, true);
    }
}
