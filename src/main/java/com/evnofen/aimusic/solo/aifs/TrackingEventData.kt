package com.evnofen.aimusic.solo.aifs

/**
 * 埋点事件数据
 */
data class TrackingEventData(
    val taskId: String,              // 任务 ID
    val isMockMode: Boolean,         // 是否 Mock 模式
    val overallStartTime: Long,      // 整体流程开始时间
    val overallEndTime: Long,        // 整体流程结束时间
    val overallDurationMs: Long,     // 整体流程耗时
    val overallStatus: TrackingStatus, // 整体状态
    val overallReason: String?,      // 失败原因
    val finalProgress: Int,          // 最终进度
    val serverStatus: Int?,          // 服务端状态
    val stages: List<StageData>      // 各阶段数据
)
