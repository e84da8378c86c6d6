package com.evnofen.aimusic.base.audio

/**
 * Both this and ConversionResult define CANCELLED.
 */
enum class ConversionStatus {
    IDLE,           // 空闲
    CONVERTING,     // 转换中
    COMPLETED,      // 已完成
    CANCELLED       // 已取消
}
