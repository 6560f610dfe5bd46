package weldabex.com.quokka.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * @param time 毫秒时间戳
     * @return 时:分:秒, e.g. "09:05:30"
     */
    public static String formatTime(Long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 当前时间
     *
     * @param millis true:毫秒, false:秒
     */
    public static long currentTime(boolean millis) {
        long now = System.currentTimeMillis();
        return millis ? now : now / 1000;
    }
}
