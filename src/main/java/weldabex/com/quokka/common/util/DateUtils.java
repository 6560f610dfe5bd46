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
}
