/*
 * Orders nullable files oldest first by modification time; a null element throws
 * NullPointerException.
 */
package com.evnofen.aimusic.xlog

import java.io.File

object NullableLogFileDateComparator : Comparator<File?> {
    override fun compare(f1: File?, f2: File?): Int {
        return f1!!.lastModified().compareTo(f2!!.lastModified())
    }
}
