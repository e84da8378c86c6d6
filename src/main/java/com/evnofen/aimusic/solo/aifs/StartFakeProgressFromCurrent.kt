/*
 * Moves a stage's progress in model.state toward config.targetProgress on a timer. The speed comes
 * from the stage duration, scaled by a fast or slow rate on either side of a threshold. The loop
 * stops when it is cancelled, when it reaches the target, or when the state's stage no longer
 * matches.
 */
package com.evnofen.aimusic.solo.aifs

import logging.Logger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * bypass模式假进度协程：从当前进度开始假进度更新
 * @param model 提交页的ViewModel
 * @param startProgress 起始进度
 * @param stage 当前处理阶段
 */
internal suspend fun startFakeProgressFromCurrent(
    model: AIfsSubmitViewModel,
    startProgress: Int,
    stage: AIFingerstyleGenProcessEnum,
) {
    var progress = startProgress
    val config = model.progressConfig
    val targetProgress = config.targetProgress

    // 获取当前阶段的时长
    val stageDuration = model.getStageDurationSeconds(stage)
    // 基础速度：目标进度/阶段时长
    val baseSpeedRate = if (stageDuration > 0) targetProgress.toFloat() / stageDuration else 1.0f

    Logger.info(
        "AIfsSubmitViewModel",
        "bypass模式开始阶段 ${stage.showTips} 假进度，起始进度: ${startProgress}%，目标进度: ${targetProgress}%，阶段时长: ${stageDuration}秒，基础速度: ${baseSpeedRate}%/秒"
    )

    // A start at or above the target skips the loop; only the final log runs.
    while (coroutineContext.isActive && progress < targetProgress) {
        delay(config.updateInterval)

        if (!coroutineContext.isActive) {
            Logger.debug(
                "AIfsSubmitViewModel",
                "${stage.showTips} 协程被取消，停止进度更新"
            )
            break
        }

        // 检查当前状态是否仍然是自身
        val currentState = model.state.value
        // Stop once the state has moved to another stage, so this stage's progress is never
        // written onto it.
        if (currentState?.stage != stage) {
            Logger.info(
                "AIfsSubmitViewModel",
                "${stage.showTips} 阶段已切换到 ${currentState?.stage?.showTips}，停止当前进度更新"
            )
            break
        }

        // 按进度阈值选择速度
        val currentSpeedRate = when {
            progress < config.fastProgressThreshold -> {
                // 未达到阈值时的速度
                baseSpeedRate * config.fastProgressRate
            }

            else -> {
                // 达到阈值后的速度
                baseSpeedRate * config.slowProgressRate
            }
        }

        // 计算这次应该增加的进度
        val intervalSeconds = config.updateInterval / 1000f
        // Example: a target of 90 over 30 s gives a base of 3%/s; a fast rate of 2 and a 500 ms
        // interval give (6*0.5).toInt()=3 per tick. A zero duration falls back to 1%/s, and
        // results below 1 are raised to 1, so progress always advances.
        val increment = maxOf((currentSpeedRate * intervalSeconds).toInt(), 1)

        // 确保不会超过目标进度
        progress = minOf(progress + increment, targetProgress)

        Logger.debug(
            "AIfsSubmitViewModel",
            "${stage.showTips} 进度更新: ${progress}% (增量: ${increment}%)"
        )

        // 再次检查状态是否仍然是自身
        val latestState = model.state.value ?: return
        // State is read again right before the write: a null state returns without the final log,
        // and a stage change drops this update.
        if (latestState.stage != stage) {
            Logger.info(
                "AIfsSubmitViewModel",
                "${stage.showTips} 更新时发现阶段已切换，放弃本次更新"
            )
            break
        }

        // 安全地更新状态
        model.state.value = latestState.copy(
            progress = progress,
            message = stage.showTips
        )

        // 如果达到目标进度，停止
        if (progress >= targetProgress) {
            break
        }
    }

    Logger.info(
        "AIfsSubmitViewModel",
        "${stage.showTips} bypass模式假进度协程结束，最终进度: ${progress}%"
    )
}
