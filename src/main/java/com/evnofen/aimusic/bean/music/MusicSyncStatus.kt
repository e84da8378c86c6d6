/*
 * Sync states coded 1 to 3: not synced, syncing, succeeded.
 */
package com.evnofen.aimusic.bean.music

enum class MusicSyncStatus(val type: Int, val desc: String) {
    UN_SYNC(1, "未同步"),
    SYNC_ING(2, "同步中"),
    SYNC_SUCCESS(3, "同步成功")
}
