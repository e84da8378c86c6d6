/*
 * Orders files by last-modified time, oldest first; missing files report 0 and sort earliest.
 */
package com.evnofen.aimusic.xlog

import java.io.File

object LogFileDateComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        // 使用 lastModified 进行比较
        return f1.lastModified().compareTo(f2.lastModified())
    }
}
