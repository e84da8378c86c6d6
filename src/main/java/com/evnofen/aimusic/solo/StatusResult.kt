package com.evnofen.aimusic.solo

/**
 * Ordinal order differs from type, since type 1 is declared first.
 */
enum class StatusResult(@get:JvmName("type") val type: Int, val desc: String) {
    CHORD_CACHE(1, "有弹唱缓存"),
    CHORD_NO_CACHE(0, "无缓存"),
    ;

    /** type in the Java getter form callers use */
    fun getType(): Int = type
}
