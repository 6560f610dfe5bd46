/*
 * Checks that the smart formatters show only the time for a moment earlier today, and the full
 * Chinese-style date, with or without the time, for a moment yesterday.
 */
package com.weldabex.common.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class TLTimeUtilTest {

    @Test
    public void todayShowsTimeOnlyAndOtherDaysTheDate() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 5);
        Calendar yesterday = (Calendar) today.clone();
        // Ten minutes before 00:05 today is 23:55 yesterday, so the two instants fall on either
        // side of midnight, and the yesterday case expects 23:55 after the date.
        yesterday.add(Calendar.MINUTE, -10);

        assertEquals("00:05", TLTimeUtil.formatSmartDateTime(today.getTimeInMillis()));
        assertEquals("00:05", TLTimeUtil.formatSmartDate(today.getTimeInMillis()));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 23:55", Locale.CHINA).format(yesterday.getTime()),
                TLTimeUtil.formatSmartDateTime(yesterday.getTimeInMillis()));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(yesterday.getTime()),
                TLTimeUtil.formatSmartDate(yesterday.getTimeInMillis()));
    }
}
