/*
 * Narrows a list page to chat rooms by turning the host's live callbacks into three abstract
 * operations on the subclass's room list. A live sync adds the room when its status is 1 and
 * removes it otherwise, an audience sync changes it, and a black event removes it.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.content.Context;

import java.util.ArrayList;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLRoomEntity;

/**
 * 首页的聊天室列表页面: live changes reach it as added, removed or changed rooms
 */
public abstract class RoomListedView extends HomeListedView {

    public RoomListedView(Context context, Callback callback) {
        super(context, callback);
    }

    public abstract ArrayList<TLRoomEntity> getDataList();

    public abstract void onLiveAdded(TLLiveEntity entity);

    public abstract void onLiveRemoved(TLLiveEntity entity);

    public abstract void onLiveChanged(TLLiveEntity entity);

    @Override
    public void onLiveSync(TLLiveEntity live) {
        // Only status 1 adds; 0 and every other value fall through to removal.
        if (live.status == 1) {
            onLiveAdded(live);
        } else {
            onLiveRemoved(live);
        }
    }

    @Override
    public void onAudienceSync(TLLiveEntity live) {
        onLiveChanged(live);
    }

    @Override
    public void onLiveBlack(TLLiveEntity live) {
        onLiveRemoved(live);
    }
}
