package com.evnofen.aimusic.solo.aifs

/**
 * bypass模式的缓存数据类
 */
data class BypassCacheData(
    val itemId: String,
    val createTime: Long,
    val lastAccessTime: Long,
    val lastStage: AIFingerstyleGenProcessEnum,
    val lastProgress: Int,
    val accessCount: Int = 1,  // 访问次数计数器
    val isCompleted: Boolean = false,
    val hasError: Boolean = false,
    val finalReason: String? = null
)
