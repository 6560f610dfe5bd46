package weldabex.com.quokka.module.friend;

/**
 * 好友列表已从服务端更新 (EventBus)
 */
public class TLMyFriendUpdatedEvent {
}
