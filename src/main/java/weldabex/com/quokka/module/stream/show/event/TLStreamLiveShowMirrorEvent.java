/*
 * Carries, in a single final field, whether mirroring is on.
 */
package weldabex.com.quokka.module.stream.show.event;

/**
 * 镜像切换事件
 */
public class TLStreamLiveShowMirrorEvent {
    public final boolean mirror;

    public TLStreamLiveShowMirrorEvent(boolean mirror) {
        this.mirror = mirror;
    }
}
