package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.TLParentActivity;

/**
 * 聊天室页面: opened with extra "entity", a TLRoomEntity (the room screen's issue completes it)
 */
public class TLMultStreamActivity extends TLParentActivity {
}
