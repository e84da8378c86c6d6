package com.evnofen.aimusic.base.audio

/**
 * 转换结果
 */
enum class ConversionResult {
    /**
     * IN_PROGRESS is the only value that is not a final outcome.
     */
    IN_PROGRESS,    // 进行中
    SUCCESS,        // 成功
    FAILURE,        // 失败
    CANCELLED       // 已取消
}
