package weldabex.com.quokka.module.stream.util;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {
    private static final long MIN_INTERVAL = 500;
    private static int lastId;
    private static long lastTime;

    /**
     * @return whether the same button was tapped less than MIN_INTERVAL ms before
     */
    public static synchronized boolean isFastClick(int id) {
        long now = System.currentTimeMillis();
        boolean fast = id == lastId && now - lastTime < MIN_INTERVAL;
        lastId = id;
        lastTime = now;
        return fast;
    }
}
