package com.faceunity.wrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the face-beauty renderer's native wrapper, which can't run here (the README names
 * it). Items are handles made from package bytes, with their params kept per item; frames and
 * textures come back as given. fuIsTracking answers from {@link #trackingFaces}.
 */
public class faceunity {

    /**
     * The setting fuIsTracking answers: how many faces the renderer tracks.
     */
    public static int trackingFaces = 1;

    private static final Map<Integer, Map<String, Double>> items = new HashMap<>();
    private static int nextItem = 1;

    /**
     * @return a new item's handle, or 0 for an empty package
     */
    public static synchronized int fuCreateItemFromPackage(byte[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        items.put(nextItem, new HashMap<String, Double>());
        return nextItem++;
    }

    /**
     * @return 1 when the item exists, else 0
     */
    public static synchronized int fuItemSetParam(int item, String name, double value) {
        Map<String, Double> params = items.get(item);
        if (params == null) {
            return 0;
        }
        params.put(name, value);
        return 1;
    }

    public static synchronized void fuDestroyItem(int item) {
        items.remove(item);
    }

    public static synchronized void fuDestroyAllItems() {
        items.clear();
    }

    public static void fuOnDeviceLost() {
    }

    public static synchronized void fuDone() {
        items.clear();
    }

    public static int fuIsTracking() {
        return trackingFaces;
    }

    /**
     * Renders the items onto the NV21 image in place; here the image stays as given.
     */
    public static int fuRenderToNV21Image(byte[] img, int w, int h, int frameId, int[] items, int flags) {
        return 0;
    }

    /**
     * @return the texture the items were rendered onto; here the input texture
     */
    public static int fuRenderToTexture(int texId, int w, int h, int frameId, int[] items, int flags) {
        return texId;
    }
}
