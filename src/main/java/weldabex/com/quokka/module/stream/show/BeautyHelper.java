package weldabex.com.quokka.module.stream.show;

import com.faceunity.wrapper.faceunity;

import org.webrtc.TLOptFrame;

/**
 * Beauty settings of the live show: the chosen effect, mirror and camera, and the beauty levels
 * applied to the beauty item.
 */
public class BeautyHelper {
    private OnBeautyChangeListener listener;
    private boolean frontCamera = true;
    private boolean mirror = false;

    public void setOnBeautyChangeListener(OnBeautyChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @param effect the effect package's path, or "none"
     */
    public void selectEffect(String effect) {
        if (listener != null) {
            listener.onEffectItemSelected(effect);
        }
    }

    public void switchMirror() {
        mirror = !mirror;
        if (listener != null) {
            listener.onMirrorSelected();
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (listener != null) {
            listener.onCameraChange();
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isMirror() {
        return mirror;
    }

    /**
     * Sets TLOptFrame's beauty levels on the beauty item.
     */
    public void applyBeautyParams(int beautyItem) {
        faceunity.fuItemSetParam(beautyItem, "color_level", TLOptFrame.mFaceBeautyColorLevel);
        faceunity.fuItemSetParam(beautyItem, "blur_level", TLOptFrame.mFaceBeautyBlurLevel);
        faceunity.fuItemSetParam(beautyItem, "cheek_thinning", TLOptFrame.mFaceBeautyCheekThin);
        faceunity.fuItemSetParam(beautyItem, "eye_enlarging", TLOptFrame.mFaceBeautyEnlargeEye);
        faceunity.fuItemSetParam(beautyItem, "red_level", TLOptFrame.mFaceBeautyRedLevel);
    }

    public interface OnBeautyChangeListener {
        void onEffectItemSelected(String effect);

        void onMirrorSelected();

        void onCameraChange();
    }
}
