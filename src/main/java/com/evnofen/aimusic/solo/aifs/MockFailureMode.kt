package com.evnofen.aimusic.solo.aifs

/**
 * 测试模式枚举
 */
enum class MockFailureMode {
    /**
     * NONE is the only value that does not enter a test mode.
     */
    NONE,           // 不进入任何测试模式
    RANDOM,         // 随机失败测试
    TIME_BASED,     // 基于时间的失败测试
    GEN_FAIL,       // 强制生成音乐失败
    AUDIT_FAIL      // 强制内容审核失败
}
