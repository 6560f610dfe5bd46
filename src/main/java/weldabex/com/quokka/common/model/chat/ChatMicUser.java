/*
 * User on a mic seat: account, nickname and avatar.
 */
package weldabex.com.quokka.common.model.chat;

/**
 * 麦上用户
 */
public class ChatMicUser {
    public int uin;
    public String nick;
    public String customFace;
}
