package com.evnofen.aimusic.solo.ai

/**
 * Ordinal follows declaration order, so inserting a constant shifts the later values.
 */
enum class PlayState {
    IDLE,          // 初始态
    LOADING,       // 正在准备
    READY,         // 已就绪
    PLAYING,       // 正在播放
    STOPPED        // 已停止
}
