package com.evnofen.aimusic.features.chord.bean

/**
 * A cache status: 1 means a play-and-sing cache exists, 0 means none.
 */
enum class StatusResult(val type: Int, val desc: String) {
    CHORD_CACHE(1, "有弹唱缓存"), CHORD_NO_CACHE(0, "无缓存")

}
