package com.evnofen.aimusic.solo.aifs

/**
 * 进度状态数据类
 */
data class ProgressState(
    val stage: AIFingerstyleGenProcessEnum = AIFingerstyleGenProcessEnum.WAIT,
    val progress: Int = 0,           // 0-100
    val message: String = "",
    val isCompleted: Boolean = false,
    val hasError: Boolean = false,
    val errorMessage: String = "",
    val serverStage: String = "",
    val isQuerying: Boolean = false,
    val status: Int = 0,             // 服务端状态码
    val isBypassedStage: Boolean = false  // 标记当前阶段是否被跳过查询
)
