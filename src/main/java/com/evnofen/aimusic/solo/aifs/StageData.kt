package com.evnofen.aimusic.solo.aifs

/**
 * 阶段埋点数据
 */
data class StageData(
    val stageName: String,           // 阶段名称
    val startTime: Long,             // 开始时间（毫秒时间戳）
    val endTime: Long,               // 结束时间（毫秒时间戳）
    val durationMs: Long,            // 耗时（毫秒）
    val status: TrackingStatus,      // 状态
    val reason: String?,             // 失败/中断原因
    val finalProgress: Int,          // 该阶段结束时的进度
    val serverStatus: Int?           // 服务端状态码（如果有）
)
