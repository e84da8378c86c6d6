package com.evnofen.aimusic.features.chord.bean

/**
 * Sync outcomes; fromState maps a state code to its entry, or null if no entry matches.
 */
enum class SyncResResult(val state: Int, val desc: String) {
    success(1, "同步完成"), fail(2, "同步失败"), cancel(3, "取消同步");

    companion object {
        fun fromState(state: Int): SyncResResult? {
            return values().find { it.state == state }
        }
    }
}
