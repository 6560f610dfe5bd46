package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.TLLiveEntity;

/**
 * 观众变化: the room's online count changed
 */
public class TLAudienceSyncEvent {
    public final TLLiveEntity data;

    public TLAudienceSyncEvent(TLLiveEntity data) {
        this.data = data;
    }
}
