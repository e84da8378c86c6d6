package com.evnofen.aimusic.base.audio

/**
 * 媒体格式管理器
 */
class MediaFormatManager {

    enum class FormatType {
        AUDIO,    // 纯音频格式
        VIDEO,    // 视频格式
        BOTH      // 音频和视频都支持
    }

    /**
     * Declared from best to worst, so ordinal order ranks compatibility.
     */
    enum class CompatibilityLevel {
        EXCELLENT,    // 优秀兼容性
        GOOD,         // 良好兼容性
        LIMITED,      // 有限兼容性
        POOR,         // 较差兼容性
        UNSUPPORTED   // 不支持
    }


}
