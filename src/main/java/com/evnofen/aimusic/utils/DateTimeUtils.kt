/*
 * Formats times as strings: formatTimestamp turns an epoch value in seconds or milliseconds into a
 * local time to the minute, and the other two methods read the system clock in the default zone on
 * each call.
 */
package com.evnofen.aimusic.utils

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    fun formatTimestamp(timestamp: Long): String {
        var millis = timestamp
        // 小于 1000000000000 的时间戳按秒处理，转换为毫秒
        if (millis < 1000000000000L) {
            // For example, 1_700_000_000 is below the threshold and becomes 1_700_000_000_000 ms,
            // while a value already in milliseconds passes through unchanged.
            millis *= 1000
        }
        val date = Date(millis)
        return SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(date)
    }

    /**
     * 获取当前日期，以 yyyy-MM-dd 格式返回
     */
    fun currentDate(): String {
        val now = LocalDateTime.now()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        return now.format(formatter)
    }

    /**
     * 获取当前日期时间，以 yyyy-MM-dd HH:mm:ss 格式返回
     */
    fun currentDateTime(): String {
        val now = LocalDateTime.now()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        return now.format(formatter)
    }
}
