package weldabex.com.quokka.common.model.chat;

/**
 * 打赏横幅: msg 里的 "srcNick" 换成送礼人的昵称
 */
public class ChatFly {
    public String srcNick;
    public long srcUin;
    /**
     * 礼物信息 (GiftIpObj 的 JSON)
     */
    public String ip;
    public String msg;
}
