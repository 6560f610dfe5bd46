package weldabex.com.quokka.module.stream.chatpanel;

import weldabex.com.quokka.common.model.TLUserChat;

/**
 * 一条聊天消息, 由 TLChatMessageAdapter 按 type 显示
 */
public class TLMessage {
    /**
     * 发送者, 系统消息没有
     */
    public TLUserChat user;
    public String content;
    public int type;
    /**
     * 发送者的昵称
     */
    public String name;
    /**
     * 详情地址 (type 8)
     */
    public String detail;
    private String color;
    private int showType;
    private String actionText;

    /**
     * @return 文字颜色, 如 "#FFCC00", 可为空
     */
    public String getColor() {
        return color;
    }

    /**
     * @return 1: 系统消息不加前缀
     */
    public int getShowType() {
        return showType;
    }

    /**
     * @return 高亮的可点击短语 (type 5)
     */
    public String getActionText() {
        return actionText;
    }
}
