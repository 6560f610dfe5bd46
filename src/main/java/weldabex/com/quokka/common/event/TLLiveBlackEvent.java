package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.TLLiveEntity;

/**
 * 直播被拉黑: the room leaves the lists
 */
public class TLLiveBlackEvent {
    public final TLLiveEntity data;

    public TLLiveBlackEvent(TLLiveEntity data) {
        this.data = data;
    }
}
