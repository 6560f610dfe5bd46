/*
 * Holds chat room constants; the rank values are distinct bits, so 1|4 = 5 combines
 * USER_RANK_ROOMMAN and USER_RANK_SUPERMAN.
 */
package com.weldabex.natives;

/**
 * 聊天室参数
 */
public class TLChatParams {

    /**
     * 用户在聊天室的身份, 按位组合
     */
    public enum RoomUserRankType {
        USER_RANK_ROOMMAN(1),
        USER_RANK_CARETAKER(2),
        USER_RANK_SUPERMAN(4);

        public final int VALUE;

        RoomUserRankType(int value) {
            VALUE = value;
        }
    }
}
