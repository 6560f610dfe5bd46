package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.TLLiveEntity;

/**
 * 直播同步: a live started or ended (data.status)
 */
public class TLLiveSyncEvent {
    /**
     * 1 首页列表
     */
    public final int type;
    public final TLLiveEntity data;

    public TLLiveSyncEvent(int type, TLLiveEntity data) {
        this.type = type;
        this.data = data;
    }
}
