/*
 * Holds a sender's avatar image address and a gift id, with getters only.
 */
package weldabex.com.quokka.module.stream.chatpanel;

/**
 * 打赏横幅的礼物信息: 送礼人头像和礼物
 */
public class GiftIpObj {
    private String srcImageUrl;
    private long giftid;

    public String getSrcImageUrl() {
        return srcImageUrl;
    }

    public long getGiftid() {
        return giftid;
    }
}
