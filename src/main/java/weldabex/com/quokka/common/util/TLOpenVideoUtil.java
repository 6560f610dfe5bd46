/*
 * Opens a live's room screen by passing it a room entity.
 */
package weldabex.com.quokka.common.util;

import android.app.Activity;
import android.content.Intent;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;

/**
 * 打开直播
 */
public class TLOpenVideoUtil {

    /**
     * Opens the live's room; the room screen loads it by id.
     */
    public static void openVideo(Activity activity, TLLiveEntity live) {
        // Only id and title are copied; cover, online and uin keep their defaults.
        TLRoomEntity room = new TLRoomEntity();
        room.id = live.id;
        room.title = live.title;
        Intent intent = new Intent(activity, TLMultStreamActivity.class);
        // Sent as a Serializable extra under the key "entity".
        intent.putExtra("entity", room);
        activity.startActivity(intent);
    }
}
