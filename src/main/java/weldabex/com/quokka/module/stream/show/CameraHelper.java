package weldabex.com.quokka.module.stream.show;

/**
 * Camera state of the live show.
 */
public class CameraHelper {
    private static final CameraHelper instance = new CameraHelper();
    private volatile boolean tracking;

    public static CameraHelper getInstance() {
        return instance;
    }

    /**
     * @param tracking whether the renderer tracks a face in the current frame
     */
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean isTracking() {
        return tracking;
    }
}
