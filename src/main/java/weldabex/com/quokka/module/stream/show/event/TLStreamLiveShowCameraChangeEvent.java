/*
 * Carries, in a single final field, whether the front camera is in use after a switch.
 */
package weldabex.com.quokka.module.stream.show.event;

/**
 * 摄像头切换事件
 */
public class TLStreamLiveShowCameraChangeEvent {
    public final boolean frontCamera;

    public TLStreamLiveShowCameraChangeEvent(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }
}
