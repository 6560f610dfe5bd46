/*
 * Formats millisecond timestamps with Chinese-locale date patterns. Both methods decide whether
 * the timestamp falls on today by formatting it and the current time with the year-month-day
 * pattern and comparing the two strings. A match gives hour:minute only; otherwise a longer
 * pattern is used.
 */
package com.weldabex.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TLTimeUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);


    /**
     * 格式化聊天时间，当在同一天时只显示小时分钟，否则显示年月日时分
     *
     * @param timestamp 时间戳
     * @return
     */
    public static String formatSmartDateTime(final long timestamp) {
        long now = System.currentTimeMillis();
        Date nowDate = new Date(now);
        Date date = new Date(timestamp);

        // The day comparison uses the default time zone. So a timestamp from 23:59 yesterday gets
        // the full date at 00:01 today, even though it is only two minutes old.
        if (dateFormat.format(nowDate).equals(dateFormat.format(date))) {
            return timeFormat.format(date);
        } else {
            return dateTimeFormat.format(date);
        }
    }

    /**
     * 格式化聊天时间，当在同一天时只显示小时分钟，否则显示年月日
     *
     * @param timestamp 时间戳
     * @return
     */
    public static String formatSmartDate(final long timestamp) {
        long now = System.currentTimeMillis();
        Date nowDate = new Date(now);
        Date date = new Date(timestamp);

        if (dateFormat.format(nowDate).equals(dateFormat.format(date))) {
            return timeFormat.format(date);
        } else {
            // Unlike formatSmartDateTime, an earlier day shows the date alone, with no time.
            return dateFormat.format(date);
        }
    }

}
