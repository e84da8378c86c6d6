package com.evnofen.aimusic.features.chord.bean

/**
 * Ordinals follow declaration order; reordering changes ordinal() and compareTo results.
 */
enum class SyncResState {
    //未检查
    uncheck,

    //加载中
    loading,

    //失败
    fail,

    //成功
    success,

    unsync
}
