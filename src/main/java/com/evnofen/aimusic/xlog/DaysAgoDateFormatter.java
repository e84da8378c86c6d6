/*
 * Formats the date a given number of days before now, using the device's default time zone.
 */
package com.evnofen.aimusic.xlog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DaysAgoDateFormatter {
    /**
     * 格式化 今天、或者几天前的日期
     * 例如0表示今天，1表示昨天，2表示前天，3表示3天前的日期
     * @param daysAgo 0表示今天，1表示昨天，2表示前天，3表示3天前的日期
     * @param numberDate true 时格式为 yyyyMMdd，否则为 yyyy-MM-dd
     * @return 格式化后的日期
     */
    public static String formatDaysAgo(int daysAgo, boolean numberDate) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over month and year boundaries. A negative daysAgo gives a future
        // date.
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (numberDate) {
            dateFormat = new SimpleDateFormat("yyyyMMdd");
        }
        return dateFormat.format(calendar.getTime());
    }

}
