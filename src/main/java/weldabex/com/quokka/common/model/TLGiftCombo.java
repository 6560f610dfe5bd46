/*
 * One gift combo in a chat room: who sent it, how they rank and appear, the gift, and the combo
 * count.
 */
package weldabex.com.quokka.common.model;

/**
 * 礼物连击
 */
public class TLGiftCombo {
    /**
     * Sender's account number.
     */
    public long mSrcUin;
    public TLUserChat mSrcUser;
    public String userName;
    public String headUrl;
    /**
     * 送礼人在贡献榜的名次, 0 到 2 为前三, 其他为 -1
     */
    public int rank;
    /**
     * Activity badge of the sender.
     */
    public String activeIdentity;
    /**
     * 送礼人在聊天室的身份, TLChatParams.RoomUserRankType 的位组合
     */
    public int identity;
    public long mGiftId;
    public String giftDes;
    public String giftUrl;
    /**
     * Number of hits in this combo.
     */
    public long mComboCount;
    /**
     * 幸运礼物的中奖倍率
     */
    private int multiple;

    /**
     * Returns the win multiple for lucky gifts.
     */
    public int getMultiple() {
        return multiple;
    }
}
