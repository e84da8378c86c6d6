package com.evnofen.aimusic.solo.aifs

/**
 * 进度控制器配置参数
 */
data class ProgressConfig(
    val updateInterval: Long = 1000L,  // 进度更新间隔（毫秒）
    val targetProgress: Int = DEFAULT_TARGET_PROGRESS, // 目标进度
    val fastProgressRate: Int = 2,     // 快速进度步长
    val slowProgressRate: Int = 1,     // 慢速进度步长
    val fastProgressThreshold: Int = 60, // 快速进度阈值
    val completeJumpInterval: Long = 200L, // 完成时跳转间隔（毫秒）
    val queryInterval: Long = 3000L,   // 状态查询间隔（毫秒）
    
    // Mock 模式配置
    var enableMockMode: Boolean = false, // 是否启用 Mock 模式
    val mockFailureMode: MockFailureMode = MockFailureMode.NONE, // Mock 失败模式
    val mockFailureAtSecond: Int = 15 // 模拟失败发生的秒数
) {
    companion object {
        /**
         * Default for targetProgress; 98 sits below 100, the top of the 0-100 range
         * ProgressState.progress uses.
         */
        val DEFAULT_TARGET_PROGRESS = 98
    }
}
